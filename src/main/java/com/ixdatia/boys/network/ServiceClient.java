/*
 * Retrofit declares every remote endpoint here; each method maps one HTTP verb and relative path,
 * and Retrofit builds the request from the parameter annotations only when the returned Call is
 * executed or enqueued. No state is shared between calls: authenticated methods take the token on
 * each call and send it as the api_token query parameter, while checkAuthentication names that
 * parameter token. Replies are parsed into BaseResponse subclasses, so callers test isSuccessful
 * or isNotFound before reading data; deleteAccount alone yields a raw ResponseBody. Overloads
 * share one path and differ only in optional filters or fields.
 */
package com.ixdatia.boys.network;

import com.ixdatia.boys.models.IndexParameters;
import com.ixdatia.boys.models.UpdateConversationsParameters;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.AudioResponse;
import com.ixdatia.boys.models.responses.AuthenticationResponse;
import com.ixdatia.boys.models.responses.BaseResponse;
import com.ixdatia.boys.models.responses.BlockResponse;
import com.ixdatia.boys.models.responses.ConversationProfiles;
import com.ixdatia.boys.models.responses.ConversationsResponse;
import com.ixdatia.boys.models.responses.FavoriteResponse;
import com.ixdatia.boys.models.responses.FlirtResponse;
import com.ixdatia.boys.models.responses.IndexResponse;
import com.ixdatia.boys.models.responses.KeywordsResponse;
import com.ixdatia.boys.models.responses.LanguageResponse;
import com.ixdatia.boys.models.responses.LanguagesResponse;
import com.ixdatia.boys.models.responses.PhotoResponse;
import com.ixdatia.boys.models.responses.PhotosResponse;
import com.ixdatia.boys.models.responses.ProfileResponse;
import com.ixdatia.boys.models.responses.RegisterResponse;
import com.ixdatia.boys.models.responses.SliderResponse;
import com.ixdatia.boys.models.responses.UpdateResponse;
import com.ixdatia.boys.models.responses.UsersResponse;
import com.ixdatia.boys.models.responses.VerifyResponse;
import com.ixdatia.boys.models.responses.VideoResponse;
import com.ixdatia.boys.models.responses.VideosResponse;
import com.ixdatia.boys.models.responses.VisitResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ServiceClient {

    // region Auth

    @GET("v1/checkAuthentication")
    Call<AuthenticationResponse> checkAuthentication(@Query("token") String token);

    /**
     * v2 of checkAuthentication adds version parameter.
     */
    @GET("v2/checkAuthentication")
    Call<AuthenticationResponse> checkAuthentication(@Query("token") String token, @Query("version") String version);

    /**
     * Sends only phone_number as a form field, without the channel, country code or locale of the
     * v1 registerNewUser below, and expects a Token back.
     */
    @FormUrlEncoded
    @POST("v2/registerNewUser")
    Call<VerifyResponse> registerNewUserV2(@Field("phone_number") String phone_number);

    /**
     * The caller builds the RequestBody; Retrofit sends a RequestBody as-is without the converter,
     * so the body supplies its own content type.
     */
    @POST("v2/registerSocialUser")
    Call<VerifyResponse> loginUser(@Body RequestBody loginUserRequest);

    /**
     * via, phone_number, country_code and locale go as form fields; RegisterResponse has no data,
     * so only the status checks tell the outcome.
     */
    @FormUrlEncoded
    @POST("v1/registerNewUser")
    Call<RegisterResponse> registerNewUser(@Field("via") String via,
                                           @Field("phone_number") String phone_number,
                                           @Field("country_code") String country_code,
                                           @Field("locale") String locale);

    /**
     * Takes the same four form fields as registerNewUser but posts them to the resend path.
     */
    @FormUrlEncoded
    @POST("v1/resendAuthyToken")
    Call<RegisterResponse> resendAuthyToken(@Field("via") String via,
                                            @Field("phone_number") String phone_number,
                                            @Field("country_code") String country_code,
                                            @Field("locale") String locale);

    /**
     * Mixes query and body: the token rides in the URL while the new number, channel and locale go
     * as form fields.
     */
    @FormUrlEncoded
    @POST("v1/changeNumber")
    Call<RegisterResponse> changeNumber(@Query("api_token") String token,
                                        @Field("via") String via,
                                        @Field("phone_number") String phone_number,
                                        @Field("country_code") String country_code,
                                        @Field("locale") String locale);

    /**
     * The code entered by the user is sent as verification_code together with the phone_number and
     * country_code it applies to, and a Token comes back in data.
     */
    @FormUrlEncoded
    @POST("v1/verifyAuthyToken")
    Call<VerifyResponse> verifyAuthyToken(@Field("verification_code") String fourDigits,
                                          @Field("phone_number") String phone_number,
                                          @Field("country_code") String country_code);

    /**
     * Like verifyAuthyToken but for a number change, so it also sends the api_token query
     * parameter.
     */
    @FormUrlEncoded
    @POST("v1/changeNumberVerification")
    Call<VerifyResponse> changeNumberVerification(@Query("api_token") String token,
                                                  @Field("verification_code") String fourDigits,
                                                  @Field("phone_number") String phone_number,
                                                  @Field("country_code") String country_code);

    // endregion

    // region Slider

    @GET("v1/slider")
    Call<SliderResponse> slider();

    // endregion


    // region Index

    @POST("v3/index")
    Call<IndexResponse> getIndex(@Body IndexParameters indexParameters,
                                 @QueryMap Map<String, String> indexFilterModel,
                                 @Query("page") int page);

    // endregion

    // region Languages
    @GET("v1/languages")
    Call<LanguagesResponse> languages(@Query("app_version") String appVersion);

    /**
     * Same method name as the list call above; the language id fills the {language} path segment,
     * and the reply's data is a string map.
     */
    @GET("v1/languages/{language}")
    Call<LanguageResponse> languages(@Path("language") String languageId, @Query("app_version") String appVersion);
    // endregion

    // region Profile

    @GET("v1/profile")
    Call<ProfileResponse> profile(@Query("api_token") String token);

    /**
     * The User is serialized by the configured converter as the request body; the explicit
     * Content-Type header labels that body as JSON.
     */
    @POST("v1/update")
    @Headers("Content-Type: application/json")
    Call<UpdateResponse> update(@Query("api_token") String token,
                                @Body User user);

    @Multipart
    @POST("v1/photo")
    Call<UpdateResponse> uploadUserPhoto(@Query("api_token") String token, @Part MultipartBody.Part file);

    // endregion

    // region Members

    @GET("v1/users/{user_id}")
    Call<ProfileResponse> memberProfile(@Path("user_id") String userId,
                                        @Query("api_token") String token);

    /**
     * Unfiltered page of users; page is a primitive int, so a page value is always sent.
     */
    @GET("v1/users/paginated")
    Call<UsersResponse> users(@Query("api_token") String token, @Query("page") int page);

    /**
     * Each filterModel entry becomes an extra query parameter beside page; Retrofit refuses a null
     * map, so pass an empty map when there are no filters.
     */
    @GET("v1/users/paginated")
    Call<UsersResponse> users(@Query("api_token") String token,
                              @QueryMap Map<String, String> filterModel,
                              @Query("page") int page);

    /**
     * The reported user's id goes into the path; reason_id and message are form fields, with
     * reason_id sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("v1/users/{user_id}/report")
    Call<BaseResponse> report(@Path("user_id") String userId,
                              @Query("api_token") String token,
                              @Field("reason_id") int reasonId,
                              @Field("message") String message);

    @FormUrlEncoded
    @POST("v1/users/reportMessage")
    Call<BaseResponse> reportMessage(@Query("api_token") String token,
                                     @Field("message_id") String messageId,
                                     @Field("message_timestamp") Long messageTimestamp,
                                     @Field("sender_id") String senderId,
                                     @Field("receiver_id") String receiverId);

    //#region VISITS
    @FormUrlEncoded
    @POST("v2/visit")
    Call<VisitResponse> visit(@Query("api_token") String token,
                              @Field("user_id") String userId);

    /**
     * Page of visitors without filters, on the v2 path like visit above.
     */
    @GET("v2/visitors")
    Call<UsersResponse> visitors(@Query("api_token") String token,
                                 @Query("page") int page);

    /**
     * Filtered visitors: filterModel entries join page as query parameters, with the same null-map
     * rule as the filtered users call.
     */
    @GET("v2/visitors")
    Call<UsersResponse> visitors(@Query("api_token") String token,
                                 @QueryMap Map<String, String> filterModel,
                                 @Query("page") int page);
    //#endregion

    @FormUrlEncoded
    @POST("v1/users/{user_id}/favorite")
    Call<FavoriteResponse> favorite(@Path("user_id") String userId,
                                    @Query("api_token") String token,
                                    @Field("is_favorite") int is_favorite);

    //#region FLIRTS
    @POST("v1/users/{user_id}/flirt")
    Call<FlirtResponse> flirt(@Path("user_id") String userId,
                              @Query("api_token") String token);

    /**
     * Fetches the ConversationId list for the token's owner; no paging parameter is sent.
     */
    @GET("v1/getConversations")
    Call<ConversationsResponse> getConversations(@Query("api_token") String token);

    /**
     * Posts an UpdateConversationsParameters body through the converter and gets User profiles
     * back as an ArrayList in ConversationProfiles.
     */
    @POST("v2/users-profiles")
    Call<ConversationProfiles> updateAllConversationsInfo(@Query("api_token") String token,
                                                          @Body UpdateConversationsParameters updateConversationsModel);

    /**
     * All ids travel in a single conversation_ids string field, so the caller combines them before
     * the call.
     */
    @FormUrlEncoded
    @POST("v1/saveConversations")
    Call<BaseResponse> saveConversations(@Query("api_token") String token,
                                         @Field("conversation_ids") String conversations);

    /**
     * languageId is an int sent as the language_id form field; only the status fields come back.
     */
    @FormUrlEncoded
    @POST("v1/users/language")
    Call<BaseResponse> saveUserLanguage(@Query("api_token") String token,
                                        @Field("language_id") int languageId);

    /**
     * As with saveConversations, every id to unblock goes in one blocked_ids string field.
     */
    @FormUrlEncoded
    @POST("v1/unblockUsers")
    Call<BaseResponse> unblockUsers(@Query("api_token") String token,
                                        @Field("blocked_ids") String blockedIds);

    //#endregion

    // endregion

    //#region Block

    @FormUrlEncoded
    @POST("v1/users/{user_id}/block")
    Call<BlockResponse> block(@Path("user_id") String userId,
                              @Query("api_token") String token,
                              @Field("is_blocked") int is_blocked);

    /**
     * Returns UsersResponse without sending a page parameter, so any paging numbers in it come
     * solely from the server's reply.
     */
    @GET("v1/users/blocked")
    Call<UsersResponse> blockedUsers(@Query("api_token") String token);

    //#endregion

    // region Photos

    @GET("v1/photos/public")
    Call<PhotosResponse> memberPhotos(@Query("api_token") String token,
                                      @Query("user_id") String memberId);

    /**
     * Lists the photos of the token's owner; another member's public photos are fetched through
     * the user_id query instead.
     */
    @GET("v1/photos")
    Call<PhotosResponse> photos(@Query("api_token") String token);

    /**
     * HTTP DELETE with the photo id in the path and the token in the query; a Photo comes back in
     * data.
     */
    @DELETE("v1/userPhoto/{photo_id}")
    Call<PhotoResponse> deletePhoto(@Path("photo_id") String photoId,
                                    @Query("api_token") String token);

    /**
     * Has no body: the photo id sits in the path under users, and the token sits in the query.
     */
    @POST("v1/users/{photo_id}/reportPhoto")
    Call<PhotoResponse> reportPhoto(@Path("photo_id") String photoId,
                                    @Query("api_token") String token);

    /**
     * The chosen photo_id is sent as a form field, and a Photo comes back in data.
     */
    @FormUrlEncoded
    @POST("v1/setProfilePhoto")
    Call<PhotoResponse> setProfilePhoto(@Query("api_token") String token,
                                        @Field("photo_id") String photo_id);

    /**
     * Sends the file part plus three named RequestBody parts; named RequestBody parts skip the
     * converter, so isProfilePhoto and status hold whatever text the caller encoded.
     */
    @Multipart
    @POST("v1/uploadPhoto")
    Call<PhotoResponse> uploadPhoto(
            @Query("api_token") String token,
            @Part MultipartBody.Part file,
            @Part("isProfilePhoto") RequestBody isProfilePhoto,
            @Part("status") RequestBody status,
            @Part("photo_id") RequestBody photo_id);

    /**
     * Photo attached to a message: the file part plus the photo_id, sender_id and receiver_id text
     * parts.
     */
    @Multipart
    @POST("v1/message/uploadPhoto")
    Call<PhotoResponse> uploadMessagePhoto(
            @Query("api_token") String token,
            @Part MultipartBody.Part file,
            @Part("photo_id") RequestBody photo_id,
            @Part("sender_id") RequestBody sender_id,
            @Part("receiver_id") RequestBody receiver_id);

    /**
     * Same path as uploadMessagePhoto but with no file part, only the photo_id, sender_id and
     * receiver_id parts.
     */
    @Multipart
    @POST("v1/message/uploadPhoto")
    Call<PhotoResponse> uploadMessagePrivatePhoto(
            @Query("api_token") String token,
            @Part("photo_id") RequestBody photo_id,
            @Part("sender_id") RequestBody sender_id,
            @Part("receiver_id") RequestBody receiver_id);

    /**
     * Sends one photo_id form field to the moderation path and expects a Photo back.
     */
    @FormUrlEncoded
    @POST("v1/moderatePhoto")
    Call<PhotoResponse> moderatePhoto(@Query("api_token") String token,
                                      @Field("photo_id") String photo_id);

    // endregion

    // region Videos

    @GET("v1/userVideo")
    Call<VideosResponse> videos(@Query("api_token") String token);

    /**
     * HTTP DELETE with the video id in the path and the token in the query.
     */
    @DELETE("v1/userVideo/{video_id}")
    Call<VideoResponse> deleteVideo(@Path("video_id") String videoId,
                                    @Query("api_token") String token);

    /**
     * Two unnamed file parts, video then thumbnail, each carrying its own name, plus a video_id
     * text part.
     */
    @Multipart
    @POST("v1/userVideo")
    Call<VideoResponse> uploadVideo(@Query("api_token") String token,
                                    @Part MultipartBody.Part video,
                                    @Part MultipartBody.Part thumbnail,
                                    @Part("video_id") RequestBody videoId);

    /**
     * Message video: like uploadVideo, but sender_id and receiver_id parts follow the id.
     */
    @Multipart
    @POST("v1/message/uploadVideo")
    Call<VideoResponse> uploadMessageVideo(
            @Query("api_token") String token,
            @Part MultipartBody.Part video,
            @Part MultipartBody.Part thumbnail,
            @Part("video_id") RequestBody id,
            @Part("sender_id") RequestBody sender_id,
            @Part("receiver_id") RequestBody receiver_id);

    /**
     * Same path as uploadMessageVideo with no video or thumbnail part, only the id parts.
     */
    @Multipart
    @POST("v1/message/uploadVideo")
    Call<VideoResponse> uploadMessagePrivateVideo(@Query("api_token") String token,
                                                  @Part("video_id") RequestBody videoId,
                                                  @Part("sender_id") RequestBody sender_id,
                                                  @Part("receiver_id") RequestBody receiver_id);

    // endregion

    // region Audio

    @Multipart
    @POST("v1/message/uploadAudio")
    Call<AudioResponse> uploadMessageAudio(@Query("api_token") String token,
                                           @Part MultipartBody.Part file,
                                           @Part("audio_id") RequestBody id,
                                           @Part("sender_id") RequestBody sender_id,
                                           @Part("receiver_id") RequestBody receiver_id);

    // endregion

    // region Heartbeat

    @POST("v1/heartbeat")
    Call<BaseResponse> heartbeat(@Query("api_token") String token);

    /**
     * Adds coordinates as the form fields long and lat, each sent as its string form; the
     * arguments take longitude first, then latitude.
     */
    @FormUrlEncoded
    @POST("v1/heartbeat")
    Call<BaseResponse> heartbeat(@Query("api_token") String token,
                                 @Field("long") double longitude,
                                 @Field("lat") double lat);

    // endregion

    // region Keywords

    @GET("v1/keywords")
    Call<KeywordsResponse> getKeywords();

    // endregion

    // region Delete Account

    @GET("v2/delete-account")
    Call<ResponseBody> deleteAccount(@Query("api_token") String token);

    // endregion

}
