/*
 * Marker interface with no members; HandlerWorker implements it.
 */
package app.looper;

public interface Worker {


}
