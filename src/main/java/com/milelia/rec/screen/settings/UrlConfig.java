/*
 * initUrls fills a local HashMap from four service names to endpoint URLs. The "appInfo" and
 * "token" entries map to the same address.
 */
package com.milelia.rec.screen.settings;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UrlConfig {
    private static final String environment = "prod";

    public static void initUrls(Context context) {
        Map<String, String> rtn = new HashMap<>();
        rtn.put("feedback", "http://service.example/feedback");
        rtn.put("appInfo", "http://service.example/api/tokens");
        rtn.put("data", "http://service.example/api/data");
        rtn.put("token", "http://service.example/api/tokens");
    }
}
