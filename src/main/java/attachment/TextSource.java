package attachment;

import android.content.Context;

/**
 * An attachment that supplies text, for example to copy.
 */
public interface TextSource {
    String getText(Context context);
}
