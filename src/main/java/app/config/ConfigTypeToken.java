/*
 * Subclasses Gson's TypeToken so that getType() yields the Config type.
 */
package app.config;

import com.google.gson.reflect.TypeToken;
import com.belrorix.tik.downloader.bean.Config;

public final class ConfigTypeToken extends TypeToken<Config> {
}
