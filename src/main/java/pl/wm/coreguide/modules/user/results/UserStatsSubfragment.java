/*
 * Builds the stats panel in code. newInstance stores the stats as JSON, or null, in the arguments,
 * and onCreateView reads them back to choose between the stats line and the no-stats note. For a
 * signed-in user it also adds an avatar image that opens the image selector. onActivityResult
 * copies the chosen file into the cached avatar file and uploads it. On success it updates the
 * drawer, clears the image loader's caches and reloads the avatar.
 */
package pl.wm.coreguide.modules.user.results;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.libraries.imageloader.WMImageConfiguration;
import pl.wm.coreguide.libraries.imageselector.MultiImageSelectorActivity;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.mobilneapi.UserCache;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.callbacks.MBaseCallback;
import pl.wm.mobilneapi.network.callbacks.wrapers.MBase;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSummary;
import pl.wm.mobilneapi.ui.controllers.fragments.ContextFragment;
import pl.wm.mobilneapi.ui.helpers.MHelper;
import pl.wm.mobilneapi.util.FileHelpers;
import pl.wm.mobilneapi.util.ToastHelper;

/**
 * The user and their stats: points, completed quest points and place in the standings, or a note
 * that there are none. A signed-in user can tap the avatar to send a new one.
 */
public class UserStatsSubfragment extends ContextFragment {
    public static final String STATS = "UserStatsSubfragment.STATS";
    /**
     * Request code that ties the selector's result to onActivityResult; results carrying any other
     * code are ignored there.
     */
    private static final int AVATAR_REQUEST = 71;

    /**
     * Created in onCreateView only when a user is signed in; showAvatar draws into it.
     */
    private ImageView mAvatar;

    static UserStatsSubfragment newInstance(MQuestsSummary.Stats stats) {
        UserStatsSubfragment fragment = new UserStatsSubfragment();
        Bundle args = new Bundle(1);
        // A null stats value is stored as a null string, so onCreateView can tell that there are
        // no stats and show the note instead.
        args.putString(STATS, stats == null ? null : new Gson().toJson(stats));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels serves as the padding and, times four, as the avatar's side: at density
        // 2 that is 32 px padding and a 128 px avatar.
        int padding = (int) CoreUtils.dpToPx(getContext(), 16);
        view.setPadding(padding, padding, padding, padding);
        UserPreferences user = UserPreferences.getInstance();
        if (user.hasUser()) {
            mAvatar = new ImageView(getContext());
            view.addView(mAvatar, new LinearLayout.LayoutParams(padding * 4, padding * 4));
            showAvatar();
            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the selector for a count of one image; the answer comes back to
                    // onActivityResult under AVATAR_REQUEST.
                    startActivityForResult(new Intent(getContext(), MultiImageSelectorActivity.class)
                            .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1), AVATAR_REQUEST);
                }
            });
        }
        CoreUtils.addText(view, user.hasUser() ? user.getName() : getString(R.string.results_guest), 20);
        String json = getArguments().getString(STATS);
        MQuestsSummary.Stats stats = json == null ? null : new Gson().fromJson(json, MQuestsSummary.Stats.class);
        if (stats == null) {
            CoreUtils.addText(view, getString(R.string.results_no_stats), 16);
        } else {
            CoreUtils.addText(view, getString(R.string.results_stats, stats.points, stats.completed, stats.position), 16);
        }
        return view;
    }

    private void showAvatar() {
        // The URL depends only on the user's id, so it stays the same after a new avatar is sent;
        // onMSuccess clears the caches so that this call fetches the new image.
        ImageLoader.getInstance().displayImage(MHelper.getUserImageUrl(UserPreferences.getInstance().getId()), mAvatar,
                WMImageConfiguration.displayImageOptions(R.color.placeholder));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The paths are read before the request code is checked, so a null data intent counts as
        // no selection. It returns early together with other request codes, cancelled results and
        // empty lists.
        List<String> paths = data == null ? null : data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        if (requestCode != AVATAR_REQUEST || resultCode != Activity.RESULT_OK || paths == null || paths.isEmpty()) {
            return;
        }
        final File avatar = UserCache.getAvatarFile();
        // The first chosen image is copied over the cached avatar file, and that copy is what gets
        // uploaded and what the drawer shows.
        FileHelpers.copyFile(paths.get(0), avatar.getPath(), false);
        MConnection.get().sendAvatar(avatar, new MBaseCallback<MBase>() {
            @Override
            protected void onMSuccess(MBase result) {
                DrawerManager.getInstance().setAvatar(avatar);
                // Both caches are cleared whole, not just this URL's entry, so every image the
                // loader shows later is fetched again.
                ImageLoader.getInstance().getMemoryCache().clear();
                ImageLoader.getInstance().getDiskCache().clear();
                // The answer may arrive after the fragment has left its activity; the avatar is
                // redrawn only while the fragment is attached.
                if (isAdded()) {
                    showAvatar();
                }
            }

            @Override
            public void onMError(String error) {
                ToastHelper.showCenter(getContext(), error, false);
            }
        });
    }
}
