package com.velvefen.ringbus.reports;

/**
 * Interface for a progress handler.
 */
public interface ProgressHandler {
    /**
     * Publish the progress made.
     * @param progress the progress made
     */
    public void publish(int progress);
}
