package app.mediaoptions;

/** The frame a picture is cropped to; MediaSelectConfig holds one, nothing crops yet. */
public interface CropFrame {
}
