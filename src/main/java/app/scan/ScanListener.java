package app.scan;

/**
 *  扫码监听
 */
public interface ScanListener {
}
