package imaging;

/** The size a picture is shown at in the chat. */
public final class ImageSizeCalculator {

    public static final class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private ImageSizeCalculator() {
    }

    /** The picture scaled down, keeping its shape, to fit maxWidth x maxHeight; never enlarged. */
    public static Size calculate(int width, int height, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        return new Size(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }
}
