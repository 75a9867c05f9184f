/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package app.ads.bridge;

public interface VoidCallback {
    void execute();
}
