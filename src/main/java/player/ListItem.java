package player;

/** Something the audio player plays: a clip's length in milliseconds and its file path. */
public interface ListItem {
    long getDuration();

    String getContent();

    boolean isSameItem(ListItem other);
}
