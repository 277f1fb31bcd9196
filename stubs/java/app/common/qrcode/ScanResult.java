/*
 * Stand-in for the QR scanner library's scan result (named here app.common.qrcode.ScanResult), which is
 * not served: the decoded text, null when no code was found.
 */
package app.common.qrcode;

public class ScanResult {
    public String result;

    public ScanResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
