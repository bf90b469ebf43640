/*
 * doInBackground runs off the UI thread, while onPreExecute and onPostExecute show and hide the
 * optional progress bar on the UI thread around it. It chains getScaledBitmap, getRotation and
 * storeImage, and keeps the working image in the scaledBitmap field. Scaling happens before
 * rotation, so the frame is chosen from the stored pixel layout. An image tagged 90 or 270 degrees
 * therefore ends with its sides swapped, so 1920x1080 becomes 1080x1920.
 */
package pl.wm.parkgoraswanny.camera_shot_module.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.wm.parkgoraswanny.camera_shot_module.camera.PhotoHelper;

/**
 * Decodes a photo file, shrinks it to fit 1920x1080, applies its EXIF rotation and writes the
 * result as a PNG to a shared temp file, returning the bitmap, or null when the file gives no
 * picture or the result cannot be stored.
 */
public class ScalePhotoTask extends AsyncTask<Void, Void, Bitmap> {
    private File file;
    private ProgressBar progressBar;
    private Bitmap scaledBitmap;

    public ScalePhotoTask(ProgressBar progressBar, File file) {
        this.progressBar = progressBar;
        this.file = file;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // decodeFile returns null for an unreadable file, which gives no picture.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return null;
        }

        scaledBitmap = getScaledBitmap(bitmap);

        int rotation = getRotation(file.getAbsolutePath());

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(rotation);
            // createBitmap with the matrix returns a new rotated copy; the final true turns on
            // filtering.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        }

        Log.i("TEST PROP", scaledBitmap.getWidth() + " X " + scaledBitmap.getHeight());
        //store photo; a picture that could not be stored is not handed on
        if (storeImage(scaledBitmap) == null) {
            return null;
        }

        return scaledBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // The result is not used here; the bar is hidden whether the task produced a bitmap or
        // null.
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Picks a case by the longer side. Portrait taller than 1920: the height becomes 1920 and the
     * width shrinks by the same ratio; for 3000x4000, prop 0.75, diff 2080 and reduction 1560 give
     * 1440x1920, then 180 px are cut from each side to reach 1080x1920. Otherwise, wider than 1920
     * (squares included): 4000x3000 becomes 1920x1440 and is cropped 180 px top and bottom to
     * 1920x1080, and 2000x2000 becomes 1920x1920, cropped to 1920x1080. Anything else is returned
     * unchanged.
     */
    private Bitmap getScaledBitmap(Bitmap bmp){
        Bitmap readyBitmap;
        float bmpWidth = bmp.getWidth();
        float bmpHeight = bmp.getHeight();

        if (bmpWidth < bmpHeight && bmpHeight > 1920) {
            float prop = bmpWidth/bmpHeight;
            float diff = bmpHeight - 1920;
            int reduction = Math.round(diff*prop);
            // The final false scales without filtering.
            Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() - reduction, 1920, false);

            //fix if width bigger than 1080
            if(scaledBmp.getWidth() > 1080)
                readyBitmap = Bitmap.createBitmap(scaledBmp, (scaledBmp.getWidth() - 1080)/2, 0, 1080, 1920);
            else
                readyBitmap = scaledBmp;

        } else if (bmpWidth > 1920) {
            float prop = bmpHeight/bmpWidth;
            float diff = bmpWidth - 1920;
            int reduction = Math.round(diff*prop);
            Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, 1920, bmp.getHeight() - reduction, false);

            //fix if height bigger than 1080
            if(scaledBmp.getHeight() > 1080)
                readyBitmap = Bitmap.createBitmap(scaledBmp, 0, (scaledBmp.getHeight() - 1080)/2, 1920, 1080);
            else
                readyBitmap = scaledBmp;

        } else
            readyBitmap = bmp;

        return readyBitmap;
    }

    /**
     * Returns the written file or null; a null from getOutput, a failed open, or a failed write or
     * close each return null. Any earlier temp file is deleted first, so each run replaces the
     * last result.
     */
    private File storeImage(Bitmap image) {
        File pictureFile = getOutput();
        if (pictureFile == null) {
            return null;
        }

        if (pictureFile.exists())
            pictureFile.delete();
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 90 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return pictureFile;
    }

    /**
     * Create output image file
     * @return image location
     */
    public File getOutput() {
        return PhotoHelper.getOutputMediaFile("IMG_temp.jpg");
    }

    /**
     * Maps the EXIF orientation tag to degrees for preRotate. A missing tag reads as normal.
     * Flipped or other orientations, and an unreadable file, give 0.
     */
    private int getRotation(String filename) {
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
