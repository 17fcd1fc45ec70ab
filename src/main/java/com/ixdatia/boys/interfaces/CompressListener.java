/*
 * Callbacks reporting a compression run's success, progress with a message, or failure.
 */
package com.ixdatia.boys.interfaces;

public interface CompressListener
{
    void onExecSuccess(String message);

    void onExecProgress(String message, int progress);

    void onExecFail(String reason);
}
