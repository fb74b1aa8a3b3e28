/*
 * Callback interface whose single method receives an integer progress value.
 */
package app.listener;

public interface ProgressListener {
    void onProgress(int i);
}
