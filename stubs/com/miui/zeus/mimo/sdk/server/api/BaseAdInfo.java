package com.miui.zeus.mimo.sdk.server.api;

import java.util.HashMap;

// Stand-in for the ad SDK's ad info (no SDK here): the info of the ads it served, which the daily report adds to.
public class BaseAdInfo {
    public static HashMap<String, String> adInfoMap = new HashMap<>();
}
