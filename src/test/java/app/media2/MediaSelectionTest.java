/*
 * Drives the media selection screen through the entry points the app uses. A content provider
 * registered under MediaStore.AUTHORITY serves gallery rows built from two temp files and a video
 * path. The first test opens the picker from the chat's action menu, checks the preview and sends
 * the chosen picture back to the chat. The second checks the max count and a video size filter,
 * and the third drives the add, preview and delete slots of MediaSelectAdapter. The static fields
 * carry the temp files and the pick intent between the helpers and the provider.
 */
package app.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.view.View;

import com.qiyukf.uikit.session.activity.PickImageActivity;
import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.qiyukf.unicorn.ui.activity.WatchPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.mediacollection.SelectedItemCollection;
import app.mediaselect.MediaSelectConfig;
import app.mediaselect.ToastMessage;
import app.userinfo.MediaListener;
import app.userinfo.Permissions;
import app.util.PermissionRequest;
import attachment.FileAttachment;
import core.EventBus;
import media.filter.VideoSizeFilter;
import service.CloudShopService;
import ui.qiyu.MediaSelectAdapter;

/** The media selection as the chat's image-pick action opens it, and the rules of what may be chosen. */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectionTest {

    /**
     * These are static so the Gallery instance that Robolectric creates can read the paths; each
     * open rewrites them.
     */
    static File a;
    static File b;
    /**
     * The intent the chat started, kept so the picker's result can be handed back to the chat.
     */
    static Intent pick;

    /** The device's gallery: two pictures and a video, of which it gives the types asked for. */
    public static class Gallery extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Builds a cursor with the caller's columns and adds every row whose mime type is among
         * the selection args. Each row has six values, so the caller must ask for six columns, or
         * MatrixCursor.addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            Object[][] all = {{1L, "image/jpeg", a.getPath(), 3L, 0L, 640}, {2L, "image/png", b.getPath(), 5L, 0L, 640},
                    {3L, "video/mp4", "/sdcard/v.mp4", 9L, 4000L, 1280}};
            for (Object[] row : all) {
                if (Arrays.asList(args).contains(row[1])) {
                    rows.addRow(row);
                }
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Opens the picker the way the chat does. It taps the actions button, chooses dialog item 4,
     * catches the started intent and builds PickImageActivity from it with max set.
     */
    private static PickImageActivity openFromTheChat(ServiceMessageActivity screen, int max) throws Exception {
        a = File.createTempFile("pic_a", ".jpg");
        b = File.createTempFile("pic_b", ".png");
        // Only b gets content, five bytes, so a sent attachment of size 5 can only be b.
        Files.write(b.toPath(), new byte[]{1, 2, 3, 4, 5});
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        screen.findViewById(R.id.ysf_actions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);       // pick image
        pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A copy of the chat's intent with max added, so the chat's own intent stays as it was
        // started.
        Intent limited = new Intent(pick).putExtra("max", max);
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, limited).setup().get();
        // Idles the main looper so queued work, such as loading the gallery rows, has run before
        // the picker is used.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Asks the adapter for a fresh view of the cell, not the one shown in the grid, so clicks go
     * through whatever listeners the adapter binds.
     */
    private static View cell(PickImageActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.ysf_iv_media_selection);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void pickImageOpensTheSelectionWhoseChosenPictureIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        PickImageActivity picker = openFromTheChat(screen, 9);
        ListAdapter pictures = ((GridView) picker.findViewById(R.id.ysf_iv_media_selection)).getAdapter();
        assertEquals(2, pictures.getCount());                                   // the video is not a picture

        cell(picker, 1).findViewById(R.id.ysf_media_thumbnail).performClick();    // the preview opens and closes
        shadowOf(Looper.getMainLooper()).idle();
        // The preview is found by the fragment tag "preview" and is gone after a tap on the image.
        assertNotNull(picker.getFragmentManager().findFragmentByTag("preview"));
        picker.findViewById(R.id.ysf_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picker.getFragmentManager().findFragmentByTag("preview"));

        cell(picker, 1).findViewById(R.id.ysf_media_check).performClick();
        // android.R.id.button1 confirms the choice, and the picker then finishes with a result.
        picker.findViewById(android.R.id.button1).performClick();
        assertTrue(picker.isFinishing());
        // The result is handed to the chat by hand, as the framework would do on return.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        // The last sent attachment has size 5, the byte count of b, which is the picture checked
        // at position 1.
        assertEquals(5, ((FileAttachment) sender.outbox.get(sender.outbox.size() - 1).getAttachment()).getSize());
    }

    @Test
    public void theSelectionRefusesPastItsMaxAndWhatAFilterRefuses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        PickImageActivity picker = openFromTheChat(screen, 1);
        SelectedItemCollection chosen = picker.getSelectedItemCollection();
        // With max 1 the first check is taken. The second is refused with a toast naming the limit
        // and stays unchecked.
        cell(picker, 0).findViewById(R.id.ysf_media_check).performClick();
        View second = cell(picker, 1).findViewById(R.id.ysf_media_check);
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picker.getString(R.string.ysf_media_exceed_max_count, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, chosen.count());
        assertFalse(((android.widget.CheckBox) second).isChecked());

        // The config singleton is changed directly, so the new filter applies to the following
        // isAcceptable calls.
        MediaSelectConfig.getInstance().maxSelectable = 9;                       // videos up to 720 wide, 10 s
        MediaSelectConfig.getInstance().mediaItems = Collections.singletonList(new VideoSizeFilter(720, 10));
        // isAcceptable returns null for an accepted item; this one sits exactly at the filter's
        // 720.
        assertNull(chosen.isAcceptable(new Item(4, "video/mp4", "/sdcard/s.mp4", 1, 10000, 720)));
        // These are the same values as the gallery's video row. Its 1280 is past 720, so a
        // ToastMessage comes back.
        ToastMessage refusal = chosen.isAcceptable(new Item(3, "video/mp4", "/sdcard/v.mp4", 9, 4000, 1280));
        assertNotNull(refusal);
        ToastMessage.showMessage(picker, refusal);
        // Runs the fragment transactions that showMessage queued, so the dialog is up when it is
        // read.
        picker.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(picker.getString(R.string.ysf_exceed_limit_str), shadowOf(dialog).getMessage());
    }

    /**
     * The attachment grid (ui.qiyu.MediaSelectAdapter) as a form would host it: the add slot asks for storage (refused
     * first: a toast), then opens the selection of pictures and videos for six less its entries; a chosen item opens its
     * preview, which a tap closes; delete is told to the host.
     */
    @Test
    public void theAttachmentGridAddsPreviewsAndDeletes() throws Exception {
        a = File.createTempFile("pic_a", ".jpg");
        b = File.createTempFile("pic_b", ".png");
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> deleted = new ArrayList<>();
        ArrayList<Item> items = new ArrayList<>(Arrays.asList(new Item(1, "image/jpeg", a.getPath(), 3, 0, 640),
                new Item(0, "EMPTY_TYPE_TAG", null, 0, 0, 0)));
        MediaSelectAdapter grid = new MediaSelectAdapter(host, items, new MediaListener() {
            @Override public void onAddClick(MediaSelectAdapter adapter) { }
            @Override public void onDelete(int position) { deleted.add(position); }
        }, null);
        View add = grid.getView(1, null, null);
        add.findViewById(R.id.ysf_fl_Photo).performClick();
        // -1 is PackageManager.PERMISSION_DENIED.
        PermissionRequest.handleResult(host, shadowOf(host).getLastRequestedPermission().requestCode, Permissions.STORAGE,
                new int[]{-1});                                                      // the host hands on the refusal
        assertEquals(host.getString(R.string.ysf_no_permission_photo), toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        // With storage granted, the same add slot now starts the selection.
        add.findViewById(R.id.ysf_fl_Photo).performClick();
        ShadowActivity.IntentForResult select = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(17, select.requestCode);
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, select.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // There are three rows this time, because this selection asks for videos as well as
        // pictures.
        assertEquals(3, ((GridView) picker.findViewById(R.id.ysf_iv_media_selection)).getAdapter().getCount());
        assertEquals(4, MediaSelectConfig.getInstance().maxSelectable);            // six less the two entries

        View chosen = grid.getView(0, null, null);
        chosen.findViewById(R.id.ysf_fl_Photo).performClick();
        ShadowActivity.IntentForResult watch = shadowOf(host).getNextStartedActivityForResult();
        // Tapping a chosen item starts the preview with request code 18 rather than the
        // selection's 17.
        assertEquals(18, watch.requestCode);
        WatchPictureActivity preview = Robolectric.buildActivity(WatchPictureActivity.class, watch.intent).setup().get();
        preview.findViewById(R.id.ysf_image_view).performClick();
        assertTrue(preview.isFinishing());
        // Delete reports the item's position to the host through onDelete.
        chosen.findViewById(R.id.ysf_iv_delete).performClick();
        assertEquals(Collections.singletonList(0), deleted);
    }

    /**
     * Idles the main looper first, so a toast posted to it has been shown before its text is read.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
