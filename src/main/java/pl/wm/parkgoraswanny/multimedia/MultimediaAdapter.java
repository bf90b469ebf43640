/*
 * Shows multimedia list elements as RecyclerView rows, each with a name, an image loaded through
 * ImageLoader and a type label. The owner passes a click listener at construction and fills the
 * rows with setData. onBindViewHolder hands each row's element to its ViewHolder and wires a click
 * that returns that element to the listener. The label follows the same order the fragment uses
 * when a row is tapped: audio first, then gallery images, then video, else the empty label.
 */
package pl.wm.parkgoraswanny.multimedia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.wm.database.lists_elements;
import pl.wm.database.lists_elements_images;
import pl.wm.mobilneapi.data.DataHelpers;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.parkgoraswanny.R;

public class MultimediaAdapter extends RecyclerView.Adapter<MultimediaAdapter.ViewHolder> {

    /**
     * The adapter owns this list. setData copies into it, so later changes to the caller's list
     * don't alter the rows until setData runs again.
     */
    private List<lists_elements> lists_elementsList = new ArrayList<>();
    private OnItemClickListener<lists_elements> onItemClickListener;

    public MultimediaAdapter(OnItemClickListener<lists_elements> onItemClick) {
        onItemClickListener = onItemClick;
    }

    public void setData(List<lists_elements> data) {
        lists_elementsList.clear();
        // addAll throws on a null list, so callers must pass an empty list rather than null.
        // notifyDataSetChanged then redraws every row, since no finer change is known.
        lists_elementsList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_multimedia, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final lists_elements element = lists_elementsList.get(i);
        viewHolder.setElement(element);
        // A new listener is set on every bind and captures this position's element, so a recycled
        // row reports the element it now shows, not an earlier one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(element);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists_elementsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView type;
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            type = (TextView) itemView.findViewById(R.id.type);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        private void setElement(lists_elements element) {
            name.setText(element.getName());
            ImageLoader.getInstance().displayImage(DataHelpers.imageUrl(element.getImage()), image);

            // A non-empty audio name wins even when the element also has images or video. A null
            // or empty one falls through to the image lookups.
            if (element.getAudio() != null && element.getAudio().length() > 0) {
                type.setText(type.getContext().getString(R.string.type_audio));
            } else {
                setMultimediaElement(element);
            }
        }

        public void setMultimediaElement(lists_elements element) {
            // Images, and video when there are no images, are looked up through MObjects on each
            // bind. A null result counts the same as an empty list.
            List<lists_elements_images> imagesList = MObjects.getListElementsImages_Images(element.getId());
            if (imagesList != null && !imagesList.isEmpty()) {
                type.setText(type.getContext().getString(R.string.type_galery));
            } else {
                imagesList = MObjects.getListElementsImages_Video(element.getId());
                if (imagesList != null && !imagesList.isEmpty()) {
                    type.setText(type.getContext().getString(R.string.type_video));
                } else {
                    type.setText(type.getContext().getString(R.string.type_empty));
                }
            }
        }
    }
}
