/*
 * Single entry point for the app's network requests. After init stores one shared instance holding
 * an MClient for MService, each public method asks that client for a retrofit2 Call, usually
 * passing the application id read from a freshly built Configuration. It then enqueues the call,
 * so the result arrives asynchronously in the given callback. A few methods add logic on top:
 * syncComments uploads locally stored comments, and postComments falls back to a plain fetch when
 * there is nothing to post. The push registration and push commit calls handle their own
 * responses, and weather goes through WClient instead of the shared client.
 */
package pl.wm.mobilneapi.network;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.wm.database.lists_elements;
import pl.wm.localdatabase.local_comments;
import pl.wm.mobilneapi.Configuration;
import pl.wm.mobilneapi.UserDatabaseObjects;
import pl.wm.mobilneapi.network.callbacks.MBaseCallback;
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
import pl.wm.mobilneapi.network.callbacks.wrapers.MEventsWrapper;
import pl.wm.mobilneapi.network.callbacks.wrapers.MListsElements;
import pl.wm.mobilneapi.network.callbacks.wrapers.MPoll;
import pl.wm.mobilneapi.network.callbacks.wrapers.MPollResults;
import pl.wm.mobilneapi.network.callbacks.wrapers.MPolls;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsPoints;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsResponse;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSummary;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSync;
import pl.wm.mobilneapi.network.callbacks.wrapers.MVotes;
import pl.wm.mobilneapi.network.callbacks.wrapers.MWeather;
import pl.wm.mobilneapi.network.gcm.MDeviceSettings;
import pl.wm.mobilneapi.network.models.PollResponse;
import pl.wm.mobilneapi.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MConnection {

    /**
     * Set once by init. get() returns null until init has run.
     */
    private static MConnection INSTANCE = null;
    protected Context context;
    protected MClient<MService> mClient;

    /**
     * Double-checked locking makes concurrent first calls create only one instance. Later calls
     * ignore their context and return the existing instance.
     */
    public static MConnection init(Context context) {
        if (INSTANCE == null) {
            synchronized (MConnection.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MConnection(context);
                }
            }
        }
        return INSTANCE;
    }

    private MConnection(Context context) {
        this.context = context;
        this.mClient = new MClient<>(MService.class);
    }

    /**
     * A new Configuration is built on every request rather than cached, so each call reads the app
     * id through the builder at the time it is sent.
     */
    protected Configuration getConfiguration() {
        return new Configuration.Builder(context).create();
    }

    public static MConnection get() {
        return INSTANCE;
    }

    public MClient<MService> getClient() {
        return mClient;
    }

    private static RequestBody get(String v) {
        return v == null ? null : RequestBody.create(
                MediaType.parse("multipart/form-data"), v);
    }

    /**
     * Wraps a file as a multipart form part under the given field name, using the file's own name
     * as the filename. A null file gives a null part.
     */
    private static MultipartBody.Part get(File f, String name) {
        return f == null ? null : MultipartBody.Part.createFormData(name, f.getName(),
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), f));
    }

    public void checkDatabaseVersion(MVersionCallback<MDbVersion> callback) {
        Call<MDbVersion> call = mClient.getService().checkDatabaseVersion(getConfiguration().getAppId());
        call.enqueue(callback);
    }

    public void updateDatabaseWithEvents(MEventsCallback<MEventsWrapper> callback) {
        Call<MEventsWrapper> call = mClient.getService().updateDatabaseWithEvents(getConfiguration().getAppId());
        call.enqueue(callback);
    }

    public MDownloadManager getDownloadManager(int newestSqliteVersion) {
        return new MDownloadManager(context, newestSqliteVersion);
    }

    /**
     * With no font in the response, only the database version is passed on. Otherwise the font
     * version and URL go along too, e.g. db 12 and font 3 give a manager built with 12, 3 and the
     * font URL.
     */
    public MDownloadManager getDownloadManager(MDbVersion dbVersion) {
        return dbVersion.getFont() == null ? getDownloadManager(dbVersion.getDb().getVersion())
                : new MDownloadManager(context, dbVersion.getDb().getVersion(),
                dbVersion.getFont().getVersion(), dbVersion.getFont().getUrl());
    }

    /**
     * Uploads all locally stored comments in one request. On success the callback calls
     * saveComments and then deleteAllLocal with the reply; on failure neither runs, so nothing
     * local is touched.
     */
    public void syncComments() {
        final List<local_comments> localList = UserDatabaseObjects.getComments();
        if (localList == null || localList.size() == 0)
            return;
        MComments wrapper = new MComments();
        wrapper.setListFromLocal(localList);
        // Module and item id are taken from the first comment only, so the whole batch is posted
        // against that item.
        postComments(localList.get(0).getModule(),
                localList.get(0).getItem_id(), wrapper,
                new MCommentsCallback<MComments>() {
                    @Override
                    protected void onMSuccess(MComments mComments) {
                        saveComments(mComments);
                        deleteAllLocal();
                    }
                });

    }

    /**
     * Unpaged variant: 0 is sent for both the last fetched comment id and the direction.
     */
    public void getComments(String module, long itemId, MCommentsCallback<MComments> callback) {
        Call<MComments> call = mClient.getService().getComments(getConfiguration().getAppId(), module, itemId, 0, 0);
        call.enqueue(callback);
    }

    public void getComments(String module, long itemId, long lastFetchedCommentId, int direction, MCommentsCallback<MComments> callback) {
        Call<MComments> call = mClient.getService().getComments(getConfiguration().getAppId(), module, itemId, lastFetchedCommentId, direction);
        call.enqueue(callback);
    }

    public void postComments(String module, long itemId, MComments wrapper, MCommentsCallback<MComments> callback) {
        // With nothing to post, a plain fetch is made instead, so the callback still receives the
        // comment list for the item.
        if (wrapper.commentsList == null || wrapper.commentsList.size() == 0) {
            getComments(module, itemId, callback);
            return;
        }
        Call<MComments> call = mClient.getService().postComments(getConfiguration().getAppId(), module, itemId, 0, 0, wrapper);
        call.enqueue(callback);
    }

    public void postComments(String module, long itemId, long lastFetchedCommentId, int direction, MComments wrapper, MCommentsCallback<MComments> callback) {
        // Same fallback as above, for the requested page.
        if (wrapper.commentsList == null || wrapper.commentsList.size() == 0) {
            getComments(module, itemId, lastFetchedCommentId, direction, callback);
            return;
        }
        Call<MComments> call = mClient.getService().postComments(getConfiguration().getAppId(), module, itemId, lastFetchedCommentId, direction, wrapper);
        call.enqueue(callback);
    }

    public void getElements(long listId, MListsElementsCallback<MListsElements> callback) {
        Call<MListsElements> call = mClient.getService().getElements(getConfiguration().getAppId(), listId);
        call.enqueue(callback);
    }

    public void getPoll(long ePollId, MBaseCallback<MPoll> callback) {
        // The poll id comes before the app id here, unlike the other calls.
        Call<MPoll> call = mClient.getService().getPoll(ePollId, getConfiguration().getAppId());
        call.enqueue(callback);
    }

    /**
     * gets all polls for application.
     *
     * @param callback receives the polls
     */
    public void getPolls(MBaseCallback<MPolls> callback) {
        Call<MPolls> call = mClient.getService().getPolls(getConfiguration().getAppId());
        call.enqueue(callback);
    }

    public void sendPoll(PollResponse poll, MBaseCallback<MPollResults> callback) {
        Call<MPollResults> call = mClient.getService().sendPoll(getConfiguration().getAppId(), poll);
        call.enqueue(callback);
    }

    /**
     * Fire-and-forget: the callback ignores both success and error, so the caller learns nothing
     * about the outcome.
     */
    public void commitPush(long id) {
        Call<MBase> call = mClient.getService().commitPush(getConfiguration().getAppId(), id);
        call.enqueue(new MBaseCallback<MBase>() {
            @Override
            protected void onMSuccess(MBase aMBase) {
            }

            @Override
            public void onMError(String error) {
            }
        });
    }

    public void registerGCM(String gcm, boolean push, String categories) {
        // Sends the device identifier held by MDeviceSettings, the platform "android", the push
        // flag as "1" or "0", the app id as a string, the categories, the package name and the
        // token. The reply is only logged, and MDeviceSettings must already be initialised.
        Call<Object> call = mClient.getService().registerPushNotification(MDeviceSettings.getInstance().getDeviceIdentifier(), "android"
                , push ? "1" : "0", Integer.toString(getConfiguration().getAppId()), categories, context.getPackageName(), gcm);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.i("onResponse");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.i("onFailure");
            }
        });
    }

    public void registerGCM(String regid) {
        // Keeps the currently stored push setting and sends empty categories.
        registerGCM(regid, MDeviceSettings.getInstance().isPushEnable(), "");
    }

    // user:
    public void registerInWMobi(String name, String email, String password, Callback<MAuth> callback) {
        // The sign-up and sign-in calls take a plain Retrofit Callback, so the caller's own
        // onResponse and onFailure handle every status and failure.
        Call<MAuth> call = mClient.getService().registerInWMobi(getConfiguration().getAppId(), name, email, password);
        call.enqueue(callback);
    }

    public void signInWMobi(String email, String password, Callback<MAuth> callback) {
        Call<MAuth> call = mClient.getService().signInWMobi(getConfiguration().getAppId(), email, password);
        call.enqueue(callback);
    }

    public void signInGoogle(String accessToken, Callback<MAuth> callback) {
        Call<MAuth> call = mClient.getService().signInGoogle(getConfiguration().getAppId(), accessToken);
        call.enqueue(callback);
    }

    public void signInFB(String accessToken, Callback<MAuth> callback) {
        Call<MAuth> call = mClient.getService().signInFB(getConfiguration().getAppId(), accessToken);
        call.enqueue(callback);
    }


    public void postQuestInfo(MQuestsPoints wrapper, Callback<MQuestsResponse> callback) {
        Call<MQuestsResponse> call = mClient.getService().postQuest(getConfiguration().getAppId(), wrapper);
        call.enqueue(callback);
    }

    public void postVote(long list_id, long item_id, MVotesCallback<MVotes> callback) {
        Call<MVotes> call = mClient.getService().postVote(getConfiguration().getAppId(), list_id, item_id);
        call.enqueue(callback);
    }

    public void postVote(lists_elements element, MVotesCallback<MVotes> callback) {
        // Votes for an element using its list id and its own id.
        postVote(element.getList_id(), element.getId(), callback);
    }


    public void getWeather(LatLng position, MWeatherCallback<MWeather> callback) {
        // Uses the separate WClient service with only the coordinates, so no app id is sent.
        Call<MWeather> call = WClient.getService().getWeather(position.latitude, position.longitude);
        call.enqueue(callback);
    }

    public void postContact(String app_name, String title, String content, String module, long item_id, MBaseCallback<MBase> callback) {
        Call<MBase> call = mClient.getService().postContact(getConfiguration().getAppId(),
                app_name, title, content, module, item_id);
        call.enqueue(callback);
    }

    public void getQuestsSummary(MBaseCallback<MQuestsSummary> callback) {
        Call<MQuestsSummary> call = mClient.getService().getQuestsSummary(getConfiguration().getAppId());
        call.enqueue(callback);
    }

    public void getQuestsSummary(long itemId, MBaseCallback<MQuestsSummary> callback) {
        // Same summary, narrowed to one item id.
        Call<MQuestsSummary> call = mClient.getService().getQuestsSummary(getConfiguration().getAppId(), itemId);
        call.enqueue(callback);
    }

    public void sendAvatar(File file, MBaseCallback<MBase> callback) {
        // The avatar goes in the multipart field named "image".
        Call<MBase> call = mClient.getService().changeAvatar(getConfiguration().getAppId(), get(file, "image"));
        call.enqueue(callback);
    }

    public void getSyncData(MQuestsSyncCallback<MQuestsSync> callback) {
        Call<MQuestsSync> call = mClient.getService().getUserQuestsData(getConfiguration().getAppId());
        call.enqueue(callback);
    }


}
