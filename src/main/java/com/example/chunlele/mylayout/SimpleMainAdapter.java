/*
 * Leaves all binding to SimpleAdapter, which fills the view at to[i] in each row with that row
 * map's value for key from[i]; the constructor also stores its arguments in private fields.
 */
package com.example.chunlele.mylayout;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class SimpleMainAdapter extends SimpleAdapter {
    private Context context;
    private List<Map<String,Object>> listems;
    private int resource;
    private String[] from;
    private int[] to;

    public SimpleMainAdapter(Context context, List<Map<String, Object>> listems, int resource,
                                 String[] from, int[] to) {
        super(context, listems, resource, from, to);
        this.context = context;
        this.listems = listems;
        this.resource = resource;
        this.from = from;
        this.to = to;
    }

}
