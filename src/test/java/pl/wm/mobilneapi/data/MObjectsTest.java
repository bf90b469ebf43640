/*
 * Reads the bundled object database through MObjects and checks several behaviours: drawer menu
 * order and nesting, list lookups, sorting of trail and quest points, where a trail point's audio
 * comes from, and quest filtering. Every expected id and count is tied to the contents of that
 * shipped database, so changing the data means changing these numbers.
 */
package pl.wm.mobilneapi.data;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.wm.database.menus;
import pl.wm.database.quests_points;
import pl.wm.database.trails_points;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MObjectsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void drawerMenusComeInOrderEachTopLevelMenuFollowedByItsChildren() {
        List<String> names = new ArrayList<>();
        for (menus menu : MObjects.getDrawerMenus(true)) {
            // Each menu is encoded as its id, plus "<" for a child row and "-" for a separator, so
            // one list comparison checks order, nesting and separators together.
            names.add(menu.getId() + (menu.hasParent() ? "<" : "") + (menu.isSeparator() ? "-" : ""));
        }
        // With true the flat list puts children 21, 22 and 23 straight after their parent 2,
        // giving 17 entries. With false only the 14 top-level menus come back, and index 1 (menu 2
        // in that order) is a header holding its three children, with action ids 1, 2 and 3.
        assertEquals(Arrays.asList("1", "2", "21<", "22<", "23<", "3-", "4", "5", "6", "7", "8", "9", "10", "11",
                "12-", "13", "14"), names);
        assertEquals(14, MObjects.getDrawerMenus(false).size());
        menus objects = MObjects.getDrawerMenus(false).get(1);
        assertTrue(objects.isHeader());
        assertEquals(3, objects.getMenusList().size());
        assertArrayEquals(new long[]{1, 2, 3}, objects.getActionIds());
    }

    @Test
    public void aListWithoutRowsIsEmptyAndAMissingListIsNull() {
        // getListElements has three outcomes. List 396 returns its four rows, list 13 exists but
        // has no rows and returns an empty list, and 999 names no list and returns null, so
        // callers must check for null before using size.
        assertEquals(4, MObjects.getListElements(396).size());
        assertTrue(MObjects.getListElements(13).isEmpty());
        assertNull(MObjects.getListElements(999));
    }

    @Test
    public void pointsSortByOrderAndByDistance() {
        List<trails_points> points = MObjects.getTrail(1).getTrails_pointsList();
        // Feeds the first three trail points out of order (third, first, second), so the sort by
        // order must put ids 1, 2, 3 back in sequence.
        List<trails_points> shuffled = Arrays.asList(points.get(2), points.get(0), points.get(1));
        List<trails_points> sorted = trails_points.getSortedByOrder(shuffled);
        assertEquals(Arrays.asList(1L, 2L, 3L), Arrays.asList(sorted.get(0).getId(), sorted.get(1).getId(), sorted.get(2).getId()));

        List<quests_points> questPoints = MObjects.getAllPriorityQuests().get(0).getPointsList();
        // Given a location near 53.5631, 20.9851, point 2 sorts first as the nearest; with a null
        // location point 1 is first instead.
        assertEquals(2L, (long) quests_points.sortByDistance(questPoints, new LatLng(53.5631, 20.9851)).get(0).getId());
        assertEquals(1L, (long) quests_points.sortByDistance(questPoints, null).get(0).getId());
    }

    @Test
    public void trailPointAudioComesFromTheAppsFilesOrFromAnAddress() {
        // The three points cover each audio case: audio bundled in the app's assets, audio given
        // by an address, and no audio. hasAudio is true for the address-only point and false for
        // the point with neither source.
        trails_points bundled = MObjects.getTrailPoint(1);
        trails_points online = MObjects.getTrailPoint(2);
        trails_points silent = MObjects.getTrailPoint(3);

        assertTrue(bundled.hasAssetsAudio(context));
        assertFalse(bundled.hasUrlAudio());
        assertFalse(online.hasAssetsAudio(context));
        assertTrue(online.hasUrlAudio());
        assertTrue(online.hasAudio(context));
        assertFalse(silent.hasAudio(context));
    }

    @Test
    public void questsAreListedWithOrWithoutTests() {
        // Passing true counts two quests and passing false counts one, so the flag decides whether
        // test quests are included; one quest is marked as a priority quest.
        assertEquals(2, MObjects.getAllQuests(true).size());
        assertEquals(1, MObjects.getAllQuests(false).size());
        assertEquals(1, MObjects.getAllPriorityQuests().size());
    }
}
