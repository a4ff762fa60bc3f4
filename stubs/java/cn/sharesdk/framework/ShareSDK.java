/*
 * Stand-in for ShareSDK (a third-party sign-in and share service that cannot be had here).
 * It hands out one Platform per name; no platform signs anyone in or shares anything.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
