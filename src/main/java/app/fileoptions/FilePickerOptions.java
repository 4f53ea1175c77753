/*
 * Serializable settings for the file picker, so the object can be passed whole in a Bundle or
 * Intent. Fields start at null, 0 and false until set. An unset maxFileSize therefore means no
 * size limit.
 */
package app.fileoptions;

import java.io.Serializable;

/** What FilePickerBuilder asks of the file picker; a maxFileSize of 0 sets no limit. */
public class FilePickerOptions implements Serializable {
    private String rootPath;
    private String initialDir;
    /**
     * Stored as given, not copied, so later changes to the caller's array show here.
     */
    private String[] suffixes;
    private int fileType;
    private boolean showFiles;
    private boolean showFolders;
    private boolean showThumbnails;
    /**
     * Negative values are stored as given; no check limits them.
     */
    private long maxFileSize;

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getInitialDir() {
        return initialDir;
    }

    public void setInitialDir(String initialDir) {
        this.initialDir = initialDir;
    }

    public String[] getSuffixes() {
        return suffixes;
    }

    public void setSuffixes(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public void setShowFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }

    public boolean isShowFolders() {
        return showFolders;
    }

    public void setShowFolders(boolean showFolders) {
        this.showFolders = showFolders;
    }

    public void setShowThumbnails(boolean showThumbnails) {
        this.showThumbnails = showThumbnails;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }
}
