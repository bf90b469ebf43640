package pl.wm.parkgoraswanny.camera_shot_module.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for building bitmaps and choosing camera picture sizes.
 */
public class PhotoHelper {

    /**
     * Returns rotated bitmap
     *
     * @param source Source bitmap.
     * @param angle  Angle to rotate by.
     * @return Rotated bitmap.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Returns appropriately rotated bitmap
     *
     * @param bmp Source bitmap.
     * @return Rotated bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bmp) {
        Bitmap result;
        ExifInterface ei = null;
        try {
            // The bitmap is written out as PNG, then read back for an EXIF orientation tag. If the
            // file cannot be written or opened, the input is returned unchanged.
            File img = saveBitmapAsFile(bmp);
            if (img == null) {
                return bmp;
            }
            ei = new ExifInterface(img.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return bmp;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                result = rotateImage(bmp, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = rotateImage(bmp, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = rotateImage(bmp, 270);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                result = bmp;
                break;
        }
        return result;
    }

    /**
     * Returns bitmap, flipped vertically or horizontally.
     *
     * @param source Source bitmap.
     * @return Flipped bitmap.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean vertical) {
        Matrix matrix = new Matrix();
        // The vertical flag mirrors left to right, by negating x. When the flag is false, it
        // mirrors top to bottom.
        if (vertical)
            matrix.preScale(-1.0f, 1.0f);
        else
            matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /**
     * Gets a file based on name.
     *
     * @param name Name of the file.
     * @return Handle to the file.
     */
    public static File getOutputMediaFile(String name) {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists()) {
            // Returns null if the Pictures folder cannot be created. Callers treat a null result
            // as a save failure.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + name);
    }

    /**
     * Saves bitmap as a file.
     *
     * @param bmp Bitmap to save.
     * @return Handle to the file, or null when it could not be written.
     */
    public static File saveBitmapAsFile(Bitmap bmp) {
        File result = getOutputMediaFile("IMG_temporary.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(result);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns list of sizes, that have the same propotions as Preview.
     */
    public static List<Camera.Size> getPictureSizesForPreview(Camera.Size previewSize, List<Camera.Size> allSizes) {
        float desiredProp = (float) previewSize.width / previewSize.height;
        List<Camera.Size> result = new ArrayList<>();

        for (Camera.Size size: allSizes) {
            float prop = (float) size.width / size.height;
            // Aspect ratios are compared with exact float equality. For example, 1920x1080 and
            // 1280x720 both give 1.7777778 and match.
            if (prop == desiredProp) {
                result.add(size);
            }
        }
        return result;
    }

    /**
     * Returns null when no width falls in the inclusive range. Despite the parameter names, the
     * activity passes height limits, and these are compared against width.
     */
    public static Camera.Size getMaxSizeFromRange(List<Camera.Size> propSizes, int minWidth, int maxWidth) {
        Camera.Size result = null;
        for (Camera.Size size: propSizes) {
            if (minWidth <= size.width && size.width <= maxWidth) {
                if (result == null || size.width > result.width) {
                    result = size;
                }
            }
        }
        return result;
    }

    public static Camera.Size getClosestSize(List<Camera.Size> propSizes, int expWidth) {
        Camera.Size result = null;
        int minDiff = 0;
        for (Camera.Size size: propSizes) {
            int diff = Math.abs(size.width - expWidth);
            // When two sizes are equally close, the first one in the list is kept. An empty list
            // returns null.
            if (result == null || diff < minDiff) {
                result = size;
                minDiff = diff;
            }
        }
        return result;
    }
}
