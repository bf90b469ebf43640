/*
 * Stand-in for Play services' wearable MessageEvent: a message from a connected device, its path
 * and its data.
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
