/*
 * Stand-in for the Baidu map SDK's SDKInitializer, which is not served by any registry.
 * There is no map engine behind it, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
