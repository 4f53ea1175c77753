/*
 * Shows the media of one album in a grid, and passes selection changes and item taps up to the
 * host activity. onAttach requires the host to be a SelectionProvider and picks up the two
 * optional listeners. onViewCreated finds the grid. onActivityCreated then builds the adapter over
 * the host's selected-item collection, sets the column count and starts the cursor load. Loaded
 * cursors are swapped into the adapter, and onDestroyView shuts the loader down.
 */
package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.mediaselect.internal.entity.Album;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import app.mediaselect.MediaSelectConfig;
import ui.base.BaseFragment;
import app.mediacollection.AlbumCursorLoader;
import app.mediacollection.SelectedItemCollection;
import app.mediaadapter.AlbumMediaAdapter;
import app.mediautil.SpanUtil;

public class MediaSelectionFragment extends BaseFragment implements AlbumCursorLoader.Callbacks, AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnItemClickListener {

    public static final String EXTRA_ALBUM = "extra_album";

    private AlbumMediaAdapter mediaAdapter;
    private SelectionProvider selectionProvider;
    private AlbumMediaAdapter.CheckStateListener checkStateListener;
    private AlbumMediaAdapter.OnItemClickListener itemClickListener;
    /**
     * Loader for the album's media cursor; once onCreate has bound it to the activity and this
     * fragment, it reports back through onCursorLoaded and onLoaderReset.
     */
    private final AlbumCursorLoader selectedItemCollection = new AlbumCursorLoader();

    private GridView gridView;

    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(MediaSelectionFragment.EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Passes a change in checked items to the host only if the host implements CheckStateListener;
     * otherwise the event is dropped.
     */
    @Override
    public void onUpdateSelection() {
        if (checkStateListener != null) {
            checkStateListener.onUpdateSelection();
        }
    }

    /**
     * Reports the album from this fragment's arguments, not the one passed in, together with the
     * tapped item.
     */
    @Override
    public void onItemSelected(Album album, final Item item) {
        if (itemClickListener != null) {
            itemClickListener.onItemSelected((Album) getArguments().getParcelable(EXTRA_ALBUM), item);
        }
    }

    public interface SelectionProvider {
        SelectedItemCollection getSelectedItemCollection();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Album album = getArguments().getParcelable(EXTRA_ALBUM);
        // Relies on onAttach having set selectionProvider and onViewCreated having found gridView,
        // both of which run before this method.
        mediaAdapter = new AlbumMediaAdapter(getContext(), selectionProvider.getSelectedItemCollection(), gridView);
        mediaAdapter.setCheckStateListener(this);
        mediaAdapter.setOnItemClickListener(this);
        final MediaSelectConfig config = MediaSelectConfig.getInstance();
        int columnCount = config.columnCount;
        // A positive gridExpectedSize replaces the configured column count with the SpanUtil result.
        if (config.gridExpectedSize > 0) {
            columnCount = SpanUtil.getSpanCount(getContext(), config.gridExpectedSize);
        }
        //noinspection ConstantConditions
        gridView.setNumColumns(columnCount);

        gridView.setAdapter(mediaAdapter);
        // The loader must be bound to the activity and this callback before load is called;
        // allowGif from the shared config is passed through to the load.
        selectedItemCollection.onCreate(getActivity(), this);
        selectedItemCollection.load(album, config.allowGif);

    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        mediaAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        mediaAdapter.swapCursor(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks SelectionProvider, since onActivityCreated
        // could not get a selection otherwise.
        if (!(context instanceof SelectionProvider)) {
            throw new IllegalStateException("Context must implement SelectionProvider.");
        }
        selectionProvider = (SelectionProvider) context;

        if (context instanceof AlbumMediaAdapter.CheckStateListener) {
            checkStateListener = (AlbumMediaAdapter.CheckStateListener) context;
        }
        if (context instanceof AlbumMediaAdapter.OnItemClickListener) {
            itemClickListener = (AlbumMediaAdapter.OnItemClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ysf_fragment_media_selection, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loader along with the view, so no cursor arrives for a grid that no longer
        // exists.
        selectedItemCollection.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = view.findViewById(R.id.ysf_iv_media_selection);
    }


    /**
     * Redraws every cell from the current cursor and selection; mediaAdapter is only set in
     * onActivityCreated, so a call before then throws a NullPointerException.
     */
    public void refreshGrid() {
        mediaAdapter.notifyDataSetChanged();
    }
}
