/*
 * Stand-in for Google Maps' Polygon: a polygon on the GoogleMap stand-in.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> mPoints;
    private final List<List<LatLng>> mHoles;
    private int mFillColor;
    private int mStrokeColor;
    private float mStrokeWidth;

    public Polygon(PolygonOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
        mHoles = new ArrayList<>(options.getHoles());
        mFillColor = options.getFillColor();
        mStrokeColor = options.getStrokeColor();
        mStrokeWidth = options.getStrokeWidth();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public List<List<LatLng>> getHoles() {
        return mHoles;
    }

    public int getFillColor() {
        return mFillColor;
    }

    /**
     * Only stores the colour; nothing on screen changes, unlike Google Maps, which redraws.
     */
    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }
}
