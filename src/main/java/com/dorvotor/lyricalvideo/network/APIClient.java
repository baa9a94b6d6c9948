/*
 * Builds the Retrofit service for the server API. A static initializer loads the native library
 * and reads the base URL from it before any method here runs. getInterface then puts together a
 * Gson converter, an OkHttp client that sets headers and retries, and a Retrofit instance over
 * them, and it builds all three again on each call.
 */
package com.dorvotor.lyricalvideo.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class APIClient {

    public static final String BASE_URL;

    static {
        // The library must be loaded before either native method is called, or the call throws
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
        BASE_URL = baseUrlFromJNI();
    }

    public static native String baseUrlFromJNI();

    public static native String API_KEY_AI_GENERATE();




    public static APIUserService getInterface(){

        // The date pattern only affects fields of type Date.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();



        // HTTP client with a 120-second timeout that adds headers and retries failed requests
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(120L, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request newRequest = request.newBuilder()
                            .header("Accept", "application/json")
                            .header("Authorization", "123456")
                            .header("Content-Type", "text/plain")
                            .method(request.method(), request.body())
                            .build();

                    // Each unsuccessful response is closed before the next attempt so its
                    // connection is released. With at most 3 retries, a failing call makes 4
                    // attempts, and the last response is returned whatever its status.
                    Response response = chain.proceed(newRequest);
                    int tryCount = 0;
                    while (!response.isSuccessful() && tryCount < 3) {
                        Log.d("intercept", "Request is not successful - " + tryCount);
                        tryCount++;
                        response.close();
                        response = chain.proceed(newRequest);
                    }
                    return response;
                })
                .build();

        // Retrofit rejects a base URL whose path does not end with a slash, so the native value
        // must include it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrlFromJNI())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        APIUserService myService = retrofit.create(APIUserService.class);

        return myService;
    }
}
