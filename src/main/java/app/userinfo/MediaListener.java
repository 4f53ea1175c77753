package app.userinfo;

import ui.qiyu.MediaSelectAdapter;

/** The host of ui.qiyu.MediaSelectAdapter's attachment grid: told of the add slot's tap and of a delete. */
public interface MediaListener {
    void onAddClick(MediaSelectAdapter adapter);

    void onDelete(int position);
}
