/*
 * Reads the content database through the session that MobileApi holds. Most lookups load by
 * primary key and give null for a missing row. The list queries order by the stored position where
 * the rows are shown in sequence. The marker helpers turn any positioned entity into map marker
 * options titled with its name.
 */
package pl.wm.mobilneapi.data;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.WhereCondition;
import pl.wm.database.DaoSession;
import pl.wm.database.base.PositionBase;
import pl.wm.database.events;
import pl.wm.database.geo_community;
import pl.wm.database.lists_elements;
import pl.wm.database.lists_elementsDao;
import pl.wm.database.lists_elements_images;
import pl.wm.database.lists_elements_imagesDao;
import pl.wm.database.menus;
import pl.wm.database.menusDao;
import pl.wm.database.objects;
import pl.wm.database.quests;
import pl.wm.database.questsDao;
import pl.wm.database.quests_points;
import pl.wm.database.settings;
import pl.wm.database.settingsDao;
import pl.wm.database.trails;
import pl.wm.database.trails_points;
import pl.wm.mobilneapi.MobileApi;

/**
 * Queries of the content database.
 */
public class MObjects {

    /**
     * Fetched on each call rather than kept, because openContentDatabase and
     * replaceContentDatabase put a new session in place and every query must follow it.
     */
    private static DaoSession session() {
        return MobileApi.getDaoSession();
    }

    /**
     * The top-level menus in order, each followed by its children when they are asked for.
     */
    public static List<menus> getDrawerMenus(boolean withChildren) {
        List<menus> result = new ArrayList<>();
        // A top-level menu has a null or zero parent id, the same test that hasParent in MenusBase
        // makes.
        List<menus> topLevel = session().getMenusDao().queryBuilder()
                .whereOr(menusDao.Properties.Parent_id.isNull(), menusDao.Properties.Parent_id.eq(0))
                .orderAsc(menusDao.Properties.Position).list();
        for (menus menu : topLevel) {
            result.add(menu);
            if (withChildren) {
                // The children come from the entity's relation and follow their parent directly:
                // three top-level menus with two children each give a list of nine rows.
                result.addAll(menu.getMenusList());
            }
        }
        return result;
    }

    public static objects getObject(long id) {
        return session().getObjectsDao().load(id);
    }

    /**
     * Ids with no row are skipped, so the list can be shorter than the ids given, and no ids at
     * all give an empty list.
     */
    public static List<objects> getObjects(long... ids) {
        List<objects> result = new ArrayList<>();
        for (long id : ids) {
            objects object = getObject(id);
            if (object != null) {
                result.add(object);
            }
        }
        return result;
    }

    public static events getEvent(long id) {
        return session().getEventsDao().load(id);
    }

    public static lists_elements getListElement(long id) {
        return session().getLists_elementsDao().load(id);
    }

    /**
     * The elements of a list in order, or null when there is no such list.
     */
    public static List<lists_elements> getListElements(long listId) {
        // The list itself is checked first so that a missing list (null) can be told apart from an
        // existing list with no elements (an empty list).
        if (session().getListsDao().load(listId) == null) {
            return null;
        }
        return session().getLists_elementsDao().queryBuilder()
                .where(lists_elementsDao.Properties.List_id.eq(listId))
                .orderAsc(lists_elementsDao.Properties.Position).list();
    }

    public static List<lists_elements_images> getListElementsImages_Images(long elementId) {
        return getListElementsImages(elementId, "image");
    }

    public static List<lists_elements_images> getListElementsImages_Video(long elementId) {
        return getListElementsImages(elementId, "video");
    }

    /**
     * The two conditions are joined with AND, so a row must belong to the element and also have
     * the given media type.
     */
    private static List<lists_elements_images> getListElementsImages(long elementId, String type) {
        return session().getLists_elements_imagesDao().queryBuilder()
                .where(lists_elements_imagesDao.Properties.Element_id.eq(elementId),
                        lists_elements_imagesDao.Properties.Type.eq(type)).list();
    }

    public static trails getTrail(long id) {
        return session().getTrailsDao().load(id);
    }

    public static trails_points getTrailPoint(long id) {
        return session().getTrails_pointsDao().load(id);
    }

    public static List<geo_community> getAllCommunities() {
        return session().getGeo_communityDao().loadAll();
    }

    /**
     * All quests, or only those that are not tests.
     */
    public static List<quests> getAllQuests(boolean withTests) {
        if (withTests) {
            return session().getQuestsDao().loadAll();
        }
        // A null flag counts as not a test, so rows that lack the flag are kept.
        return session().getQuestsDao().queryBuilder()
                .whereOr(questsDao.Properties.Test.isNull(), questsDao.Properties.Test.eq(false)).list();
    }

    public static List<quests> getAllPriorityQuests() {
        return session().getQuestsDao().queryBuilder().where(questsDao.Properties.Priority.eq(true)).list();
    }

    public static boolean isSliderToggleEnabled() {
        // The setting counts as on only for the value "1" or "true" in any case; a missing row or
        // any other value means off.
        settings setting = session().getSettingsDao().queryBuilder()
                .where(settingsDao.Properties.Name.eq("slider_toggle")).unique();
        return setting != null && ("1".equals(setting.getValue()) || "true".equalsIgnoreCase(setting.getValue()));
    }

    public static MarkerOptions getMarker(objects object) {
        return getMarker(object, object.getName());
    }

    public static MarkerOptions getMarker(trails_points point) {
        return getMarker(point, point.getName());
    }

    public static MarkerOptions getMarker(quests_points point) {
        return getMarker(point, point.getName());
    }

    /**
     * All three public overloads share this, taking the entity's position from PositionBase.
     */
    private static MarkerOptions getMarker(PositionBase place, String title) {
        return new MarkerOptions().position(place.getPosition()).title(title);
    }
}
