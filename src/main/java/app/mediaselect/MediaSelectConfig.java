/*
 * Holds media-selection settings in one process-wide instance whose public fields callers write
 * directly. createDefault() resets that same instance and returns it, so every existing reference
 * sees the reset values. getInstance() returns the instance without resetting it. The is* methods
 * derive selection behaviour from the current field values.
 */
package app.mediaselect;

import com.qiyukf.unicorn.R;

import java.util.List;
import java.util.Set;

import app.mediaselect.mime.MimeType;
import app.mediaengine.MediaLoader;
import app.mediaengine.impl.DefaultMediaLoader;
import app.mediaselect.filter.Filter;
import app.mediaoptions.CropFrame;
import app.mediaoptions.FilterEngine;

public final class MediaSelectConfig {


    /**
     * resetDefaults leaves this null, so isOnlyImages and isOnlyVideos need it set first.
     */
    public Set<MimeType> mimeTypeSet;
    public boolean singleSelect;
    public boolean imageOnly;
    /**
     * 主题id
     */
    public  int themeId;
    public int selectionLimit;
    public boolean showCamera;
    public int maxSelectable;
    public int previewMode;
    public int gridMode;
    public List<Filter> mediaItems;
    public boolean allowGif;
    public OperationResult listener;
    public int columnCount;
    public int gridExpectedSize;
    public float thumbnailRatio;
    public MediaLoader loader;
    public boolean enableCrop;
    public CropFrame cropFrame;
    public boolean autoFinish;
    public boolean showVideo;
    public FilterEngine filterEngine;
    public int maxSize;

    private MediaSelectConfig() {}

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation creates INSTANCE exactly once.
     */
    private static final class SingletonHolder {
        private static final MediaSelectConfig INSTANCE = new MediaSelectConfig();
    }

    public static MediaSelectConfig createDefault() {
        MediaSelectConfig config = getInstance();
        config.resetDefaults();
        return config;
    }

    public static MediaSelectConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Defaults give single select with maxSelectable 1, three columns, a 0.5 thumbnail ratio and
     * crop enabled. maxSize is Integer.MAX_VALUE, which puts no practical cap on size. Each reset
     * also creates a new DefaultMediaLoader.
     */
    private void resetDefaults() {
        this.mimeTypeSet = null;
        this.singleSelect = true;
        this.imageOnly = false;
        this.themeId = R.style.ysf_media_select_theme;
        this.selectionLimit = 0;
        this.showCamera = false;
        this.maxSelectable = 1;
        this.previewMode = 0;
        this.gridMode = 0;
        this.mediaItems = null;
        this.allowGif = false;
        this.listener = null;
        this.columnCount = 3;
        this.gridExpectedSize = 0;
        this.thumbnailRatio = 0.5f;
        this.loader = new DefaultMediaLoader();
        this.enableCrop = true;
        this.autoFinish = false;
        this.showVideo=false;
        this.maxSize=Integer.MAX_VALUE;
    }

    /**
     * Only a selectionLimit of -1 disables selection, so the reset value 0 counts as enabled.
     */
    public final boolean isEnabled() {
        return this.selectionLimit != -1;
    }

    /**
     * containsAll throws on a null mimeTypeSet, and resetDefaults leaves it null, so set it
     * before calling this.
     */
    public final boolean isOnlyImages() {
        return this.imageOnly && MimeType.ofImage().containsAll(this.mimeTypeSet);
    }

    /**
     * Has the same non-null mimeTypeSet precondition as isOnlyImages. It is true only when
     * imageOnly is set and every type in the set is a video type.
     */
    public final boolean isOnlyVideos() {
        return this.imageOnly && MimeType.ofVideo().containsAll(this.mimeTypeSet);
    }

    /**
     * && binds tighter than ||: single choice is maxSelectable 1, or previewMode and gridMode both 1,
     * and never with the camera shown.
     */
    public final boolean isSingleChoice() {
        // With the defaults (showCamera false, maxSelectable 1) this is true. maxSelectable 9 with
        // previewMode 1 and gridMode 0 gives false.
        return !this.showCamera && (this.maxSelectable == 1 || this.previewMode == 1 && this.gridMode == 1);
    }

}
