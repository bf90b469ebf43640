/*
 * Retrofit interface for the app's API: each method is a relative path template under api/, filled
 * from @Path arguments, with query, form or body parameters as annotated. Every path but push
 * registration is keyed by the numeric app id; push registration sends the app id as a form field
 * instead. Every call's body type extends MBase except registerPushNotification's Object, so
 * MBaseCallback can check the success flag.
 */
package pl.wm.mobilneapi.network;

import okhttp3.MultipartBody;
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
import pl.wm.mobilneapi.network.models.PollResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The API's calls, by app id.
 */
public interface MService {
    @GET("api/{app}/database/version")
    Call<MDbVersion> checkDatabaseVersion(@Path("app") int appId);

    @GET("api/{app}/events")
    Call<MEventsWrapper> updateDatabaseWithEvents(@Path("app") int appId);

    /**
     * Fetches comments for one module item; last_id and direction are passed through as query
     * parameters for the server to page from.
     */
    @GET("api/{app}/comments/{module}/{item}")
    Call<MComments> getComments(@Path("app") int appId, @Path("module") String module, @Path("item") long itemId,
                                @Query("last_id") long lastId, @Query("direction") int direction);

    /**
     * Sends the body's comments for the same item and answers with a comments list, as getComments
     * does.
     */
    @POST("api/{app}/comments/{module}/{item}")
    Call<MComments> postComments(@Path("app") int appId, @Path("module") String module, @Path("item") long itemId,
                                 @Query("last_id") long lastId, @Query("direction") int direction, @Body MComments comments);

    @GET("api/{app}/lists/{list}/elements")
    Call<MListsElements> getElements(@Path("app") int appId, @Path("list") long listId);

    /**
     * Takes the poll id before the app id, unlike the other methods; Retrofit binds them by path
     * name, but callers must pass them in this order.
     */
    @GET("api/{app}/polls/{poll}")
    Call<MPoll> getPoll(@Path("poll") long pollId, @Path("app") int appId);

    @GET("api/{app}/polls")
    Call<MPolls> getPolls(@Path("app") int appId);

    @POST("api/{app}/polls")
    Call<MPollResults> sendPoll(@Path("app") int appId, @Body PollResponse poll);

    @POST("api/{app}/push/{id}/commit")
    Call<MBase> commitPush(@Path("app") int appId, @Path("id") long id);

    /**
     * Form-encoded, so every argument goes as a field; the app id here is a String field rather
     * than a path segment.
     */
    @FormUrlEncoded
    @POST("api/push/register")
    Call<Object> registerPushNotification(@Field("device_id") String deviceId, @Field("platform") String platform,
                                          @Field("push") String push, @Field("app_id") String appId,
                                          @Field("categories") String categories, @Field("package") String packageName,
                                          @Field("token") String token);

    /**
     * Credentials go as form fields of the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("api/{app}/user/register")
    Call<MAuth> registerInWMobi(@Path("app") int appId, @Field("name") String name, @Field("email") String email,
                                @Field("password") String password);

    @FormUrlEncoded
    @POST("api/{app}/user/signin")
    Call<MAuth> signInWMobi(@Path("app") int appId, @Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/{app}/user/google")
    Call<MAuth> signInGoogle(@Path("app") int appId, @Field("token") String accessToken);

    @FormUrlEncoded
    @POST("api/{app}/user/facebook")
    Call<MAuth> signInFB(@Path("app") int appId, @Field("token") String accessToken);

    /**
     * Sends scored points and unlocked badges as the request body; the answer carries an int
     * points value.
     */
    @POST("api/{app}/quests")
    Call<MQuestsResponse> postQuest(@Path("app") int appId, @Body MQuestsPoints points);

    @POST("api/{app}/lists/{list}/elements/{item}/vote")
    Call<MVotes> postVote(@Path("app") int appId, @Path("list") long listId, @Path("item") long itemId);

    @FormUrlEncoded
    @POST("api/{app}/contact")
    Call<MBase> postContact(@Path("app") int appId, @Field("app_name") String appName, @Field("title") String title,
                            @Field("content") String content, @Field("module") String module, @Field("item_id") long itemId);

    /**
     * Two overloads of the same summary: for all quests, or for one quest id appended to the path.
     */
    @GET("api/{app}/quests/summary")
    Call<MQuestsSummary> getQuestsSummary(@Path("app") int appId);

    @GET("api/{app}/quests/summary/{quest}")
    Call<MQuestsSummary> getQuestsSummary(@Path("app") int appId, @Path("quest") long questId);

    /**
     * Multipart upload; the caller builds the image part, including its form name and media type.
     */
    @Multipart
    @POST("api/{app}/user/avatar")
    Call<MBase> changeAvatar(@Path("app") int appId, @Part MultipartBody.Part image);

    @GET("api/{app}/quests/sync")
    Call<MQuestsSync> getUserQuestsData(@Path("app") int appId);
}
