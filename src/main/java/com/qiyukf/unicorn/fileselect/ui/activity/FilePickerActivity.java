/*
 * Shows one folder at a time as a list of the entries FilePickerOptions allows: tapping a folder
 * lists it, and tapping a file ends the screen with that file's path as a one-element list in
 * EXTRA_PATHS. The folder on screen is kept in folder, and entries is filled in step with the
 * adapter so that a list position picks the same File. Back walks up one parent at a time until it
 * reaches root.
 */
package com.qiyukf.unicorn.fileselect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.fileoptions.FilePickerOptions;

/**
 * Lists a folder's entries as FilePickerOptions (extra "param") allows: folders open, the tapped file comes back in
 * EXTRA_PATHS. Back goes up to the root.
 */
public class FilePickerActivity extends Activity {

    public static final String EXTRA_PATHS = "paths";

    private FilePickerOptions options;
    private File root;
    private File folder;
    private final ArrayList<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options must come in the intent under "param", since the next line reads them
        // without a null check.
        options = (FilePickerOptions) getIntent().getSerializableExtra("param");
        root = options.getRootPath() != null ? new File(options.getRootPath()) : Environment.getExternalStorageDirectory();
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File entry = entries.get(position);
            if (entry.isDirectory()) {
                show(entry);
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, new ArrayList<>(Arrays.asList(entry.getPath()))));
                finish();
            }
        });
        setContentView(list);
        // The first folder shown is the initial dir when one is given, else root, so back stops at
        // root, or at a folder that has no parent.
        show(options.getInitialDir() != null ? new File(options.getInitialDir()) : root);
    }

    private void show(File dir) {
        folder = dir;
        entries.clear();
        adapter.clear();
        // listFiles gives null for a path that is not a readable folder, which leaves the list
        // empty.
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // This reads as folder ? isShowFolders() : (isShowFiles() && accepts(file)),
                // because && binds tighter than ?:, so the size and suffix limits apply only to
                // files.
                if (file.isDirectory() ? options.isShowFolders() : options.isShowFiles() && accepts(file)) {
                    entries.add(file);
                    adapter.add(file.getName());
                }
            }
        }
    }

    /** A file of one of the suffixes (any, when none is given) and within the size limit. */
    private boolean accepts(File file) {
        // A limit of 0 or less means no limit.
        if (options.getMaxFileSize() > 0 && file.length() > options.getMaxFileSize()) {
            return false;
        }
        if (options.getSuffixes() == null || options.getSuffixes().length == 0) {
            return true;
        }
        // Both sides are lower-cased, so "Report.PDF" matches the suffix ".pdf".
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : options.getSuffixes()) {
            if (name.endsWith(suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!folder.equals(root) && folder.getParentFile() != null) {
            show(folder.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
