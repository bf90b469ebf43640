/*
 * Fills a list with icon images and, when an item is tapped, shows that item's name in a toast and
 * loads the matching full image into a shared FloatingImageView. The icon, full-image and
 * animalNames arrays are all indexed by adapter position. The icon array sets the item count, so
 * the other two must be at least as long. Glide loads both the icons and the full images; the full
 * image arrives as a Bitmap and is passed to the floating view together with its resource id.
 */
package pl.wm.parkgoraswanny.camera_shot_module.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.view.FloatingImageView;

public class CaptainAdapter extends RecyclerView.Adapter<CaptainAdapter.ViewHolder> {

    private int[] mIconRes;
    private int[] mImageRes;
    private FloatingImageView mPictureImageView;

    public CaptainAdapter(int[] iconRes, int[] imageRes, FloatingImageView pictureImageView) {
        mIconRes = iconRes;
        mImageRes = imageRes;
        mPictureImageView = pictureImageView;
    }

    @Override
    public CaptainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myimageview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The icon for this row comes from mIconRes at the same position that later picks the name
        // and the full image.
        holder.setElement(mIconRes[position]);
        // The listener captures the position at bind time, so a tap always refers to the row as it
        // was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context comes from the floating view rather than the row, so the toast and
                // the load work through the view that will show the picture.
                Context context =  mPictureImageView.getContext();
                String[] animalNames = context.getResources().getStringArray(R.array.animalNames);
                Toast toast = Toast.makeText(context , animalNames[position], Toast.LENGTH_SHORT);
                toast.show();
                // The image is loaded as a Bitmap because FloatingImageView.setImageBitmap takes
                // the bitmap together with its resource id.
                Glide.with(context).load(mImageRes[position]).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mPictureImageView.setImageBitmap(resource , mImageRes[position]);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIconRes.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;

        public ViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.img);
        }

        /**
         * Loads a drawable resource id into the row's image view through Glide.
         */
        public void setElement(int id) {
            Glide.with(mImageView.getContext()).load(id).into(mImageView);
        }
    }

}
