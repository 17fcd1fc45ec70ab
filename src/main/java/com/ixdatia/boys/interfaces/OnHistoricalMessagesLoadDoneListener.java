/*
 * Callback after historical messages load, given the newest message's timestamp.
 */
package com.ixdatia.boys.interfaces;

public interface OnHistoricalMessagesLoadDoneListener
{
    void onFinished(Long newestMessageTimestamp);
}
