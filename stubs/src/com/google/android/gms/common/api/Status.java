/*
 * Stand-in for Play services' Status: the outcome of a call, zero when it succeeded.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status SUCCESS = new Status(0);

    private final int mCode;

    public Status(int code) {
        mCode = code;
    }

    public boolean isSuccess() {
        return mCode <= 0;
    }

    public int getStatusCode() {
        return mCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
