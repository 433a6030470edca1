/*
 * Keeps a list of the elevators the user follows, built from static arrays in
 * Aty_menu_monitor_on_time and kept in sync by a timer. While list_mRunning stays true, a thread
 * started in onResume posts a message every 500 ms. The handler, running on the main thread,
 * rebuilds the list only while this fragment is resumed. Each pass appends newly followed
 * elevators, removes unfollowed ones, shifts the row indexes of those that remain, then refreshes
 * every followed row with current data. Row placement is shared through position_focus_flag (row
 * to elevator) and position_original_flag (elevator to row).
 */
package com.example.chunlele.mylayout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fg_menu_monitor_in_focus extends Fragment {
    private ListView lt1_focus;
    private SimpleMyFocusAdapter simplead;

    private List<Map<String, Object>> listems;

    /**
     * Per elevator, 1 once it has a row in this list and 0 otherwise; being static, it is shared
     * by every instance of this fragment and outlives each one.
     */
    static int temp_position_flg[] = new int[WorkBarFragment.elv_number];
    /**
     * Scratch index shared by updataModle's loops; it holds an elevator index in the first loop
     * and a row index in the second.
     */
    static int i = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isResumed()) {   //已关闭的列表不再改动共用的标记
                updataModle();
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("用户选择已关注的电梯");
        return inflater.inflate(R.layout.fg_menu_monitor_in_eliv_focus, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        init();

        lt1_focus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ExpandableListViewActivity.class);
                startActivity(intent);

                // The tapped row is translated to its elevator index through position_focus_flag;
                // this assignment comes after the startActivity call.
                fg_menu_monitor_in_list.which_elv = Aty_menu_monitor_on_time.position_focus_flag[position];
                System.out.println("当前选择>>>" + position);
            }
        });

    }

    private void init() {

        lt1_focus = (ListView) getView().findViewById(R.id.listView_focus);
        listems = new ArrayList<Map<String, Object>>();
        simplead = new SimpleMyFocusAdapter(getActivity(), listems,
                R.layout.simple_item,
                new String[]{"name", "head", "desc", "elv_img_sta", "elv_txt_floor", "elv_txt_sta"},
                new int[]{R.id.name, R.id.ele_img_head, R.id.desc, R.id.elv_img_sta, R.id.elv_txt_floor, R.id.elv_txt_sta});

        lt1_focus.setAdapter(simplead);

    }

    /*更新焦点数据源*/
    private void updataModle(){
        // First pass: for each of the first focus_flag rows, it looks up the elevator for that row
        // and appends it if not yet marked. For example, with focus_flag 2 and position_focus_flag
        // {3, 1}, elevators 3 and 1 get rows 0 and 1.
        for(int j = 0;j < Aty_menu_monitor_on_time.focus_flag;j++){

            Map<String, Object> listem2 = new HashMap<String, Object>();
            i = Aty_menu_monitor_on_time.position_focus_flag[j];
            if(temp_position_flg[i] == 0){

                listem2.put("head", Aty_menu_monitor_on_time.imagehead[i]);
                listem2.put("name", Aty_menu_monitor_on_time.name[i]);
                listem2.put("desc", Aty_menu_monitor_on_time.desc[i]);
                listem2.put("elv_img_sta", Aty_menu_monitor_on_time.elv_img_sta[i]);
                listem2.put("elv_txt_floor", Aty_menu_monitor_on_time.elv_txt_floor[i]);
                listem2.put("elv_txt_sta", Aty_menu_monitor_on_time.elv_txt_sta[i]);
                // The mark is set only when the row was actually appended, so an unappended
                // elevator is tried again on the next tick.
                if(listems != null){
                    System.out.println("i" + i);
                    listems.add(listem2);
                    simplead.notifyDataSetChanged();

                    temp_position_flg[i] = 1;
                }
            }
        }

        for(int j = 0;j < WorkBarFragment.elv_number;j++) {
            Map<String, Object> listem2 = new HashMap<String, Object>();

            /*从“已关注电梯”中剔除该选项*/
            if (temp_position_flg[j] == 1 && Aty_menu_monitor_on_time.position_order[j] == 0) {

                i = Aty_menu_monitor_on_time.position_original_flag[j];

                if (listems != null && listems.size() != 0) {
                    listems.remove(i);
                }

                /*调整后续项的位置*/
                for (int k = 0; k < WorkBarFragment.elv_number; k++) {
                    if (temp_position_flg[k] == 1 && Aty_menu_monitor_on_time.position_original_flag[k] > i) {
                        Aty_menu_monitor_on_time.position_original_flag[k] = Aty_menu_monitor_on_time.position_original_flag[k] - 1;
                        Aty_menu_monitor_on_time.position_focus_flag[Aty_menu_monitor_on_time.position_original_flag[k]] = k;//也要对应更改下标
                    }
                }
                temp_position_flg[j] = 0;
            }


            // Each followed elevator has its row rebuilt from current data on every tick, at the
            // row index stored for it; set replaces the row, so the row count does not change
            // here.
            if (Aty_menu_monitor_on_time.position_order[j] == 1) {
                i = Aty_menu_monitor_on_time.position_original_flag[j];
                listem2.put("head", Aty_menu_monitor_on_time.imagehead[j]);
                listem2.put("name", Aty_menu_monitor_on_time.name[j]);
                listem2.put("desc", Aty_menu_monitor_on_time.desc[j]);
                listem2.put("elv_img_sta", Aty_menu_monitor_on_time.elv_img_sta[j]);
                listem2.put("elv_txt_floor", Aty_menu_monitor_on_time.elv_txt_floor[j]);
                listem2.put("elv_txt_sta", Aty_menu_monitor_on_time.elv_txt_sta[j]);

                if (listems != null && listems.size() != 0) {
                    listems.set(i, listem2);
                }
            }
            // Runs once per elevator inside the loop, and each call asks the adapter to redraw
            // from listems.
            simplead.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("进入了focus resume");
        // The loop exits at once if list_mRunning is already false when this runs, so polling
        // depends on another component having set the flag. Messages that arrive after the
        // fragment pauses are dropped by the isResumed check.
        new Thread(){
            @Override
            public void run() {
                try {
                    while (Aty_menu_monitor_on_time.list_mRunning) {

                        sleep(500);
                        mHandler.sendEmptyMessage(1);
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }
}
