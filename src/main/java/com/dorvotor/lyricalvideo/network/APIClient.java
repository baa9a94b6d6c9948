package com.dorvotor.lyricalvideo.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import wf.b0_2;
import wf.d0_2;
import wf.w_2;
import wf.z_2;

public class APIClient {

    public static final String BASE_URL;

    static {
        // The library must load before any native method runs, otherwise baseUrlFromJNI throws
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
        BASE_URL = baseUrlFromJNI();
    }

    public static native String baseUrlFromJNI();

    public static native String API_KEY_AI_GENERATE();




    /**
     * Each call builds a new HTTP client and Retrofit instance. Retrofit rejects a base URL that
     * does not end with "/".
     */
    public static APIUserService getInterface(){

        // This date pattern only affects Date fields that Gson reads or writes.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();



        // HTTP client with a 120-second timeout that adds headers and retries failed requests
        z_2 client = new z_2.a_2()
                .H(120L, TimeUnit.SECONDS)
                .a(chain -> {
                    b0_2 request = chain.request();
                    b0_2 newRequest = request.i()
                            .c("Accept", "application/json")
                            .c("Authorization", "123456")
                            .c("Content-Type", "text/plain")
                            .e(request.h(), request.a())
                            .a();

                    d0_2 response = chain.a(newRequest);
                    int tryCount = 0;
                    // There are at most 3 retries, so one request makes up to 4 calls in total.
                    while (!response.s0() && tryCount < 3) {
                        Log.d("intercept", "Request is not successful - " + tryCount);
                        tryCount++;
                        // Each discarded response is closed before the next attempt replaces it.
                        response.close();
                        response = chain.a(request);
                    }
                    return response;
                })
                .b();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrlFromJNI())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        APIUserService myService = retrofit.create(APIUserService.class);

        return myService;
    }
}
