package pl.wm.database.base;

import pl.wm.mobilneapi.data.DataHelpers;

/**
 * A badge of a quest.
 */
public abstract class QuestsBadgesBase {
    public abstract String getImage();

    public String getImageUrl() {
        // Null when there is no image; see DataHelpers.imageUrl.
        return DataHelpers.imageUrl(getImage());
    }
}
