/*
 * Lazily creates one shared instance on the first getInstance call and returns that same instance
 * afterwards.
 */
package com.belrorix.tik.downloader.rating;

public class RateManager {
    private static RateManager instance;

    public static RateManager getInstance() {
        if (instance == null) {
            instance = new RateManager();
        }
        return instance;
    }
}
