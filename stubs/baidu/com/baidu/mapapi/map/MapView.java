/*
 * Stand-in for the Baidu map SDK's MapView, which is not served by any registry.
 * It is a plain view that fills its place with a flat land colour and the word 地图: no tiles,
 * no markers, no gestures.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MapView extends TextView {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF5, 0xE9));
        setTextColor(Color.rgb(0x33, 0x69, 0x1E));
        setGravity(Gravity.CENTER);
        setText("地图");
    }
}
