/*
 * Lists the multimedia elements of one fixed list and opens the media of the element tapped.
 * onCreateView inflates the layout, then bind finds the RecyclerView, then setupViews loads the
 * elements and attaches a MultimediaAdapter that calls back into onItemClick; bind must run before
 * setupViews. A tap opens audio in an outside viewer, images in GalleryActivity or the first video
 * in a VideoFragement, and otherwise shows the empty message.
 */
package pl.wm.parkgoraswanny.multimedia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.modules.gallery.GalleryActivity;
import pl.wm.coreguide.modules.video.VideoFragement;
import pl.wm.coreguide.utils.AlertDialogManager;
import pl.wm.database.lists_elements;
import pl.wm.database.lists_elements_images;
import pl.wm.mobilneapi.data.DataHelpers;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.parkgoraswanny.PAActivity;
import pl.wm.parkgoraswanny.R;

public class MultimediaFragment extends DrawerBaseFragment implements OnItemClickListener<lists_elements> {

    public static final String TAG = "MultimediaFragment";

    private RecyclerView recyclerView;
    private MultimediaAdapter adapter;

    public static MultimediaFragment newInstance() {
        Bundle args = new Bundle();
        MultimediaFragment fragment = new MultimediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Fragment lifecycle methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multimedia, container, false);
        bind(v);
        setupViews();
        return v;
    }

    public void bind(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
    }

    public void setupViews() {
        // A null result shows an alert and leaves the list with no adapter. An empty list still
        // attaches an adapter that has no rows.
        List<lists_elements> data = MObjects.getListElements(396L) ;
        if (data == null){
            AlertDialogManager.get().show(getContext(), getString(R.string.type_empty));
        }else {
            adapter = new MultimediaAdapter(this);
            adapter.setData(data);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }
    }

    // DrawerBaseFragment methods
    @Override
    public String getTitle() {
        return getString(R.string.multimedia);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }

    @Override
    public void onItemClick(lists_elements item) {
        List<lists_elements_images> element = MObjects.getListElementsImages_Images(item.getId());
        // Both checks cover a tap that arrives after the fragment is detached, when starting an
        // activity or casting the activity would fail.
        if (getContext() != null && getActivity() != null) {
            // The branch order matches the adapter's type label (audio, then images, then video),
            // so the action fits the label shown on the row.
            if (item.getAudio() != null && item.getAudio().length() > 0) {
                // The audio field holds a file name, which is appended to a fixed media base
                // address and opened through onAudioClick.
                onAudioClick("https://mobile.example/media/" +item.getAudio());
            } else if (element != null && !element.isEmpty()) {
                // Opens the gallery at the first image, index 0.
                GalleryActivity.start(getActivity(), item.getName(), getImageUrlList(element), 0);
            } else {
                element = MObjects.getListElementsImages_Video(item.getId());
                // Only the first video entry is played. Its image field is passed as the video
                // link with isVideo true, and the cast requires the host activity to be a
                // PAActivity.
                if (element != null && !element.isEmpty()) {
                    ((PAActivity) getActivity()).attachFragment(VideoFragement.newInstance(element.get(0).getImage(),true), "VideoFragement", true);
                } else {
                    AlertDialogManager.get().show(getContext(), getString(R.string.type_empty));

                }
            }
        }
    }

    public void onAudioClick(String link) {
        // A null or empty link does nothing, so no intent is started with an empty Uri.
        if (link == null || link.length() < 1) {
            return;
        }
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(webIntent);
    }

    private ArrayList<String> getImageUrlList(List<lists_elements_images> images) {
        ArrayList<String> result = new ArrayList<>();
        // Keeps the order of the image entries, so gallery position 0 shows the first entry's
        // image.
        for (lists_elements_images image : images) {
            result.add(DataHelpers.imageUrl(image.getImage()));
        }
        return result;
    }


}
