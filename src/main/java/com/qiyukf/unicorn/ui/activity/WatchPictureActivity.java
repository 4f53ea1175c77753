/*
 * Previews one media item from a list in a single PreviewItemFragment, placed in a frame that
 * fills the screen. It closes when the fragment reports a tap through PreviewListener. Because it
 * is started for result, the caller's onActivityResult sees requestCode once the screen finishes.
 */
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import java.util.ArrayList;

import app.media2.PreviewItemFragment;
import app.mediapreview.PreviewListener;

/** Shows one of the chosen items full size (PreviewItemFragment); a tap on it closes the screen. */
public class WatchPictureActivity extends FragmentActivity implements PreviewListener {

    private static final String EXTRA_ITEMS = "items";
    private static final String EXTRA_POSITION = "position";

    public static void start(Activity activity, ArrayList<Item> items, int position, int requestCode) {
        Intent intent = new Intent(activity, WatchPictureActivity.class).putParcelableArrayListExtra(EXTRA_ITEMS, items)
                .putExtra(EXTRA_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The fragment transaction needs a container id, and android.R.id.list serves as the
        // frame's id.
        frame.setId(android.R.id.list);
        setContentView(frame);
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<Item> items = getIntent().getParcelableArrayListExtra(EXTRA_ITEMS);
        // The position defaults to 0; the items extra must be present and the position must fall
        // within it.
        Item item = items.get(getIntent().getIntExtra(EXTRA_POSITION, 0));
        getFragmentManager().beginTransaction().add(frame.getId(), PreviewItemFragment.newInstance(item)).commit();
    }

    @Override
    public void onClick() {
        finish();
    }
}
