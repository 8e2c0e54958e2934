/**
 * The size of the drawing area in pixels.
 */
final class Screen {
    /**
     * GameCanvas uses these to centre text and the field view.
     */
    public int width;
    public int height;
}
