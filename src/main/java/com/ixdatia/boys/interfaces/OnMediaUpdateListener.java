/*
 * Playback callbacks: start with duration, position updates, pause and end.
 */
package com.ixdatia.boys.interfaces;

public interface OnMediaUpdateListener
{
    void onStart(int duration);
    void onUpdate(int position);
    void onPause();
    void onEnd();
}
