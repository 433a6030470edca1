/*
 * Shows every elevator in a list and keeps it current by polling a server. onResume sets the
 * shared list_mRunning flag and starts a thread that, every 300 ms, launches an AsyncTask. The
 * task fetches a JSON array and writes each entry into the static arrays of
 * Aty_menu_monitor_on_time. The thread then posts a message whose handler copies those arrays into
 * listems row by row on the main thread. onStop clears the flag, which ends this loop and the one
 * in the focus fragment. which_elv and listems are static, so other classes can read the chosen
 * elevator and the rows.
 */
package com.example.chunlele.mylayout;

import android.content.Intent;
import android.os.AsyncTask;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fg_menu_monitor_in_list extends Fragment {

    private ListView lt1;
    private SimpleMyListAdapter simplead;
    private GifView lift_open_close;
    /**
     * Elevator index last tapped. It is set here from the row position and by the focus fragment
     * from its own row mapping.
     */
    static int which_elv;

    /**
     * Reset to 0 on any online reading and again after the offline label is shown.
     */
    private int[] sta_flag = new int[WorkBarFragment.elv_number];   //每部电梯连续收到离线状态的次数

    /**
     * One row per elevator, where row i matches index i of the shared arrays, so updataModle can
     * replace rows by position.
     */
    static List<Map<String, Object>> listems;

    /**
     * Created on the main thread, so handleMessage and the adapter update it makes run there
     * rather than on the polling thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updataModle();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_menu_monitor_in_eliv_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

        lt1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ExpandableListViewActivity.class);
                startActivity(intent);

                // Row position equals elevator index because init adds one row per elevator in
                // array order.
                which_elv = position;

                System.out.println("当前选择>>>" + position);
            }
        });
    }

    private void init() {

        listems = new ArrayList<Map<String, Object>>();
        // All elv_number rows must exist before updataModle runs, because List.set throws for an
        // index past the list size.
        for (int i = 0; i < WorkBarFragment.elv_number; i++) {
            Map<String, Object> listem = new HashMap<String, Object>();

            listem.put("head", Aty_menu_monitor_on_time.imagehead[i]);
            listem.put("name", Aty_menu_monitor_on_time.name[i]);
            listem.put("desc", Aty_menu_monitor_on_time.desc[i]);
            listem.put("elv_img_sta", Aty_menu_monitor_on_time.elv_img_sta[i]);
            listem.put("elv_txt_floor", Aty_menu_monitor_on_time.elv_txt_floor[i]);
            listem.put("elv_txt_sta", Aty_menu_monitor_on_time.elv_txt_sta[i]);

            listems.add(listem);
        }
        simplead = new SimpleMyListAdapter(getActivity(), listems,
                R.layout.simple_item,
                new String[]{"name", "head", "desc", "elv_img_sta", "elv_txt_floor", "elv_txt_sta"},
                new int[]{R.id.name, R.id.ele_img_head, R.id.desc, R.id.elv_img_sta, R.id.elv_txt_floor, R.id.elv_txt_sta});

        // The adapter is attached after listems is fully built, so the first draw already has
        // every row.
        lt1 = (ListView) getView().findViewById(R.id.listView);
        lt1.setAdapter(simplead);

    }

    /**
     * Builds a new map for each row instead of changing the old one, and notifies the adapter once
     * after every row is replaced.
     */
    private void updataModle() {

        for (int i = 0; i < WorkBarFragment.elv_number; i++) {
            Map<String, Object> listem2 = new HashMap<String, Object>();
            listem2.put("head", Aty_menu_monitor_on_time.imagehead[i]);
            listem2.put("name", Aty_menu_monitor_on_time.name[i]);
            listem2.put("desc", Aty_menu_monitor_on_time.desc[i]);
            listem2.put("elv_img_sta", Aty_menu_monitor_on_time.elv_img_sta[i]);
            listem2.put("elv_txt_floor", Aty_menu_monitor_on_time.elv_txt_floor[i]);
            listem2.put("elv_txt_sta", Aty_menu_monitor_on_time.elv_txt_sta[i]);

            listems.set(i,listem2);
            }
            simplead.notifyDataSetChanged();
    }

    @Override
    public void onResume() {

        super.onResume();
        // The flag is set before the thread starts, so the loop condition holds on its first
        // check.
        Aty_menu_monitor_on_time.list_mRunning = true;

        new Thread() {
            @Override
            public void run() {

                try {
                    while (Aty_menu_monitor_on_time.list_mRunning) {
                        sleep(300);

                        // A new task is launched on each pass. The message below is sent without
                        // waiting for it, so each refresh shows whatever the arrays hold at that
                        // moment, which can be values from an earlier request.
                        new AsyncTask<String, Void, Void>() {
                            protected Void doInBackground(String... params) {
                                try {
                                    URL url = new URL(params[0]);
                                    URLConnection conn = url.openConnection();

                                    InputStream is = conn.getInputStream();
                                    InputStreamReader ir = new InputStreamReader(is, "utf-8");
                                    BufferedReader br = new BufferedReader(ir);
                                    // Lines are joined without separators; this keeps the JSON
                                    // valid, because raw line breaks can only sit between tokens.
                                    StringBuilder sb = new StringBuilder();
                                    String line = null;
                                    while ((line = br.readLine()) != null) {
                                        sb.append(line);
                                    }
                                    br.close();
                                    ir.close();
                                    is.close();
                                    JSONArray ja = new JSONArray(sb.toString());
                                    // count is the smallest of the JSON length and every target
                                    // array's length, so writes stay in bounds. For example, 5
                                    // JSON entries with arrays of 4 update only elevators 0 to 3,
                                    // and with 3 entries elevator 3 keeps its old values.
                                    int count = Math.min(ja.length(), Aty_menu_monitor_on_time.name.length);
                                    count = Math.min(count, Aty_menu_monitor_on_time.desc.length);
                                    count = Math.min(count, Aty_menu_monitor_on_time.elv_txt_floor.length);
                                    count = Math.min(count, Aty_menu_monitor_on_time.elv_img_sta.length);
                                    count = Math.min(count, Aty_menu_monitor_on_time.imagehead.length);
                                    count = Math.min(count, Aty_menu_monitor_on_time.elv_txt_sta.length);
                                    for (int i = 0; i < count; i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        Aty_menu_monitor_on_time.name[i] = jo.getString("id");
                                        Aty_menu_monitor_on_time.desc[i] = jo.getString("description");

                                        Aty_menu_monitor_on_time.elv_txt_floor[i] = jo.getString("floor");

                                        // A dir of "0" gives the up icon, "1" the down icon, and
                                        // any other value the plain icon.
                                        if (jo.getString("dir").equals("0")) {
                                            Aty_menu_monitor_on_time.elv_img_sta[i] = R.mipmap.elv_sta_up;
                                        } else if (jo.getString("dir").equals("1")) {
                                            Aty_menu_monitor_on_time.elv_img_sta[i] = R.mipmap.elv_sta_down;
                                        } else {
                                            Aty_menu_monitor_on_time.elv_img_sta[i] = R.mipmap.elv_sta;
                                        }
                                        // A door_int of 0 or 1 shows the open image and 2 or 3 the
                                        // closed one; any other value leaves the previous image in
                                        // place.
                                        if (jo.getString("door_int").equals("0")) {
                                            Aty_menu_monitor_on_time.imagehead[i] = R.mipmap.elv_open;
                                        } else if (jo.getString("door_int").equals("1")) {
                                            Aty_menu_monitor_on_time.imagehead[i] = R.mipmap.elv_open;
                                        } else if (jo.getString("door_int").equals("2")) {
                                            Aty_menu_monitor_on_time.imagehead[i] = R.mipmap.elv_close;
                                        } else if (jo.getString("door_int").equals("3")) {
                                            Aty_menu_monitor_on_time.imagehead[i] = R.mipmap.elv_close;
                                        }
                                        // 连续多次收到离线状态后才显示离线
                                        if (jo.getString("online").equals("0")) {
                                            // Each offline reading counts up by one. The label
                                            // switches on the seventh reading in a row, when the
                                            // count passes 6, and the count then restarts at 0
                                            // while the label stays until an online reading.
                                            // Values other than "0" or "1" change neither the
                                            // count nor the label.
                                            sta_flag[i] += 1;
                                            if (sta_flag[i] > 6) {
                                                sta_flag[i] = 0;
                                                Aty_menu_monitor_on_time.elv_txt_sta[i] = "离线";
                                            }
                                        } else if (jo.getString("online").equals("1")) {
                                            // A single online reading clears the count, so a run
                                            // of offline readings must start over from zero.
                                            sta_flag[i] = 0;
                                            Aty_menu_monitor_on_time.elv_txt_sta[i] = "在线";
                                        }
                                    }
                                    // Exceptions are only printed and the outer loop keeps
                                    // polling; entries written before a JSONException keep their
                                    // new values.
                                    return null;
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute("http://203.0.113.10/real_data.php");
                        mHandler.sendEmptyMessage(0);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached once the flag turns false; Thread.run on a thread with no Runnable does
                // nothing.
                super.run();
            }
        }.start();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Clearing the flag stops this fragment's loop after its current sleep, and also the focus
        // fragment's loop, which checks the same flag.
        Aty_menu_monitor_on_time.list_mRunning = false;
    }
}
