/*
 * Builds the badge section of the results screen, with badges grouped by quest. newInstance turns
 * the summary's earned badges into a JSON string of ids and stores it in the arguments. onCreate
 * parses that string back into a list of ids. onCreateView then fills mBadgesLayout with one row
 * per priority quest that has badges, with separator views between rows. Each badge shows its icon
 * and name, and the icon is greyed out when the badge's id is not among the earned ids, so that
 * list must be ready before setupViews runs.
 */
package pl.wm.coreguide.modules.user.results;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.libraries.imageloader.WMImageConfiguration;
import pl.wm.coreguide.modules.user.UserUtils;
import pl.wm.database.quests;
import pl.wm.database.quests_badges;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSummary;
import pl.wm.mobilneapi.ui.controllers.fragments.ContextFragment;

public class UserBadgesSubfragment extends ContextFragment {

    public static final String TAG = "UserBadgesSubfragment";

    /**
     * Argument key whose value is the JSON string of earned badge ids built in newInstance.
     */
    public static final String BADGE_IDS = "UserBadgesSubfragment.BADGE_IDS";

    // views


    public LinearLayout mBadgesLayout;

    // params

    private String mJson;
    /**
     * Ids of the badges the user has earned, read by addBadge; after onCreate it is never null,
     * only empty.
     */
    private List<Long> mUserBadgeIdsList;

    /**
     * The badges are packed into a single JSON string, so the Bundle holds just one String
     * argument.
     */
    static UserBadgesSubfragment newInstance(List<MQuestsSummary.Stats.Badge> badgesList) {
        UserBadgesSubfragment result = new UserBadgesSubfragment();

        Bundle args = new Bundle(1);
        args.putString(BADGE_IDS, UserUtils.getBadgeIdsJsonFrom(badgesList));

        result.setArguments(args);
        return result;
    }

    // ========= LIFECYCLE METHODS

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        if (getArguments() != null) {

            mJson = getArguments().getString(BADGE_IDS, null);
        }

        // mJson is still null here when there were no arguments; the fallback below turns a null
        // parse result into an empty list, so every badge is then shown as locked.
        mUserBadgeIdsList = UserUtils.getBadgeIdsFrom(mJson);
        if (mUserBadgeIdsList == null) {
            mUserBadgeIdsList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subfragment_user_badges, container, false);

        bind(view);

        setupViews();

        return view;
    }

    // ========= BIND, SETUP VIEWS METHODS

    private void bind(View view) {

        mBadgesLayout = (LinearLayout)view.findViewById(R.id.layout_badges);
    }

    private void setupViews() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<quests> questsList = MObjects.getAllPriorityQuests();

        // A separator goes only between quest rows, never before the first one.
        for(int i = 0; i < questsList.size(); i++) {

            // Checking the child count, rather than the index, keeps badge-less quests from
            // producing separators: for quests A (no badges), B and C, A adds nothing, B sees 0
            // children and gets no separator, and C sees B's row and gets one.
            if(mBadgesLayout.getChildCount() > 0 && !questsList.get(i).getQuests_badgesList().isEmpty()) {
                addSeparator(inflater);
            }

            addQuestBadges(questsList.get(i), inflater);
        }
    }

    // ========= VIEW METHODS

    public void addSeparator(LayoutInflater inflater) {

        inflater.inflate(R.layout.view_user_results_badges_separator, mBadgesLayout, true);
    }

    public void addQuestBadges(quests quest, LayoutInflater inflater) {

        // Quests with no badges add no row.
        if(!quest.getQuests_badgesList().isEmpty()) {

            // With attachToRoot false the inflater returns the row itself rather than the parent,
            // and the next line adds it explicitly.
            LinearLayout row = (LinearLayout) inflater
                    .inflate(R.layout.row_user_badges, mBadgesLayout, false);

            mBadgesLayout.addView(row);

            TextView questNameTextView = (TextView) row.findViewById(R.id.textview_badges_quest_name);
            questNameTextView.setText(quest.getName());



            // All of a quest's badges go into the same inner layout_badges_row container of that
            // row.
            for(quests_badges badge : quest.getQuests_badgesList()) {

                addBadge(badge,
                        (LinearLayout) row.findViewById(R.id.layout_badges_row),
                        inflater);
            }
        }
    }

    public void addBadge(quests_badges badge, LinearLayout parent, LayoutInflater inflater) {

        // With a null root, the layout_ attributes of the badge layout's XML root are not applied,
        // and parent.addView gives it default layout params.
        LinearLayout badgeLayout = (LinearLayout) inflater
                .inflate(R.layout.view_user_results_badge, null);

        ImageView iconImageView = (ImageView) badgeLayout.findViewById(R.id.image);
        TextView nameTextView = (TextView) badgeLayout.findViewById(R.id.name);

        ImageLoader.getInstance().displayImage(badge.getImageUrl(),
                                                iconImageView,
                                                WMImageConfiguration.instantDisplayImageOptions(R.color.transparent));

        // A badge counts as unlocked only when its id appears in the earned ids taken from the
        // summary.
        boolean isUnlocked = mUserBadgeIdsList.contains(badge.getId());

        if(!isUnlocked){

            // Saturation 0 turns the icon greyscale; the filter stays on the ImageView, so it also
            // applies to the image the loader sets later.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            iconImageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }

        nameTextView.setText(badge.getName());

        parent.addView(badgeLayout);
    }
}
