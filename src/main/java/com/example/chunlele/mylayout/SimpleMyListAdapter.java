/*
 * Lists every item with a follow toggle whose state lives in static arrays of
 * Aty_menu_monitor_on_time, indexed by row position. Following a row sets its temp_posit and
 * position_order entries to 1 and stores the row in position_focus_flag at slot focus_flag. It
 * also records that slot in position_original_flag and then raises focus_flag. Unfollowing sets
 * both flags back to 0 and lowers focus_flag. SimpleMyFocusAdapter reads position_focus_flag to
 * find the full-list index behind each followed row.
 */
package com.example.chunlele.mylayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

public class SimpleMyListAdapter extends SimpleAdapter {

    private Context context;
    private List<Map<String,Object>> listems;
    private int resource;
    private String[] from;
    private int[] to;
    public SimpleMyListAdapter(Context context,
                               List<Map<String, Object>> listems, int resource, String[] from,
                               int[] to) {
        super(context, listems, resource, from, to);
        this.context = context;
        this.listems = listems;
        this.resource = resource;
        this.from = from;
        this.to = to;

    }
    @Override
    public void setViewImage(ImageView v, String value) {
        super.setViewImage(v, value);
    }

    @Override
    public void setViewBinder(ViewBinder viewBinder) {
        super.setViewBinder(viewBinder);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = super.getView(position, convertView, parent);
        final ImageButton ImgbtFocus = (ImageButton) rowView
                .findViewById(R.id.elv_focus);
        // Set on every call because convertView may be a recycled row whose button still shows
        // another item's state.
        if(Aty_menu_monitor_on_time.temp_posit[position]==1){
            ImgbtFocus.setSelected(true);
        }else{
            ImgbtFocus.setSelected(false);
        }
        ImgbtFocus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(Aty_menu_monitor_on_time.temp_posit[position]==0)
                {
                    Aty_menu_monitor_on_time.temp_posit[position] =1;
                    Aty_menu_monitor_on_time.position_order[position]=1;
                    ImgbtFocus.setSelected(true);
                    // e.g. with focus_flag 2, following row 7 sets position_focus_flag[2] = 7 and
                    // position_original_flag[7] = 2, then focus_flag becomes 3.
                    Aty_menu_monitor_on_time.position_focus_flag[Aty_menu_monitor_on_time.focus_flag]= position;
                    Aty_menu_monitor_on_time.position_original_flag[position]=Aty_menu_monitor_on_time.focus_flag;
                    Aty_menu_monitor_on_time.focus_flag++;
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                }
                else if(Aty_menu_monitor_on_time.temp_posit[position]==1)
                {
                    Aty_menu_monitor_on_time.temp_posit[position] =0;
                    Aty_menu_monitor_on_time.position_order[position]=0;
                    ImgbtFocus.setSelected(false);
                    // Only the two per-row flags and the count change here; position_focus_flag
                    // and position_original_flag keep their entries.
                    Aty_menu_monitor_on_time.focus_flag--;
                    Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rowView;
    }
}
