/*
 * Stand-in for Play services' PendingResult: the result of a call, which the stand-in services
 * have at once.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Called at once on this thread; Play services delivers the result later on the main
        // thread.
        callback.onResult(mResult);
    }
}
