/*
 * Starts the process. It records itself as the shared instance, loads the stored config from the
 * "config" preferences and gets the AppLovin SDK. It then fetches the remote config
 * asynchronously. Until the callback stores a new config, code reading BaseApp.config sees the
 * stored or default one.
 */
package com.belrorix.tik.downloader.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.config.ApiConfig;
import app.config.ConfigTypeToken;
import app.data2.ConfigCallback;
import app.data2.ContextHolder;

import com.applovin.sdk.AppLovinSdk;
import com.belrorix.tik.downloader.bean.Config;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The application. Starts with the config stored under "update_key" (defaults without one) and
 * fetches a fresh one, which ConfigCallback stores.
 */
public class BaseApp extends Application {

    public static BaseApp instance;
    /**
     * These defaults hold until onCreate replaces them.
     */
    public static Config config = new Config();
    public static SharedPreferences preferences;
    public static AppLovinSdk appLovinSdk;
    public ContextHolder contextHolder;
    public MutableLiveData<Boolean> configLoaded = new MutableLiveData<>();

    public interface ConfigApi {
        @GET
        Call<Config> getConfig(@Url String url);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        contextHolder = new ContextHolder(this);
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        String saved = preferences.getString("update_key", "");
        // An empty or missing entry gives the defaults; otherwise Gson parses the saved JSON into
        // the config type.
        config = TextUtils.isEmpty(saved) ? new Config() : new Gson().fromJson(saved, new ConfigTypeToken().getType());
        appLovinSdk = AppLovinSdk.getInstance(this);
        // Retrofit needs the base URL to end in a slash; @Url passes the full CONFIG_URL, which
        // overrides the base.
        new Retrofit.Builder().baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ConfigApi.class)
                .getConfig(ApiConfig.CONFIG_URL)
                .enqueue(new ConfigCallback(this));
    }
}
