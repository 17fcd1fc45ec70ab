/*
 * Callbacks reporting whether the compressor loaded, with a reason on failure.
 */
package com.ixdatia.boys.interfaces;

public interface CompressorInitListener
{
    void onLoadSuccess();

    void onLoadFail(String reason);
}
