/*
 * Lists objects in a RecyclerView, one row_restaurant row per object. setData copies the given
 * list into the adapter's own list and redraws every row. Each holder fills in the name, area
 * name, formatted distance and photo of the object it is bound to. The photo is loaded through
 * Universal Image Loader with options built once in the constructor. A tap on a row's clickable
 * area reports that row's current object to the ItemClickListener.
 */
package pl.wm.coreguide.modules.objects.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.interfaces.ItemClickListener;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.database.objects;
import pl.wm.mobilneapi.ui.helpers.MImageConfiguration;

public class ObjectsListAdapter extends RecyclerView.Adapter<ObjectsListAdapter.ObjectViewHolder> {

    /**
     * This is the adapter's own copy. Later changes to a list passed to setData do not reach it.
     */
    private List<objects> mObjectsList = new ArrayList<>();
    private ItemClickListener<objects> mClickListener;

    private DisplayImageOptions mImageOptions;

    public ObjectsListAdapter(ItemClickListener<objects> clickListener) {
        mClickListener = clickListener;
        // The options are built once here and shared by all rows. A subclass override of
        // getDisplayImageOptions runs before that subclass's own fields are set.
        mImageOptions = getDisplayImageOptions();
    }

    public void setData(List<objects> objectsList) {
        // Clear then addAll replaces the whole contents. A null list makes addAll throw
        // NullPointerException after the old data is already gone.
        mObjectsList.clear();
        mObjectsList.addAll(objectsList);
        // Every row is rebound, with no per-item animations.
        notifyDataSetChanged();
    }

    protected DisplayImageOptions getDisplayImageOptions() {
        return MImageConfiguration.displayImageOptions(R.color.placeholder);
    }

    @Override
    public ObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot set to false, because RecyclerView adds it to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_restaurant, parent, false);
        return new ObjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ObjectViewHolder holder, int position) {
        objects object = mObjectsList.get(position);
        holder.setObject(object);
    }

    @Override
    public int getItemCount() {
        return mObjectsList.size();
    }

    /**
     * The class is non-static so rows can reach the adapter's listener and image options.
     */
    public class ObjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private objects mObject;

        private View rootView;
        private TextView nameTextView;
        private TextView addressTextView;
        private TextView distanceTextView;
        private ImageView photoImageView;

        public ObjectViewHolder(View itemView) {
            super(itemView);
            bind(itemView);
        }

        private void bind(View view) {
            nameTextView = (TextView) view.findViewById(R.id.restaurantName);
            addressTextView = (TextView) view.findViewById(R.id.restaurantCity);
            distanceTextView = (TextView) view.findViewById(R.id.restaurantDistance);
            photoImageView = (ImageView) view.findViewById(R.id.restaurantImage);

            rootView = view.findViewById(R.id.relativeRestaurant);
            // Only the relativeRestaurant view takes clicks, and the holder itself handles them.
            rootView.setOnClickListener(this);
        }

        public void setObject(objects object) {
            // Holders are reused across positions, so the stored object is replaced on each bind.
            // A click therefore reports the object now shown.
            mObject = object;
            setupViews();
        }

        protected void setupViews() {
            nameTextView.setText(mObject.getName());
            addressTextView.setText(mObject.getAreaName());
            distanceTextView.setText(CoreUtils.getReadableDistance(mObject.getDistance()));
            ImageLoader.getInstance().displayImage(mObject.getImageUrl(), photoImageView, mImageOptions);
        }

        @Override
        public void onClick(View v) {
            // A missing listener, or a holder that was never bound, makes the click do nothing.
            if (mClickListener != null && mObject != null) {
                mClickListener.onItemClicked(mObject);
            }
        }
    }
}
