/*
 * Declares the server endpoints as Retrofit calls. Each is a GET whose arguments become query
 * parameters and whose JSON body Gson turns into the declared model type. APIClient.getInterface
 * supplies the implementation, and callers choose whether to enqueue or execute each Call.
 */
package com.dorvotor.lyricalvideo.network;

import com.dorvotor.lyricalvideo.model.AppInfos;
import com.dorvotor.lyricalvideo.model.CategoryResponse;
import com.dorvotor.lyricalvideo.model.ModelAudio;
import com.dorvotor.lyricalvideo.model.ModelQuotesBg;
import com.dorvotor.lyricalvideo.model.QuotesModel;
import com.dorvotor.lyricalvideo.model.SliderItem;
import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.dorvotor.lyricalvideo.model.TemplateResponse;
import com.dorvotor.lyricalvideo.model.TotalCreated;
import com.dorvotor.lyricalvideo.model.VideoStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIUserService {

    /**
     * The template page comes back wrapped in TemplateResponse rather than as a bare list.
     */
    @GET("getAllTemplates")
    Call<TemplateResponse> getAllTemplates(
            @Query("page") int page,
            @Query("category_id") int category_id,
            @Query("search") String keyword);


    /**
     * category_id is sent as text. The category list screen passes String.valueOf of its int id,
     * so a missing category goes as -1.
     */
    @GET("getVideosByCategory")
    Call<List<VideoStatus>> getVideosByCategory(
            @Query("page") int page,
            @Query("device_id") String device_id,
            @Query("category_id") String category_id);



    /**
     * Here the device goes under the query key device-id, with a hyphen, while the neighbouring
     * endpoints use device_id.
     */
    @GET("getVideosList")
    Call<List<VideoStatus>> getVideosList(
            @Query("page") int page,
            @Query("device-id") String device_id);



    /**
     * The second argument is the device id.
     */
    @GET("getVideosListByVideoId")
    Call<List<VideoStatus>> getVideosListByVideoId(
            @Query("page") int page,
            @Query("device_id") String device_id,
            @Query("video_id") int video_id,
            @Query("category_id") int category_id);

    /**
     * The argument order is page, category id, device id.
     */
    @GET("getImagesByCategory")
    Call<List<VideoStatus>> getImagesbyCategory(
            @Query("page") int page,
            @Query("category_id") int category_id,
            @Query("device_id") String device_id);


    /**
     * Boxed parameters let a caller pass null, and Retrofit leaves a null query parameter out of
     * the URL.
     */
    @GET("getAllMusicList")
    Call<ArrayList<ModelAudio>> getAllMusic(
            @Query("page") Integer page,
            @Query("app") String app,
            @Query("cat_id") Integer cat_id);


    @GET("getAllCategory")
    Call<CategoryResponse> getAllCategory(@Query("type") String type);


    @GET("getAllBanners")
    Call<List<SliderItem>> getAllBanners();


    @GET("getQuotes")
    Call<List<QuotesModel>> getAllQuotes(@Query("page") int page,
                                         @Query("category_id") String category_id);

    @GET("getPosterBG")
    Call<List<ModelQuotesBg>> getAllBgQuotes();


    /**
     * Like, unlike, share and download calls answer with a TotalCreated holding the post's
     * counters.
     */
    @GET("addLike")
    Call<TotalCreated> addLike(@Query("post_id") int post_id,
                               @Query("device_id") String device_id,
                               @Query("type") String type);

    @GET("removeLike")
    Call<TotalCreated> removeLike(@Query("post_id") int post_id,
                                  @Query("device_id") String device_id,
                                  @Query("type") String type);

    @GET("addShares")
    Call<TotalCreated> addShares(@Query("post_id") int post_id);


    @GET("addDownloads")
    Call<TotalCreated> addDownloads(@Query("post_id") int post_id);


    /**
     * View and created counts are keyed by a string id and answer with a TemplateModel.
     */
    @GET("addViews")
    Call<TemplateModel> addViews(@Query("id") String id);


    @GET("addCreated")
    Call<TemplateModel> addCreated(@Query("id") String id);


    /**
     * With Object as the body type, Gson parses the reply into generic maps and lists rather than
     * a model.
     */
    @GET("addReport")
    Call<Object> addReport(@Query("video_id") String video_id,
                           @Query("reason") String reason,
                           @Query("message") String message,
                           @Query("email") String email);




    @GET("getAppInfo")
    Call<AppInfos> getAppInfo();


}
