/*
 * Builds Google Maps marker icons and options for three kinds of map items. Quest points pick one
 * of four fixed drawables from their active state and their answer results. Trail points draw
 * their label or position number in white over a coloured pin bitmap. Objects resolve a drawable
 * by walking up their category chain and cache the resulting descriptors in an LRU cache keyed by
 * a generated name. Each getMarkerObjects starts from the base options returned by
 * MObjects.getMarker and only sets the icon.
 */
package pl.wm.coreguide.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import pl.wm.coreguide.R;
import pl.wm.database.objects;
import pl.wm.database.objects_category;
import pl.wm.database.quests_points;
import pl.wm.database.trails_points;
import pl.wm.mobilneapi.UserDatabaseObjects;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.ui.helpers.MHelper;

public class MarkerUtils {
    /**
     * The private constructor blocks instantiation; every member is static.
     */
    private MarkerUtils() {
    }

    public static class Quests {
        public static BitmapDescriptor getIcon(quests_points point, boolean active) {
            // The quest drawable goes straight to the descriptor factory, with no caching.
            return BitmapDescriptorFactory.fromResource(getDrawable(point, active));
        }

        public static MarkerOptions getMarkerObjects(quests_points point, boolean active) {
            MarkerOptions markerOptions = MObjects.getMarker(point);

            int drawable = getDrawable(point, active);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(drawable));

            return markerOptions;
        }

        public static int getDrawable(quests_points point, boolean active) {
            int drawable;

            if (active) {
                drawable = R.drawable.quest_marker_active;
            } else {
                drawable = R.drawable.quest_marker_inactive;
            }

            // Answer state overrides the active flag: once every question is answered, the marker
            // shows correct for a positive score and wrong for a score of zero or below.
            if (UserDatabaseObjects.allAnswered(point)) {
                int score = UserDatabaseObjects.getScore(point);

                if (score > 0) {
                    drawable = R.drawable.quest_marker_correct;
                } else {
                    drawable = R.drawable.quest_marker_wrong;
                }
            }

            return drawable;
        }
    }

    public static class TrailsPoints {
        public static MarkerOptions getMarkerObjects(Context context, trails_points point, int position, String color, boolean active) {
            MarkerOptions markerOptions = MObjects.getMarker(point);
            // The position number is the fallback text; a non-empty label replaces it, so position
            // 3 with label "A" shows A.
            String valueString = Integer.toString(position);
            String label = point.getLabel();

            if (label != null && label.length() > 0) {
                valueString = label;
            }

            markerOptions.icon(getIcon(context, valueString, color, active));

            return markerOptions;
        }

        public static BitmapDescriptor getIcon(Context context, String value, String color, boolean selected) {
            return BitmapDescriptorFactory.fromBitmap(getBitmap(context, value, color, selected));
        }

        public static Bitmap getBitmap(Context context, String value, String color, boolean selected) {
            // The pin drawable sets the output size; the text is drawn onto a new bitmap, not onto
            // the decoded one.
            Bitmap marker = BitmapFactory.decodeResource(context.getResources(), getDrawableColorName(color, selected));

            Paint paint = new Paint();

            // Text height scales with the pin, so a 60 px tall pin gets 27 px text.
            paint.setTextSize(marker.getHeight() * 0.45f);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setColor(0xffffffff);
            paint.setTextAlign(Paint.Align.CENTER);

            // A Canvas needs a mutable bitmap, so a blank one of the same size is created and the
            // pin is drawn into it first.
            Bitmap result = Bitmap.createBitmap(marker.getWidth(), marker.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            canvas.drawBitmap(marker, 0, 0, null);
            // The text is centred horizontally, with its baseline at two thirds of the height,
            // which is 40 px for a 60 px pin.
            canvas.drawText(value, result.getWidth() / 2.0f, result.getHeight() * 2.0f / 3.0f, paint);

            return result;
        }

        public static int getDrawableColorName(String colorName, boolean selected) {
            int drawableId;

            // Selection always wins: a selected marker is yellow whatever colour is passed.
            if (selected) {
                drawableId = R.drawable.marker_trail_yellow;
            } else {
                if (MHelper.isStringEmpty(colorName)) {
                    drawableId = R.drawable.marker_trail_red;
                } else {
                    // Matching ignores case, so "Blue" and "BLUE" both give the blue pin; empty,
                    // null or unknown names fall back to red.
                    switch (colorName.toLowerCase()) {
                        case "red":
                            drawableId = R.drawable.marker_trail_red;
                            break;
                        case "blue":
                            drawableId = R.drawable.marker_trail_blue;
                            break;
                        case "green":
                            drawableId = R.drawable.marker_trail_green;
                            break;
                        default:
                            drawableId = R.drawable.marker_trail_red;
                            break;
                    }
                }
            }

            return drawableId;
        }
    }

    public static class Objects {
        /**
         * sizeOf is not overridden, so the cache counts entries rather than bytes and keeps at
         * most 40 descriptors.
         */
        private static final int CACHE_COUNT = 40;
        private static LruCache<String, BitmapDescriptor> markers = new LruCache<String, BitmapDescriptor>(CACHE_COUNT) {
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                // The override only delegates to the default, so eviction has no extra effect.
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };

        public static void clear() {
            // Drops every cached descriptor, so later lookups build them again from resources.
            markers.evictAll();
        }

        public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableId);

            // Renders at the drawable's intrinsic size; Bitmap.createBitmap rejects a width or
            // height of zero or less, so the drawable must report a positive intrinsic size.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        }

        public static BitmapDescriptor getIcon(Context context, objects object, boolean selected) {
            BitmapDescriptor result;
            // The cache key depends only on the object's own category icon and the selected flag,
            // so objects in the same category share one descriptor.
            String name = getFilename(object.getObjects_category(), selected);

            if (markers.get(name) != null) {
                result = markers.get(name);
            } else {
                // On a miss, the descriptor is built once and stored under the key for later
                // calls.
                result = BitmapDescriptorFactory.fromResource(getDrawable(context, object.getObjects_category(), selected));
                if (markers.get(name) == null) {
                    markers.put(name, result);
                }
            }

            return result;
        }

        public static MarkerOptions getMarkerObjects(Context context, objects object, boolean selected) {
            MarkerOptions markerOptions = MObjects.getMarker(object);
            String name = getFilename(object.getObjects_category(), selected);

            // Uses the same lookup as getIcon, so both methods fill and reuse the same cache
            // entries.
            if (markers.get(name) != null) {
                markerOptions.icon(markers.get(name));
            } else {
                int drawable = getDrawable(context, object.getObjects_category(), selected);
                BitmapDescriptor result = BitmapDescriptorFactory.fromResource(drawable);
                if (markers.get(name) == null) {
                    markers.put(name, result);
                }
                markerOptions.icon(result);
            }

            return markerOptions;
        }

        public static int getDrawable(Context context, objects_category category, boolean selected) {
            // The default prefix "marker_" matches the one used for cache keys in getFilename.
            return getDrawable(context, "marker_", category, selected);
        }

        public static int getDrawable(Context context, String prefix, objects_category category, boolean selected) {
            int resourceId = 0;
            Resources resources = context.getResources();

            // walks up the category hierarchy until a category with an existing icon drawable is found
            while (category != null) {
                boolean hasIcon = category.getIcon() != null;

                if (hasIcon) {
                    // The icon name is cut at its first dot, so icon "12.png" with selected true
                    // looks up the drawable marker_big_12.
                    String categoryId = category.getIcon().split("\\.")[0];
                    String name = prefix + (selected ? "big_" : "") + categoryId;
                    // getIdentifier returns 0 when no drawable has that name, which keeps the loop
                    // walking upward.
                    resourceId = resources.getIdentifier(name, "drawable", context.getPackageName());
                }

                // The parent is read before the check so the loop advances; a found id stops it at
                // the break, and otherwise it ends at a category with no parent.
                category = category.getObjects_category();

                if (resourceId != 0) {
                    break;
                }
            }

            // If no category in the chain has a drawable, the generic "00" icon is used; if that
            // one is missing too, the result stays 0.
            if (resourceId == 0) {
                String name = prefix + (selected ? "big_" : "") + "00";
                resourceId = resources.getIdentifier(name, "drawable", context.getPackageName());
            }

            return resourceId;
        }

        private static String getFilename(objects_category category, boolean selected) {
            boolean hasIcon = category != null && category.getIcon() != null;
            // A null category, or one without an icon, yields the key marker_00, or marker_big_00
            // when selected.
            String categoryId = hasIcon ? category.getIcon().split("\\.")[0] : "00";

            return "marker_" + (selected ? "big_" : "") + categoryId;
        }
    }
}
