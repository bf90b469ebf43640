/*
 * Stand-in for Play services' wearable Node: a connected device.
 */
package com.google.android.gms.wearable;

public final class Node {
    private final String mId;

    public Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
