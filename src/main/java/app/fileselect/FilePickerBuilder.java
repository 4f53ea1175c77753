/*
 * Collects file-picker settings through chained setters, then start() copies them into a
 * FilePickerOptions and launches FilePickerActivity for a result. The options travel as one
 * Serializable under the "param" extra key. When both an Activity and a Fragment are set, the
 * Activity launches the picker and receives the result. start() throws if neither is set. Files,
 * folders and thumbnails are shown by default, and file type, size limit and request code start at
 * 0.
 */
package app.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.fileselect.ui.activity.FilePickerActivity;

import app.fileoptions.FilePickerOptions;

/**
 * File select
 */
public final class FilePickerBuilder {
    private String rootPath;
    private String[] suffixes;
    private String initialDir;
    private int fileType;
    private boolean showFiles = true;
    private boolean showFolders = true;
    private boolean showThumbnails = true;
    private int requestCode;
    private Activity activity;
    private Fragment fragment;
    private long maxFileSize;

    public final FilePickerBuilder setRootPath(final String rootPath) {
        this.rootPath = rootPath;
        return this;
    }

    public final FilePickerBuilder hideFolders() {
        this.showFolders = false;
        return this;
    }

    public final FilePickerBuilder setFragment(final Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Throws a RuntimeException before building anything when no host is set. The same host check
     * then picks both the Intent's context and the object that receives the result.
     */
    public final void start() {
        if (this.activity == null && this.fragment == null) {
            throw new RuntimeException("You must pass Activity or Fragment by withActivity or withFragment or withSupportFragment method");
        }
        Intent chooseFile;
        if (this.activity != null) {
            chooseFile = new Intent(this.activity, FilePickerActivity.class);
        } else {
            // With only a fragment set, its host activity supplies the Intent context.
            chooseFile = new Intent(fragment.getActivity(), FilePickerActivity.class);
        }
        final FilePickerOptions opts = new FilePickerOptions();
        opts.setRootPath(this.rootPath);
        opts.setShowFolders(this.showFolders);
        opts.setSuffixes(this.suffixes);
        opts.setFileType(this.fileType);
        opts.setShowFiles(this.showFiles);
        opts.setInitialDir(this.initialDir);
        opts.setMaxFileSize(this.maxFileSize);
        opts.setShowThumbnails(this.showThumbnails);

        final Bundle args = new Bundle();
        // Whatever reads these options must use the same "param" key to get them back.
        args.putSerializable("param", opts);
        chooseFile.putExtras(args);

        // The result returns to the launching host's onActivityResult, tagged with requestCode.
        if (this.activity != null) {
            this.activity.startActivityForResult(chooseFile, this.requestCode);
        } else {
            this.fragment.startActivityForResult(chooseFile, this.requestCode);
        }
    }

    public final FilePickerBuilder setRequestCode(final int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public final FilePickerBuilder setSingleFileType() {
        // Changes fileType from its default of 0 to 1.
        this.fileType = 1;
        return this;
    }

    public final FilePickerBuilder showFiles() {
        this.showFiles = true;
        return this;
    }

    public final FilePickerBuilder hideThumbnails() {
        this.showThumbnails = false;
        return this;
    }

    public final FilePickerBuilder limitSizeTo100Mb() {
        // 1024 * 1024 * 100 = 104,857,600, which is 100 × 2^20. The int product fits well below
        // Integer.MAX_VALUE before it widens to long.
        this.maxFileSize = 1024 * 1024 * 100;
        return this;
    }
}
