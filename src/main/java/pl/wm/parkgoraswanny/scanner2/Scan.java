/*
 * Callback that receives the text of a completed scan as one code string.
 */
package pl.wm.parkgoraswanny.scanner2;

public interface Scan {
    void scanComplete(String code);
}
