package picker;

import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import java.util.ArrayList;

/** A host's own media picking, asked by ui.qiyu.MediaSelectAdapter in place of the built-in selector and preview. */
public final class MediaPicker {

    private MediaPicker() {
    }

    public interface Callback {
        /** The add slot was tapped: pick up to this many more. */
        void onAdd(int count);

        /** A chosen item was tapped: the chosen items (without the add slot) and its position. */
        void onPreview(ArrayList<Item> items, int position);
    }
}
