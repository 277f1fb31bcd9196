/*
 * Base for image loaders; holds the default ImageOptions, built from a fresh Builder on
 * construction.
 */
package app.image.loader;

import app.core.image.ImageOptions;

public abstract class ImageLoaderBase implements ImageLoaderOptionsBase, Chainable<ImageLoaderBase> {

    public ImageOptions options;

    public ImageLoaderBase() {
        options = new ImageOptions(new ImageOptions.Builder());
    }

}
