/*
 * Shows one media item in a preview. Images and GIFs are drawn through the configured loader, and
 * videos also get a play button that opens an outside player. The item comes from the arguments
 * set by newInstance. Taps on the image go to the host's PreviewListener, which onAttach requires.
 */
package app.media2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import app.mediaselect.MediaSelectConfig;
import ui.base.BaseFragment;
import app.mediautil.ImageSizeHelper;
import app.mediapreview.PreviewListener;

public class PreviewItemFragment extends BaseFragment {

    private static final String ARGS_ITEM = "args_item";

    private PreviewListener listener;


    public static PreviewItemFragment newInstance(Item item) {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any host that is not a PreviewListener causes a RuntimeException here, so listener is set
     * from attach until onDetach clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PreviewListener) {
            listener = (PreviewListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ysf_fragment_preview_item, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        final Item item = bundle.getParcelable(ARGS_ITEM);
        // With no item in the arguments, the inflated layout is left as is, with no click handling
        // and no image.
        if (item == null) {
            return;
        }
        View videoPlayButton = view.findViewById(R.id.ysf_video_play_button);
        if (item.isVideo()) {
            videoPlayButton.setVisibility(View.VISIBLE);
            videoPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(item.uri, "video/*");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), R.string.ysf_error_no_video_activity, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            videoPlayButton.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.ysf_image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });

        // The size helper works from the content uri and the activity, and its x and y are passed
        // to the loader as the target width and height.
        Point size = ImageSizeHelper.getSize(item.getContentUri(), getActivity());

        // GIFs take the loader's separate loadGif path; every other item, videos included, is
        // loaded as a still image.
        if (item.isGif()) {
            MediaSelectConfig.getInstance().loader.loadGif(getContext(), size.x, size.y, imageView, item.getContentUri());
        } else {
            MediaSelectConfig.getInstance().loader.loadImage(getContext(), size.x, size.y, imageView, item.getContentUri());
        }
    }


    public void refreshView() {
        getView();
    }
}
