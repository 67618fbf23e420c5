/*
 * Immutable value object: the pixel width and height are fixed in the constructor and only read
 * back.
 */
package app.util;

// A width and height in pixels.
public class AdSizeInfo {
    private final int width;
    private final int height;

    public AdSizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
