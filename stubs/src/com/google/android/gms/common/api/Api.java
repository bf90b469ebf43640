/*
 * Stand-in for Play services' Api: names a service that a GoogleApiClient may use.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
