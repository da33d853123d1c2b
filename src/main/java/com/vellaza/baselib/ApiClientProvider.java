/*
 * Builds the Retrofit client on the first call and returns the same ApiService after that. The
 * method is synchronized, so two threads cannot both build a client. AppContextHolder must already
 * hold the app context, because the base URL is read from resources.
 */
package com.vellaza.baselib;

import android.os.Handler;
import android.os.Looper;

import com.vellaza.language.util.AppContextHolder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app; the server address is the base_url setting.
 */
public class ApiClientProvider {
    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            // Callbacks of enqueued calls are posted to the main thread's Handler, so they can
            // update views directly.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppContextHolder.getAppContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
