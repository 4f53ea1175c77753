/*
 * Binds selected media Items to grid cells. A real item gets a thumbnail, a video mark, a delete
 * button and a preview click; the add slot gets a click that opens a picker. When a
 * MediaPicker.Callback is given, it handles adding and previewing, and on add MediaListener is
 * told first. Otherwise the adapter itself starts the system chooser or MediaSelector (request
 * code 17) or WatchPictureActivity (code 18). On the in-app picker path, storage permission is
 * requested first, optionally after an SDK event handler approves.
 */
package ui.qiyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;
import com.qiyukf.unicorn.ui.activity.WatchPictureActivity;

import app.news.ImageLoadCallback;
import app.userinfo.MediaListener;
import app.userinfo.Permissions;
import app.util.PermissionRequest;
import app.util.ScreenUtil;
import app.util.ToastUtils;

import avatar.NameList;

import event.EventCallback;
import event.EventHandler;

import media.MediaSelector;
import app.mediaselect.mime.MimeType;

import log.Logger;

import picker.MediaPicker;

import app.image.ImageLoader;

import ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of chosen attachments. An Item whose mimeType is "EMPTY_TYPE_TAG" is the add slot. The pickers are
 * asked for 6 minus items.size() more; with 4 entries, for example, they are asked for 2.
 */
public final class MediaSelectAdapter extends BaseAdapter {

    /**
     * Inflates cells, starts pickers and shows prompts; with the Fragment constructor it is
     * fragment.getActivity(), null if the fragment is not attached.
     */
    Activity activity;
    /**
     * Set only by the Fragment constructor; then the system chooser is started from the fragment
     * so its result reaches it.
     */
    Fragment fragment;
    /**
     * Holds the caller's list itself, so sizes and entries are read at click time and reflect the
     * caller's later changes.
     */
    ArrayList<Item> items;
    MediaListener listener;
    /**
     * When non-null, adding and previewing are handed to it instead of starting activities.
     */
    MediaPicker.Callback pickerCallback;

    public MediaSelectAdapter(Activity activity, ArrayList<Item> arrayList, MediaListener mediaListener, MediaPicker.Callback callback) {
        this.activity = activity;
        this.items = arrayList;
        this.listener = mediaListener;
        this.pickerCallback = callback;
    }

    public MediaSelectAdapter(Fragment fragment, ArrayList<Item> arrayList, MediaListener mediaListener, MediaPicker.Callback callback) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.items = arrayList;
        this.listener = mediaListener;
        this.pickerCallback = callback;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    private Item getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public final long getItemId(int position) {
        // The position is the id, so ids shift when an item is removed.
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh view gets a ViewHolder that stores itself as the tag, so the cast below works
        // for new and recycled views alike.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.ysf_item_loading_unloading_confirm, null);
            new ViewHolder(view);
        }
        final ViewHolder tag = (ViewHolder) view.getTag();
        final Item itemAt = getItemAt(position);
        // A null entry returns the view untouched, still showing whatever a recycled view last
        // held.
        if (itemAt != null) {
            if ("EMPTY_TYPE_TAG".equals(itemAt.mimeType)) {
                tag.photoView.setImageResource(R.drawable.ysf_leave_msg_select_photo_default_back);
                // Resetting the tag to the empty string makes a thumbnail load still running for
                // this recycled view fail the check in onImageLoaded, so it cannot cover the add
                // icon.
                tag.photoView.setTag("");
                tag.deleteView.setVisibility(View.GONE);
                tag.videoTagView.setVisibility(View.VISIBLE);
                tag.videoTagView.setImageResource(R.drawable.ysf_leave_msg_add_back);
                // When theming is on, the add icon and the placeholder background take the theme's
                // secondary and divider colours.
                if (ThemeManager.getInstance().isThemeEnabled()) {
                    tag.videoTagView.getDrawable().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getSecondaryColor()), PorterDuff.Mode.SRC_IN);
                    tag.photoView.getDrawable().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()), PorterDuff.Mode.SRC_IN);
                }
                tag.photoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // While the settings flag x is set, this branch uses the system image
                        // chooser and requests no storage permission.
                        if (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().x) {
                            Intent intent = new Intent("android.intent.action.GET_CONTENT");
                            intent.addCategory("android.intent.category.OPENABLE");
                            intent.setType("image/*");
                            Intent chooser = new Intent("android.intent.action.CHOOSER");
                            chooser.putExtra("android.intent.extra.INTENT", intent);
                            // The chooser built above goes unused here. items.size() counts the
                            // add slot, so with two media items plus the slot the callback is
                            // asked for 6 - 3 = 3.
                            if (pickerCallback != null) {
                                listener.onAddClick(MediaSelectAdapter.this);
                                pickerCallback.onAdd(6 - items.size());
                            } else if (fragment != null) {
                                // The result comes back under request code 17 to onActivityResult
                                // of the fragment if present, else the activity.
                                fragment.startActivityForResult(chooser, 17);
                            } else {
                                activity.startActivityForResult(chooser, 17);
                            }
                            return;
                        }
                        // The SDK event handler is consulted only when settings provide k.a and
                        // storage permission is missing; otherwise permission is requested
                        // directly.
                        if (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().k != null && com.qiyukf.unicorn.CustomerServiceSdk.getSettings().k.a != null && !PermissionRequest.hasPermissions(activity, Permissions.STORAGE)) {
                            final EventHandler handler = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().k.a.eventOf(5);
                            // Without a handler for event 5 the flow is the same as the direct
                            // request below.
                            if (handler != null) {
                                List list = Arrays.asList(Permissions.STORAGE);
                                // The request object lists the storage permission names for the
                                // handler, with its count set to 0.
                                final NameList request = new NameList();
                                request.setCount(0);
                                request.setNames(list);
                                // Rejecting only shows a toast; accepting goes on to the real
                                // system permission request.
                                handler.onEvent(request, activity, new EventCallback() {
                                    @Override
                                    public final void onRejected() {
                                        ToastUtils.showShort(R.string.ysf_no_permission_photo);
                                    }

                                    @Override
                                    public final void onAccepted(Object obj) {
                                        PermissionRequest
                                                .fromActivity(activity)
                                                .setPermissions(Permissions.STORAGE)
                                                .setCallback(new PermissionRequest.PermissionCallback() {
                                                    @Override
                                                    public final void onDenied() {
                                                        EventHandler eventHandler = handler;
                                                        // On denial the handler may react through
                                                        // onDenyEvent; the toast appears only when it
                                                        // reports false.
                                                        if (eventHandler == null || !eventHandler.onDenyEvent(activity, request)) {
                                                            ToastUtils.showShort(R.string.ysf_no_permission_photo);
                                                        }
                                                    }

                                                    @Override
                                                    public final void onGranted() {
                                                        if (pickerCallback != null) {
                                                            listener.onAddClick(MediaSelectAdapter.this);
                                                            pickerCallback.onAdd(6 - items.size());
                                                        } else {
                                                            // MediaSelector opens for all MIME types with the
                                                            // remaining count under code 17. It starts from the
                                                            // activity even when a fragment was given, so the
                                                            // result arrives at the activity.
                                                            MediaSelector.start(activity, MimeType.ofAll(), 6 - items.size(), 17);
                                                        }
                                                    }
                                                }).request();
                                    }
                                });
                            } else {
                                PermissionRequest
                                        .fromActivity(activity)
                                        .setPermissions(Permissions.STORAGE)
                                        .setCallback(new PermissionRequest.PermissionCallback() {
                                            @Override
                                            public final void onDenied() {
                                                // Denial only shows a toast; the picker is not
                                                // opened.
                                                ToastUtils.showShort(R.string.ysf_no_permission_photo);
                                            }

                                            @Override
                                            public final void onGranted() {
                                                if (pickerCallback != null) {
                                                    listener.onAddClick(MediaSelectAdapter.this);
                                                    pickerCallback.onAdd(6 - items.size());
                                                } else {
                                                    MediaSelector.start(activity, MimeType.ofAll(), 6 - items.size(), 17);
                                                }
                                            }
                                        }).request();
                            }
                        } else {
                            PermissionRequest
                                    .fromActivity(activity)
                                    .setPermissions(Permissions.STORAGE)
                                    .setCallback(new PermissionRequest.PermissionCallback() {
                                        @Override
                                        public final void onDenied() {
                                            ToastUtils.showShort(R.string.ysf_no_permission_photo);
                                        }

                                        @Override
                                        public final void onGranted() {
                                            // Same outcome as the event-handler path, reached when
                                            // no handler is configured or permission is already
                                            // held.
                                            if (pickerCallback != null) {
                                                listener.onAddClick(MediaSelectAdapter.this);
                                                pickerCallback.onAdd(6 - items.size());
                                            } else {
                                                MediaSelector.start(activity, MimeType.ofAll(), 6 - items.size(), 17);
                                            }
                                        }
                                    }).request();
                        }
                    }
                });
            } else {
                // Without a uri only the delete button and clicks are updated; image and video
                // mark stay as a recycled view left them.
                if (itemAt.uri != null) {
                    if (itemAt.isVideo()) {
                        // 0 is View.VISIBLE and 8 is View.GONE; a video shows the play icon,
                        // anything else hides the mark.
                        tag.videoTagView.setVisibility(0);
                        tag.videoTagView.setImageResource(R.drawable.ysf_video_play_icon);
                    } else {
                        tag.videoTagView.setVisibility(8);
                    }
                    // The uri is stored as the tag before loading so the asynchronous result can
                    // confirm the cell still shows this item.
                    tag.photoView.setTag(itemAt.uri.toString());
                    // Thumbnails are requested at 81 dp square, converted to pixels for this
                    // screen.
                    ImageLoader.load(itemAt.uri.toString(), ScreenUtil.dpToPx(81.0f), ScreenUtil.dpToPx(81.0f), new ImageLoadCallback() {
                        @Override
                        public final void onImageLoaded(Bitmap bitmap) {
                            try {
                                // If the cell was rebound to another item, its tag differs and the
                                // late bitmap is dropped. Any exception here is logged instead of
                                // thrown into the loader.
                                if (((String) tag.photoView.getTag()).equals(itemAt.uri.toString())) {
                                    tag.photoView.setImageBitmap(bitmap);
                                }
                            } catch (Exception e) {
                                Logger.error("SelectAnnexAdapter", "SelectAnnexAdapter setBigPic is error", e);
                            }
                        }

                        @Override
                        public final void onImageFailed(Throwable th) {
                            if (th != null) {
                                Logger.error("SelectAnnexAdapter", "ImageEngineImpl loadImage is error", th);
                            }
                        }
                    });
                }
                tag.deleteView.setVisibility(View.VISIBLE);
                tag.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // position is the one bound by this getView call; each rebind replaces the
                        // listener, so clicks use the current position.
                        listener.onDelete(position);
                    }
                });
                tag.photoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // A copy is previewed so the add slot can be dropped without changing
                        // items. The copy is never empty, since it holds the clicked item.
                        ArrayList arrayList = new ArrayList();
                        arrayList.addAll(items);
                        // Only the last entry is checked. Dropping it leaves position pointing at
                        // the same item, because the slot comes after every real item.
                        if ("EMPTY_TYPE_TAG".equals(((Item) arrayList.get(arrayList.size() - 1)).mimeType)) {
                            arrayList.remove(arrayList.size() - 1);
                        }
                        if (pickerCallback != null) {
                            pickerCallback.onPreview(arrayList, position);
                        } else {
                            // WatchPictureActivity returns its result under request code 18.
                            WatchPictureActivity.start(activity, arrayList, position, 18);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Looks up the four cell views once and stores itself as the view's tag, which is why getView
     * discards the constructor's result.
     */
    final class ViewHolder {
        public FrameLayout photoContainer;
        public ImageView photoView;
        public ImageView deleteView;
        public ImageView videoTagView;

        public ViewHolder(View view) {
            this.photoContainer = (FrameLayout) view.findViewById(R.id.ysf_fl_Photo);
            this.photoView = (ImageView) view.findViewById(R.id.ysf_iv_Photo);
            this.deleteView = (ImageView) view.findViewById(R.id.ysf_iv_delete);
            this.videoTagView = (ImageView) view.findViewById(R.id.ysf_iv_leave_msg_video_tag);
            view.setTag(this);
        }
    }
}
