/*
 * Handles the Retrofit response for the app Config. A non-null body is saved as JSON under
 * update_key, set as the app-wide config and signalled through configLoaded. Its referrer images
 * are then preloaded through Glide. A null body or a failure leaves the previous config in place.
 */
package app.data2;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belrorix.tik.downloader.bean.Config;
import com.belrorix.tik.downloader.referrer.ReferrerStream;
import com.belrorix.tik.downloader.utils.BaseApp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigCallback implements Callback<Config> {
    public final BaseApp app;

    public ConfigCallback(BaseApp app) {
        this.app = app;
    }

    @Override
    public void onResponse(Call<Config> call, Response<Config> response) {
        Config config = response.body();
        if (config != null) {
            // apply writes the preference asynchronously, so the in-memory config set next is the
            // copy used right away.
            BaseApp.preferences.edit().putString("update_key", new Gson().toJson(config)).apply();
            BaseApp.config = config;
            app.configLoaded.postValue(true);
            ReferrerStream referrerStream = BaseApp.config.getUseReferrer();
            // The referrer part of the config is optional; without it no images are preloaded.
            if (referrerStream != null) {
                // Preload every referrer image so it is cached before it is shown
                for (String s : referrerStream.getAllImage()) {
                    // Null or empty image URLs are skipped so only real addresses reach Glide.
                    if (!TextUtils.isEmpty(s)) {
                        Glide.with(BaseApp.instance).load(s).preload();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<Config> call, Throwable t) {
    }
}
