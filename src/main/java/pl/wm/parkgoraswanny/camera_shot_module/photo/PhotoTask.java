/*
 * Decodes a photo file in the background and copies it into a new mutable ARGB_8888 bitmap of the
 * same size. The bitmap is returned paired with a Canvas that draws on it. Callers override
 * onPostExecute to draw overlays through that canvas on the main thread, then call super, which
 * hides the progress bar. The progress bar is optional: when it is null, neither callback touches
 * it.
 */
package pl.wm.parkgoraswanny.camera_shot_module.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;

public class PhotoTask extends AsyncTask<Bitmap, Void, Pair<Canvas, Bitmap>> {

    private Fragment fragment;
    File photoFromPhone;
    private Canvas c;
    ImageView addOn;
    ProgressBar progressBar;

    public  PhotoTask(Fragment fragment, ImageView addOn,  File photoFromPhone, ProgressBar progressBar ) {
        this.fragment = fragment;
        this.addOn = addOn;
        this.photoFromPhone = photoFromPhone;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        // Shown on the main thread before the decode starts.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected Pair<Canvas, Bitmap> doInBackground(Bitmap... params) {
        return getPhotoBitmap();
    }

    @Override
    protected void onPostExecute(Pair<Canvas, Bitmap> pair) {

        if (progressBar != null) {
            // INVISIBLE rather than GONE, so the bar keeps its place in the layout.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The photo is copied onto a new bitmap so the returned canvas always has a mutable target to
     * draw overlays on.
     */
    public Pair<Canvas, Bitmap> getPhotoBitmap() {
        //photo
        Bitmap photoBmp = BitmapFactory.decodeFile(photoFromPhone.getPath());
        int width = photoBmp.getWidth();
        int height = photoBmp.getHeight();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(photoBmp, 0,0, null);
        // The decoded original is freed once copied, leaving only the copy in memory.
        photoBmp.recycle();
        return new Pair<Canvas, Bitmap>(c,b);
    }
}
