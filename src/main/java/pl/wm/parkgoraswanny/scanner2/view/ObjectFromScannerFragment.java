/*
 * Object screen opened from a scanned code that, on its first creation, also opens one kind of the
 * object's media. newInstance packs the object id, title, subtitle, list flag and a type code into
 * the arguments. onCreate reads the type and calls startObjectModule, which loads the object
 * through MObjects and picks the gallery, video, audio or visualization by that code.
 */
package pl.wm.parkgoraswanny.scanner2.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import pl.wm.coreguide.modules.gallery.GalleryActivity;
import pl.wm.coreguide.modules.objects.ObjectsMainFragment;
import pl.wm.coreguide.modules.video.VideoFragement;
import pl.wm.database.objects;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.parkgoraswanny.PAActivity;

public class ObjectFromScannerFragment extends ObjectsMainFragment {
    public static final String TYPE = "ObjectsMainFragment.TYPE";
    public String type;

    public static ObjectFromScannerFragment newInstance(String title, String subtitle, long objectsId, boolean showList,
                                                        String type) {
        ObjectFromScannerFragment fragment = new ObjectFromScannerFragment();
        // The keys are those that ObjectsMainFragment reads. TYPE is only read here.
        Bundle args = new Bundle(5);
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);
        args.putLong(OBJECT_ID, objectsId);
        args.putBoolean(SHOW_LIST, showList);
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }

        // This runs in onCreate, so the media starts before this fragment's view exists. A
        // fragment recreated from saved state has opened it already.
        if (savedInstanceState == null) {
            startObjectModule(type);
        }
    }

    public void startObjectModule(String type)
    {
        // getObjectId comes from the superclass. When no object is found, no media opens.
        objects object = MObjects.getObject(getObjectId());

        if (object != null) {
            // A null type would make this switch throw, so the type must be set whenever the
            // object exists. Codes other than the four listed open nothing.
            switch (type) {
                case "g":
                    onGalleryClick(object);
                    break;
                case "v":
                    // Video and visualization both open in VideoFragement; the flag is true for
                    // video and false for visualization.
                    onMediaClick(object.getVideo(), true);
                    break;
                case "m":
                    onAudioClick(object.getAudio());
                    break;
                case "w":
                    onMediaClick(object.getVisualization(), false);
                    break;
                default:
                    break;
            }

        }
    }


    public void onGalleryClick(objects object) {
        // Starts the gallery at index 0 with the object's gallery image URLs.
        GalleryActivity.start(getActivity(), object.getName(), object.getGalleryImagesUrls(), 0);
    }

    public void onAudioClick(String link) {
        if (link == null || link.length() < 1) {
            return;
        }
        // The link goes to whatever app handles ACTION_VIEW for it.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(webIntent);
    }

    public void onMediaClick(String link, boolean isVideo) {
        if (link == null || link.length() < 1) {
            return;
        }
        ((PAActivity) getActivity()).attachFragment(VideoFragement.newInstance(link, isVideo), "VideoFragement", true);
    }
}
