/*
 * Stand-in for android-gif-drawable's GifDrawableBuilder (pl.droidsonroids.gif).
 */
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifDrawableBuilder {

    private byte[] bytes;

    public GifDrawableBuilder from(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    public GifDrawable build() throws IOException {
        return new GifDrawable(bytes);
    }
}
