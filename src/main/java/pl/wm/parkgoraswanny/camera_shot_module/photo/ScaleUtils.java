/*
 * Loads a picture file as a bitmap that keeps its aspect ratio without cropping. Landscape images
 * are fitted to 1920 pixels wide, and portrait and square images to 1080 pixels high. The result
 * is then turned by its EXIF orientation. Unlike ScalePhotoTask, it writes nothing to disk.
 */
package pl.wm.parkgoraswanny.camera_shot_module.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ScaleUtils {

    public static Bitmap getScaledBitmap(String filePath) {
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        // A file that is not a picture gives none.
        if (bmp == null) {
            return null;
        }
        bmp = getScaledBitmap(bmp, 1920, 1080);

        int rotation = getRotation(filePath);

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(rotation);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        return bmp;

    }


    /**
     * Only shrinks. A landscape image wider than maxWidth, such as 4000x3000, becomes 1920x1440; a
     * portrait 3000x4000 becomes 810x1080; a square 2000x2000 becomes 1080x1080. The int casts
     * drop fractions.
     */
    private static Bitmap getScaledBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {

        float imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        if (imageRatio > 1) {
            if (bitmap.getWidth() > maxWidth) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) maxWidth, (int) (maxWidth / imageRatio), true);
            }
        } else {
            if (bitmap.getHeight() > maxHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (imageRatio * maxHeight), (int) maxHeight, true);
            }
        }
        return bitmap;
    }


    /**
     * Uses the same orientation mapping as ScalePhotoTask; read errors are printed and give 0.
     */
    private static int getRotation(String filename) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(filename);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }
}
