/*
 * Drives MConnection requests against a local ApiServer started from the bundled database and
 * reads each outcome through the Answer helper, which blocks until a callback fires. setUp fixes
 * the device identifier to device-1 and rebuilds the connection, and the push test expects server
 * records under that key. tearDown stops whichever server is current after each test, including
 * one restarted inside a test. The tests cover comment paging and local comment sync, votes and
 * polls, push registration, accounts and avatar upload, quest points, contact, weather, events,
 * and the database version check with download.
 */
package pl.wm.mobilneapi.network;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import apistandin.ApiServer;
import pl.wm.TestSupport;
import pl.wm.localdatabase.local_comments;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.UserDatabaseObjects;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.callbacks.MCommentsCallback;
import pl.wm.mobilneapi.network.callbacks.MEventsCallback;
import pl.wm.mobilneapi.network.callbacks.MListsElementsCallback;
import pl.wm.mobilneapi.network.callbacks.MQuestsSyncCallback;
import pl.wm.mobilneapi.network.callbacks.MVersionCallback;
import pl.wm.mobilneapi.network.callbacks.MVotesCallback;
import pl.wm.mobilneapi.network.callbacks.MWeatherCallback;
import pl.wm.mobilneapi.network.callbacks.wrapers.MAuth;
import pl.wm.mobilneapi.network.callbacks.wrapers.MBase;
import pl.wm.mobilneapi.network.callbacks.wrapers.MComments;
import pl.wm.mobilneapi.network.callbacks.wrapers.MDbVersion;
import pl.wm.mobilneapi.network.callbacks.wrapers.MListsElements;
import pl.wm.mobilneapi.network.callbacks.wrapers.MPollResults;
import pl.wm.mobilneapi.network.callbacks.wrapers.MPolls;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsPoints;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSummary;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSync;
import pl.wm.mobilneapi.network.callbacks.wrapers.MWeather;
import pl.wm.mobilneapi.network.gcm.MDeviceSettings;
import pl.wm.mobilneapi.network.models.PollResponse;
import pl.wm.mobilneapi.util.SharedPrefsCache;
import pl.wm.mobilneapi.util.Versions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MConnectionTest {
    private ApiServer server;
    private MConnection connection;
    private Context context;

    /** Records what a call hands its callback: the answer, or the error message. */
    private static class Answer<T> extends MCommentsCallback<T> {
        /**
         * Holds either the answer object or an "error: "-prefixed String; it is volatile so a
         * write made on the callback's thread is seen by the thread polling in get().
         */
        volatile Object result;

        @Override
        protected void onMSuccess(T t) {
            result = t;
        }

        @Override
        public void onMError(String error) {
            // The prefix marks the value as an error; get() treats any String as a failure, so
            // this helper cannot carry a genuine String answer.
            result = "error: " + error;
        }

        /**
         * Different requests take different callback base classes; each adapter forwards success
         * and error into this same Answer's result, so one object serves every kind of request.
         */
        MVotesCallback<T> votes() {
            return new MVotesCallback<T>() { protected void onMSuccess(T t) { result = t; } public void onMError(String e) { Answer.this.onMError(e); } };
        }

        MListsElementsCallback<T> elements() {
            return new MListsElementsCallback<T>() { protected void onMSuccess(T t) { result = t; } public void onMError(String e) { Answer.this.onMError(e); } };
        }

        MQuestsSyncCallback<T> sync() {
            return new MQuestsSyncCallback<T>() { protected void onMSuccess(T t) { result = t; } public void onMError(String e) { Answer.this.onMError(e); } };
        }

        MWeatherCallback<T> weather() {
            return new MWeatherCallback<T>() { protected void onMSuccess(T t) { result = t; } public void onMError(String e) { Answer.this.onMError(e); } };
        }

        MEventsCallback<T> events() {
            return new MEventsCallback<T>() { protected void onMSuccess(T t) { result = t; } public void onMError(String e) { Answer.this.onMError(e); } };
        }

        MVersionCallback<T> version() {
            return new MVersionCallback<T>() { protected void onMSuccess(T t) { result = t; } public void onMError(String e) { Answer.this.onMError(e); } };
        }

        @SuppressWarnings("unchecked")
        T get() throws Exception {
            TestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result != null;
                }
            });
            if (result instanceof String) {
                throw new AssertionError(result);
            }
            return (T) result;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The last argument is the database version the server reports; checkDatabaseVersion reads
        // 1 back here, and the download test restarts the server with 5.
        server = TestSupport.startServer(TestSupport.ASSET_DATABASE, 1);
        context = RuntimeEnvironment.getApplication();
        // Fixes the identifier before the connection is rebuilt; the push test looks up the
        // server's registrations under device-1.
        MDeviceSettings.getInstance().setDeviceIdentifier("device-1");
        TestSupport.resetConnection((android.app.Application) context);
        connection = MConnection.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a comments wrapper with one Comment per text, setting only the content; with no texts
     * the list is empty rather than null.
     */
    private MComments comments(String... texts) {
        MComments wrapper = new MComments();
        wrapper.commentsList = new java.util.ArrayList<>();
        for (String text : texts) {
            MComments.Comment comment = new MComments.Comment();
            comment.content = text;
            wrapper.commentsList.add(comment);
        }
        return wrapper;
    }

    @Test
    public void postedCommentsComeBackPagedAndAnEmptyPostOnlyGets() throws Exception {
        Answer<MComments> posted = new Answer<>();
        // Posting two comments answers with the object's stored list, which now holds both.
        connection.postComments("objects", 1, comments("Piękne!", "Polecam"), posted);
        assertEquals(2, posted.get().commentsList.size());

        Answer<MComments> newer = new Answer<>();
        // Passing the first comment's id and 1 returns a single comment, the later one
        // ("Polecam").
        connection.getComments("objects", 1, posted.get().commentsList.get(0).id, 1, newer);
        assertEquals("Polecam", newer.get().commentsList.get(0).content);
        assertEquals(1, newer.get().commentsList.size());

        Answer<MComments> empty = new Answer<>();
        // An empty post still answers with the stored comments, so it works as a plain fetch. The
        // overload taking an id and 1 pages the same way getComments does.
        connection.postComments("objects", 1, comments(), empty);
        assertEquals(2, empty.get().commentsList.size());
        Answer<MComments> emptyNewer = new Answer<>();
        connection.postComments("objects", 1, posted.get().commentsList.get(0).id, 1, comments(), emptyNewer);
        assertEquals(1, emptyNewer.get().commentsList.size());
    }

    private void addLocalComment(String text) {
        MobileApi.getUserSession().getLocal_commentsDao().insert(new local_comments(null, "objects", 3L, text, new Date()));
    }

    @Test
    public void syncSendsTheLocalCommentsAndKeepsThemWhenItFails() throws Exception {
        // The server is stopped before the sync so the request fails; the sleep and looper idle
        // let that failure finish, and the local comment must still be stored.
        addLocalComment("Smaczne obiady");
        server.stop();
        connection.syncComments();
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, UserDatabaseObjects.getComments().size());

        // With a fresh server, sync empties the local comments table, and the sent text then
        // appears in the shared-preferences cache under CACHE_KEY.
        server = TestSupport.startServer(TestSupport.ASSET_DATABASE, 1);
        connection.syncComments();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserDatabaseObjects.getComments().isEmpty();
            }
        });
        assertTrue(SharedPrefsCache.get(MCommentsCallback.CACHE_KEY).contains("Smaczne obiady"));
    }

    @Test
    public void votesAddUpAndPollsCountAnswers() throws Exception {
        // The first vote goes through the list-element overload with a throwaway callback. The
        // sleep gives it time to land before the second vote on the same element 101 in list 396,
        // so the count reaches 2.
        connection.postVote(MObjects.getListElement(101), new Answer<pl.wm.mobilneapi.network.callbacks.wrapers.MVotes>().votes());
        Answer<pl.wm.mobilneapi.network.callbacks.wrapers.MVotes> vote = new Answer<>();
        Thread.sleep(200);
        connection.postVote(396, 101, vote.votes());
        assertEquals(2, vote.get().votes);
        Answer<MListsElements> elements = new Answer<>();
        connection.getElements(396, elements.elements());
        // After the votes, element 101 heads list 396.
        assertEquals(101, elements.get().elements.get(0).item_id);

        Answer<MPolls> polls = new Answer<>();
        connection.getPolls(polls);
        assertEquals(2, polls.get().polls.size());
        Answer<pl.wm.mobilneapi.network.callbacks.wrapers.MPoll> poll = new Answer<>();
        connection.getPoll(2, poll);
        assertEquals("Czy wrócisz do parku?", poll.get().poll.question);
        Answer<MPollResults> results = new Answer<>();
        // After the poll response is sent, the answer at index 1 of the returned results has one
        // vote.
        connection.sendPoll(new PollResponse(1, 2), results);
        assertEquals(1, results.get().poll.answers.get(1).votes);
    }

    @Test
    public void pushRegistrationAndCommitReachTheServer() throws Exception {
        // registerGCM and commitPush take no callback, so the test polls the server's records
        // instead. The false flag is stored as push "0", and the app_id sent is 27.
        connection.registerGCM("token-1", false, "1,2");
        connection.commitPush(7);
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.pushRegistrations.containsKey("device-1") && server.pushCommits.contains(7L);
            }
        });
        assertEquals("token-1", server.pushRegistrations.get("device-1").get("token"));
        assertEquals("0", server.pushRegistrations.get("device-1").get("push"));
        assertEquals("27", server.pushRegistrations.get("device-1").get("app_id"));
    }

    @Test
    public void aRegisteredUserSignsInWithItsPasswordOnlyAndSendsAnAvatar() throws Exception {
        Answer<MAuth> registered = new Answer<>();
        connection.registerInWMobi("Ala", "ala@example.com", "tajne", registered);
        assertEquals("Ala", registered.get().user.name);

        Answer<MAuth> refused = new Answer<>();
        // A wrong password comes back through onMError with the server's message; the result is
        // read directly, because get() would throw on it.
        connection.signInWMobi("ala@example.com", "złe", refused);
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused.result != null;
            }
        });
        assertEquals("error: Wrong e-mail address or password", refused.result);

        Answer<MAuth> signedIn = new Answer<>();
        connection.signInWMobi("ala@example.com", "tajne", signedIn);
        // The signed-in user is stored before sendAvatar, and the upload that follows must report
        // success.
        UserPreferences.getInstance().setUser(signedIn.get().user);

        // Any small file is enough here; only the success of the upload is checked.
        File avatar = new File(context.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(avatar);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        Answer<MBase> sent = new Answer<>();
        connection.sendAvatar(avatar, sent);
        assertTrue(sent.get().isSuccess());

        Answer<MAuth> google = new Answer<>();
        connection.signInGoogle("google-token", google);
        // The user returned by Google sign-in has the email "google:" followed by the token that
        // was sent.
        assertEquals("google:google-token", google.get().user.email);
    }

    @Test
    public void postedQuestPointsMakeTheSummaryAndTheSyncData() throws Exception {
        // Posts one point on quest 1 scored 5, plus badge 2. The reply totals 5, the summary shows
        // 5 points, badge 2 and first position, and the sync data lists point 1.
        MQuestsPoints points = new MQuestsPoints();
        MQuestsPoints.Point point = new MQuestsPoints.Point();
        point.point_id = 1;
        point.quest_id = 1;
        point.score = 5;
        points.points = Collections.singletonList(point);
        points.badges = Arrays.asList(2L);
        Answer<pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsResponse> posted = new Answer<>();
        connection.postQuestInfo(points, posted);
        assertEquals(5, posted.get().points);

        Answer<MQuestsSummary> summary = new Answer<>();
        connection.getQuestsSummary(summary);
        assertEquals(5, summary.get().stats.points);
        assertEquals(Long.valueOf(2), summary.get().stats.badgesList.get(0).id);
        assertEquals(1, summary.get().standingsList.get(0).position);

        Answer<MQuestsSync> sync = new Answer<>();
        connection.getSyncData(sync.sync());
        assertEquals(1, sync.get().points.get(0).point_id);
    }

    @Test
    public void contactWeatherEventsAndTheDatabaseVersionAreAnswered() throws Exception {
        Answer<MBase> contact = new Answer<>();
        // The contact request is checked twice: by the success flag, and by the content the server
        // recorded.
        connection.postContact("Park", "Pytanie", "Czy można z psem?", "objects", 1, contact);
        assertTrue(contact.get().isSuccess());
        assertEquals("Czy można z psem?", server.contactMessages.get(0).get("content"));

        Answer<MWeather> weather = new Answer<>();
        connection.getWeather(new LatLng(53.54, 20.95), weather.weather());
        assertEquals(3, weather.get().forecast.size());

        Answer<pl.wm.mobilneapi.network.callbacks.wrapers.MEventsWrapper> events = new Answer<>();
        // The events update answers with an empty list, and the version check reports database
        // version 1 with no font.
        connection.updateDatabaseWithEvents(events.events());
        assertTrue(events.get().events.isEmpty());

        Answer<MDbVersion> version = new Answer<>();
        connection.checkDatabaseVersion(version.version());
        assertEquals(1, version.get().getDb().getVersion());
        assertNull(version.get().getFont());
    }

    @Test
    public void aNewerDatabaseIsDownloadedAndSwappedIn() throws Exception {
        // The server is restarted at version 5 so the version check reports a newer database; the
        // download manager built from that answer then fetches it.
        server.stop();
        server = TestSupport.startServer(TestSupport.ASSET_DATABASE, 5);
        Answer<MDbVersion> version = new Answer<>();
        connection.checkDatabaseVersion(version.version());
        final boolean[] done = new boolean[1];
        connection.getDownloadManager(version.get()).download(new MDownloadManager.OnDownloadListener() {
            @Override
            public void onDownloadFinished() {
                done[0] = true;
            }

            @Override
            public void onDownloadFailed(String error) {
                throw new AssertionError(error);
            }
        });
        // Waits until onDownloadFinished has set the flag, which means the download has completed.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        // After the swap, the stored version for "app" is 5 and object 1 still loads from the new
        // file.
        assertEquals(5, Versions.getDatabaseVersion("app"));
        assertNotNull(MObjects.getObject(1));
    }
}
