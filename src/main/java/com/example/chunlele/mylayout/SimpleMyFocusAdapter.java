/*
 * Lists followed items, each with a follow button that starts selected. Tapping the button
 * unfollows the row by clearing static state in Aty_menu_monitor_on_time. The row position maps
 * through position_focus_flag to an index in the full list. That index's temp_posit and
 * position_order entries are reset to 0, and focus_flag is lowered by one. The change applies only
 * while the entry is still 1, so a second tap on the same button does nothing.
 */
package com.example.chunlele.mylayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class SimpleMyFocusAdapter extends SimpleAdapter {
    private Context context;
    private List<Map<String,Object>> listems;
    private int resource;
    private String[] from;
    private int[] to;

    public SimpleMyFocusAdapter(Context context, List<Map<String, Object>> listems, int resource,
                         String[] from, int[] to) {
        super(context, listems, resource, from, to);
        this.context = context;
        this.listems = listems;
        this.resource = resource;
        this.from = from;
        this.to = to;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = super.getView(position, convertView, parent);
        final ImageButton ImgbtFocus = (ImageButton) rowView
                .findViewById(R.id.elv_focus);
        // Set on every getView call, so a recycled row whose button was deselected earlier shows
        // as selected again.
        ImgbtFocus.setSelected(true);

        ImgbtFocus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // e.g. row 0 with position_focus_flag[0] = 4 clears temp_posit[4] and
                // position_order[4].
                if(Aty_menu_monitor_on_time.temp_posit[Aty_menu_monitor_on_time.position_focus_flag[position]]==1)
                {
                    Aty_menu_monitor_on_time.temp_posit[Aty_menu_monitor_on_time.position_focus_flag[position]] =0;
                    Aty_menu_monitor_on_time.position_order[Aty_menu_monitor_on_time.position_focus_flag[position]] =0;
                    Aty_menu_monitor_on_time.focus_flag--;

                    ImgbtFocus.setSelected(false);
                }
            }
        });
        return rowView;
    }
}
