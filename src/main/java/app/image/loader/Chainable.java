/*
 * An empty marker interface; ImageLoaderBase implements it typed with itself.
 */
package app.image.loader;

public interface Chainable<T> {

}
