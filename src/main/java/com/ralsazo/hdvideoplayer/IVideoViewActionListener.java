/*
 * Callback reporting a new seek position chosen on a time bar, in milliseconds.
 */
package com.ralsazo.hdvideoplayer;

public interface IVideoViewActionListener {
    public void onTimeBarSeekChanged(int currentTimeInMillis);
}
