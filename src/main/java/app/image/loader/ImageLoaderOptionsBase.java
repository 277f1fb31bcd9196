package app.image.loader;

/**
 * Loaders whose shared default options can be changed.
 */
public interface ImageLoaderOptionsBase {

    /**
     * Sets the default placeholder and returns the loader for chaining.
     */
    Object setPlaceholderResId(int placeholderResId);
}
