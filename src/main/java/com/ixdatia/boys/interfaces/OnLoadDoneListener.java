/*
 * A single callback with no arguments, signalling that a load has finished.
 */
package com.ixdatia.boys.interfaces;

public interface OnLoadDoneListener
{
    void onFinished();
}
