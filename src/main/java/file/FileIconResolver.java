package file;

import com.qiyukf.unicorn.R;

/** The icon of a file in the chat (one for every kind of file while the build has one picture). */
public final class FileIconResolver {

    private FileIconResolver() {
    }

    public static int getIconRes(String fileName, boolean large) {
        return R.drawable.ysf_ic_file;
    }
}
