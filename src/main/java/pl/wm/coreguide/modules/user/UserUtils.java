package pl.wm.coreguide.modules.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSummary;

/**
 * The ids of the user's unlocked badges, carried as a JSON array.
 */
public class UserUtils {

    /**
     * An empty or null list gives "[]", never null, so getBadgeIdsFrom reads it back as an empty
     * list.
     */
    public static String getBadgeIdsJsonFrom(List<MQuestsSummary.Stats.Badge> badges) {
        List<Long> ids = new ArrayList<>();
        if (badges != null) {
            for (MQuestsSummary.Stats.Badge badge : badges) {
                ids.add(badge.id);
            }
        }
        return new Gson().toJson(ids);
    }

    /**
     * The ids in the JSON array, or null when there is none or it cannot be read.
     */
    public static List<Long> getBadgeIdsFrom(String json) {
        try {
            // The TypeToken carries the element type, which a plain List.class would lose.
            return json == null ? null : new Gson().<List<Long>>fromJson(json, new TypeToken<List<Long>>() { }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
