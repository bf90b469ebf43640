/*
 * Shows one object's details as HTML in a web view, with up to four media buttons beside it.
 * newInstance puts the id in the arguments. bind first lets the base class bind its own views,
 * then finds the web view and the buttons. setupViews works only once mObject is set. It shows
 * each button only when its link string is non-empty and wires its click. Audio opens an
 * ACTION_VIEW intent, video and animation push a VideoFragement through the hosting activity, and
 * gallery opens at index 0. The HTML comes from getWebViewContent, which subclasses can override.
 */
package pl.wm.coreguide.modules.objects.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.activities.BasicActivity;
import pl.wm.coreguide.modules.video.VideoFragement;
import pl.wm.coreguide.view.WMWebView;

public class ObjectDetailsWebFragment extends ObjectDetailsBaseFragment {

    public static ObjectDetailsWebFragment newInstance(long id) {
        ObjectDetailsWebFragment detailsFragment = new ObjectDetailsWebFragment();
        Bundle args = new Bundle(1);
        // The key is the base class's, so it can read the id whatever subclass is built.
        args.putLong(OBJECT, id);
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    private WMWebView mWebView;
    private ImageView audio;
    private ImageView video;
    private ImageView gallery;
    private ImageView animation;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_object_web_details;
    }

    @Override
    protected void bind(View view) {
        // The base views must be bound first, because the base setup may rely on them.
        super.bind(view);
        mWebView = (WMWebView) view.findViewById(R.id.webView);
        // Any of these buttons may be missing from a given layout, so each setup method
        // null-checks its field before using it.
        audio = (ImageView) view.findViewById(R.id.audio);
        video = (ImageView) view.findViewById(R.id.video);
        gallery = (ImageView) view.findViewById(R.id.gallery);
        animation = (ImageView) view.findViewById(R.id.animation);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // With no object loaded, every view keeps its layout defaults and no listeners are set.
        if (mObject != null) {
            setupAudio();
            setupGallery();
            setupVideo();
            setupAnimation();
            String webViewContent = getWebViewContent();
            // hide the web view when the HTML has no visible text
            String content = Html.fromHtml(webViewContent).toString().trim();
            // For example, "<p> </p>" becomes "" after fromHtml and trim, so the view is GONE. The
            // HTML is still loaded on the next line, so it is ready if the view is shown again.
            mWebView.setVisibility(!content.isEmpty() ? View.VISIBLE : View.GONE);
            mWebView.loadContent(webViewContent);
        }
    }

    public void setupAudio() {
        if (audio != null) {
            // The listener is attached whether or not the button is shown. A GONE button gets no
            // clicks, so an empty link is never parsed.
            audio.setVisibility((mObject.getAudio() != null && mObject.getAudio().length() > 0) ? View.VISIBLE : View.GONE);
            audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mObject.getAudio()));
                    startActivity(webIntent);
                }
            });
        }
    }

    public void setupGallery() {
        if (gallery != null) {
            gallery.setVisibility((mObject.getImage() != null && mObject.getImage().length() > 0) ?
                    View.VISIBLE : View.GONE);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery always opens at its first position, 0.
                    onGalleryClick(0);
                }
            });
        }
    }

    public void setupVideo() {
        if (video != null) {
            video.setVisibility((mObject.getVideo() != null && mObject.getVideo().length() > 0) ? View.VISIBLE : View.GONE);
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video button passes true and the animation button passes false, so
                    // VideoFragement can tell the two sources apart.
                    watchVideo(mObject.getVideo(), true);
                }
            });
        }
    }

    public void setupAnimation() {
        if (animation != null) {
            animation.setVisibility((mObject.getVisualization() != null &&
                    mObject.getVisualization().length() > 0) ? View.VISIBLE : View.GONE);
            animation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    watchVideo(mObject.getVisualization(), false);
                }
            });
        }
    }

    /**
     * Null or empty links are ignored. The hosting activity must be a BasicActivity, or the cast
     * throws ClassCastException.
     */
    public void watchVideo(String link, boolean isVideo) {
        if (link != null && link.length() >= 1)
            ((BasicActivity) getActivity()).attachFragment(VideoFragement.newInstance(link, isVideo),
                    VideoFragement.class.getSimpleName(), true);
    }

    /**
     * Subclasses can override this to supply different HTML. This version passes true to
     * getNotNullDescription.
     */
    protected String getWebViewContent() {
        return mObject.getNotNullDescription(true);
    }
}
