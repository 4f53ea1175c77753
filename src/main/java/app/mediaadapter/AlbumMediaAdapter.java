/*
 * Binds a MediaStore cursor to a grid, reading each row as an Item only when a cell needs it.
 * swapCursor replaces the rows and redraws the grid. A tap on a thumbnail goes to the
 * OnItemClickListener with a null album. A tap on the check box toggles the item in the shared
 * SelectedItemCollection, asking isAcceptable before adding and showing its refusal as a toast.
 * After each check-box tap the whole grid is redrawn and the CheckStateListener is told, so other
 * views can follow the selection.
 */
package app.mediaadapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.mediaselect.internal.entity.Album;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import app.mediacollection.SelectedItemCollection;
import app.mediaselect.MediaSelectConfig;
import app.mediaselect.ToastMessage;

/** The album's grid: each cell a thumbnail (tap: the item is reported) and a check box (tap: chosen or refused). */
public class AlbumMediaAdapter extends BaseAdapter {

    public interface CheckStateListener {
        void onUpdateSelection();
    }

    public interface OnItemClickListener {
        void onItemSelected(Album album, Item item);
    }

    private final Context context;
    private final SelectedItemCollection selection;
    private final GridView gridView;
    /**
     * Not closed here; whoever supplies the cursor also closes it.
     */
    private Cursor cursor;
    private CheckStateListener checkStateListener;
    private OnItemClickListener onItemClickListener;

    public AlbumMediaAdapter(Context context, SelectedItemCollection selection, GridView gridView) {
        this.context = context;
        this.selection = selection;
        this.gridView = gridView;
    }

    public void setCheckStateListener(CheckStateListener listener) {
        this.checkStateListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A missing or closed cursor counts as empty, so the grid shows nothing rather than
        // reading a dead cursor.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Item getItem(int position) {
        // Moves the one shared cursor, so the Item is read from the row at position at the moment
        // of the call; it needs a cursor to be set.
        cursor.moveToPosition(position);
        return Item.valueOf(cursor);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Cells are recycled, so the click listeners below are set again on each bind to refer to
        // this position's item.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ysf_media_grid_item, parent, false);
        }
        final Item item = getItem(position);
        final CheckBox check = view.findViewById(R.id.ysf_media_check);
        ImageView thumbnail = view.findViewById(R.id.ysf_media_thumbnail);
        MediaSelectConfig config = MediaSelectConfig.getInstance();
        // The thumbnail side is the screen width over the column count, times thumbnailRatio; for
        // example 1080 px over 3 columns is 360, and with a ratio of 0.5 that gives 180. Math.max
        // keeps the divisor at 1 or more.
        int size = (int) (context.getResources().getDisplayMetrics().widthPixels
                / Math.max(1, gridView.getNumColumns()) * config.thumbnailRatio);
        config.loader.loadImage(context, size, size, thumbnail, item.getContentUri());
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelected(null, item);
                }
            }
        });
        // A recycled box may show another item's state, so it is set from the selection on every
        // bind.
        check.setChecked(selection.isSelected(item));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selection.isSelected(item)) {
                    selection.remove(item);
                } else {
                    ToastMessage refusal = selection.isAcceptable(item);
                    if (refusal == null) {
                        selection.add(item);
                    } else {
                        ToastMessage.showMessage(context, refusal);
                    }
                }
                // The box is set from the selection again, so a refused item stays unchecked.
                check.setChecked(selection.isSelected(item));
                // Other cells are redrawn as well, since one choice can change what the rest show.
                notifyDataSetChanged();
                if (checkStateListener != null) {
                    checkStateListener.onUpdateSelection();
                }
            }
        });
        return view;
    }
}
