package com.pelvavik.channel.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The app's name and the channel config, read once from channel_config.properties on the class path. */
public final class Utils {
    private static Properties config;

    private Utils() {
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static synchronized String getConfigMapValStr(String key) {
        if (config == null) {
            Properties loaded = new Properties();
            try (InputStream in = Utils.class.getResourceAsStream("/channel_config.properties")) {
                if (in == null) {
                    throw new IOException("not on the class path");
                }
                loaded.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("channel_config.properties: " + e.getMessage(), e);
            }
            config = loaded;
        }
        return config.getProperty(key);
    }

    /** The least time, in ms, between two banner loads, and between a close and the next load. */
    public static long getAdBannerTime() {
        return Long.parseLong(getConfigMapValStr("AD_BANNER_TIME"));
    }
}
