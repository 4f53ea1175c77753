package com.qiyukf.uikit.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.R;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Picks pictures for the chat: from 1 lists the gallery's images to choose up to max of them, from 2 takes one
 * with the camera app into outPath. The chosen files' paths come back in EXTRA_PATHS.
 */
public class PickImageActivity extends Activity {

    public static final int FROM_ALBUM = 1;
    public static final int FROM_CAMERA = 2;
    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_ORIGINAL = "original";
    private static final int CAPTURE = 1;

    private final ArrayList<String> images = new ArrayList<>();

    /** The last four (crop, crop to file, crop width and height) are not used: no caller crops. */
    public static void start(Fragment fragment, int requestCode, int from, String outPath, boolean original,
                             int max, boolean crop, boolean cropToFile, int cropWidth, int cropHeight) {
        Intent intent = new Intent(fragment.getContext(), PickImageActivity.class)
                .putExtra("from", from).putExtra("outPath", outPath).putExtra(EXTRA_ORIGINAL, original)
                .putExtra("max", max);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("from", FROM_ALBUM) == FROM_CAMERA) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
            return;
        }
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        }
        final ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText(R.string.ysf_send);
        send.setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            int max = getIntent().getIntExtra("max", 1);
            for (int i = 0; i < images.size() && chosen.size() < max; i++) {
                if (checked.get(i)) {
                    chosen.add(images.get(i));
                }
            }
            done(chosen);
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(send);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (requestCode != CAPTURE || resultCode != RESULT_OK || photo == null) {
            finish();
            return;
        }
        String outPath = getIntent().getStringExtra("outPath");
        ArrayList<String> taken = new ArrayList<>();
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            taken.add(outPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        done(taken);
    }

    private void done(ArrayList<String> paths) {
        if (!paths.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths)
                    .putExtra(EXTRA_ORIGINAL, getIntent().getBooleanExtra(EXTRA_ORIGINAL, false)));
        }
        finish();
    }
}
