/*
 * Lets the user choose pictures and returns their file paths. start packs the source, output path,
 * original flag and limit into the intent. onCreate then either launches the camera (from == 2) or
 * builds a send button above a grid that hosts MediaSelectionFragment, which tracks choices in the
 * selection collection. Tapping a grid item stacks a preview fragment tagged "preview", and
 * onClick removes it. Both paths end in done. It sets RESULT_OK with EXTRA_PATHS and
 * EXTRA_ORIGINAL only when there is at least one path, and it always finishes.
 */
package com.qiyukf.uikit.session.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.mediaselect.internal.entity.Album;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;

import app.media2.MediaSelectionFragment;
import app.media2.PreviewItemFragment;
import app.mediaadapter.AlbumMediaAdapter;
import app.mediacollection.SelectedItemCollection;
import app.mediapreview.PreviewListener;
import app.mediaselect.MediaSelectConfig;
import app.mediaselect.mime.MimeType;

/**
 * Picks pictures for the chat: from 1 shows the gallery's images (or the EXTRA_TYPES given) (MediaSelectionFragment) to choose up to max of
 * them, from 2 takes one with the camera app into outPath. The chosen files' paths come back in EXTRA_PATHS.
 */
public class PickImageActivity extends FragmentActivity implements MediaSelectionFragment.SelectionProvider,
        AlbumMediaAdapter.OnItemClickListener, PreviewListener {

    public static final int FROM_ALBUM = 1;
    public static final int FROM_CAMERA = 2;
    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_ORIGINAL = "original";
    /** The MimeType set to show (media.MediaSelector); pictures when not given. */
    public static final String EXTRA_TYPES = "types";
    /**
     * Request code of the camera intent; onActivityResult accepts a result only for this code.
     */
    private static final int CAPTURE = 1;

    private static final String PREVIEW = "preview";

    /**
     * The grid fragment reaches this collection through getSelectedItemCollection, and the send
     * button reads the chosen items from it.
     */
    private final SelectedItemCollection selection = new SelectedItemCollection(this);

    /** The last four (crop, crop to file, crop width and height) are not used: no caller crops. */
    public static void start(Fragment fragment, int requestCode, int from, String outPath, boolean original,
                             int max, boolean crop, boolean cropToFile, int cropWidth, int cropHeight) {
        // start never puts EXTRA_TYPES, so pickers opened through it show MimeType.ofImage().
        Intent intent = new Intent(fragment.getContext(), PickImageActivity.class)
                .putExtra("from", from).putExtra("outPath", outPath).putExtra(EXTRA_ORIGINAL, original)
                .putExtra("max", max);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "from" counts as FROM_ALBUM, and any value other than 2 shows the album.
        if (getIntent().getIntExtra("from", FROM_ALBUM) == FROM_CAMERA) {
            // The camera path builds no layout. Without an EXTRA_OUTPUT, the camera app returns a
            // small bitmap in the "data" extra, which onActivityResult saves to outPath.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
            return;
        }
        MediaSelectConfig config = MediaSelectConfig.createDefault();
        Set<MimeType> types = (Set<MimeType>) getIntent().getSerializableExtra(EXTRA_TYPES);
        config.mimeTypeSet = types != null ? types : MimeType.ofImage();
        // Without a "max" extra, only one picture can be chosen.
        config.maxSelectable = getIntent().getIntExtra("max", 1);
        // The theme is set before any view is created, so the button and the grid use it.
        setTheme(config.themeId);
        Button send = new Button(this);
        // The fixed ids let the fragment transactions below target the grid container by
        // android.R.id.list.
        send.setId(android.R.id.button1);
        send.setText(R.string.ysf_send);
        send.setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            for (Item item : selection.asList()) {
                chosen.add(item.path);
            }
            // With nothing selected, done finishes without a result, so the caller sees
            // RESULT_CANCELED.
            done(chosen);
        });
        FrameLayout grid = new FrameLayout(this);
        grid.setId(android.R.id.list);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(send);
        // A height of 0 with weight 1 lets the grid fill all the space below the button.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // On recreation the fragment manager restores the existing grid fragment, so adding
        // another would stack a second one.
        if (savedInstanceState != null) {
            return;
        }
        getFragmentManager().beginTransaction()
                .add(android.R.id.list, MediaSelectionFragment.newInstance(new Album(Album.ALL, null))).commit();
    }

    @Override
    public SelectedItemCollection getSelectedItemCollection() {
        return selection;
    }

    /** A tapped picture shows full size over the grid; tapped again, it closes. */
    @Override
    public void onItemSelected(Album album, Item item) {
        // The preview is added over the grid in the same container. Its tag is how onClick finds
        // it again.
        getFragmentManager().beginTransaction().add(android.R.id.list, PreviewItemFragment.newInstance(item), PREVIEW).commit();
    }

    @Override
    public void onClick() {
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(PREVIEW)).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera's bitmap is read from the "data" extra. A null intent, a cancelled capture,
        // or any other request code finishes with no result.
        Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (requestCode != CAPTURE || resultCode != RESULT_OK || photo == null) {
            finish();
            return;
        }
        String outPath = getIntent().getStringExtra("outPath");
        ArrayList<String> taken = new ArrayList<>();
        // Writes the bitmap as JPEG at quality 90 to outPath. If writing fails, the path is never
        // added, the list stays empty, and done sets no result.
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            taken.add(outPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        done(taken);
    }

    private void done(ArrayList<String> paths) {
        // An empty list skips setResult, leaving RESULT_CANCELED for the caller.
        if (!paths.isEmpty()) {
            // EXTRA_ORIGINAL echoes the original flag that start put into the intent, defaulting
            // to false.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths)
                    .putExtra(EXTRA_ORIGINAL, getIntent().getBooleanExtra(EXTRA_ORIGINAL, false)));
        }
        finish();
    }
}
