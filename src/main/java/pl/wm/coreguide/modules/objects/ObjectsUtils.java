package pl.wm.coreguide.modules.objects;

import pl.wm.database.objects_content;
import pl.wm.database.objects_contentDao;
import pl.wm.mobilneapi.MobileApi;

public class ObjectsUtils {
    /**
     * The object's street view panorama, or null when it has none.
     */
    public static objects_content getStreetViewContent(long objectId) {
        return MobileApi.getDaoSession().getObjects_contentDao().queryBuilder()
                .where(objects_contentDao.Properties.Object_id.eq(objectId), objects_contentDao.Properties.Type.eq("streetview"))
                .limit(1).unique();
    }
}
