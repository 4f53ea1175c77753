package app.mediapreview;

/** The preview's host: told when the previewed picture is tapped. */
public interface PreviewListener {
    void onClick();
}
