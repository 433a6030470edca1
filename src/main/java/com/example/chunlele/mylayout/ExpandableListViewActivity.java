/*
 * Shows live detail for one elevator: a header with two animated GifView widgets and a floor
 * label, plus an expandable list of four groups whose child rows pair fixed labels with values
 * fetched from the network. While the activity is resumed, a background thread posts a message
 * every 500 ms. The handler then starts a fetch for the header and for each group flagged as
 * expanded in whever_expand, and asks the adapter to redraw. Each fetch runs in an AsyncTask that
 * downloads a JSON array, takes the element at fg_menu_monitor_in_list.which_elv, and writes
 * strings into static fields or into the shared ExpandableModel detail array. onPause clears
 * detail_mRunning, which ends the polling loop.
 */
package com.example.chunlele.mylayout;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListViewActivity extends AppCompatActivity implements View.OnClickListener{

    private ExpandableListView expandableListView;
    private List<Map<String,Object>> list;
    private ExpandableListAdapter adapter;
    /**
     * Holds the same array object as ExpandableModel.EXPANDABLE_MORELIST_TXT, because only the
     * reference is assigned in init, so the labels are shared and not copied.
     */
    private String[][] child_text_array;
    /**
     * Holds the same array object as ExpandableModel.EXPANDABLE_MORELIST_TXT_detail and is passed
     * to the adapter in initModle. The fetch tasks write into it from background threads, and the
     * handler's redraw picks up whatever has been written by then.
     */
    private String[][] child_text_detail_array;
    /**
     * Loop condition for the polling thread started in onResume. It is set true there and false in
     * onPause, so at most one resume cycle keeps its loop running.
     */
    private boolean detail_mRunning = true;

    /*声明*/
    private TextView each_txt_monitor;

    private GifView main_imagehead;
    private GifView main_elv_img_sta;
    private TextView main_elv_txt_floor;
    /**
     * Static, so it outlives this activity instance. It is sized to the number of groups, and the
     * handler reads indices 0 to 3, where a 1 at index n makes each tick refresh group n.
     */
    static int[] whever_expand = new int[ExpandableModel.EXPANDABLE_LISTVIEW_TXT.length];/*记录各扩展列表的展开状态*/
    /**
     * These three hold the latest header values written by read_main_real_date, kept as strings.
     * They stay "0" until a fetch succeeds and, being static, keep their last values across
     * activity instances.
     */
    static String value_main_imagehead = "0";
    static String value_main_elv_img_sta = "0";
    static String value_main_elv_txt_floor = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_listview);
        //enables Up button

        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title comes from Aty_menu_monitor_on_time.name, indexed by the same which_elv value
        // that every fetch uses to choose its JSON element.
        this.getSupportActionBar().setTitle(Aty_menu_monitor_on_time.name[fg_menu_monitor_in_list.which_elv]);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before initModle and setListener, because both use expandableListView and
        // the label arrays that init assigns.
        init();
        initModle();
        setListener();
        each_txt_monitor = (TextView) findViewById(R.id.each_txt_monitor);
        each_txt_monitor.setOnClickListener(this);
    }

    /*接口*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.each_txt_monitor:
            {
                /*跳转到实时监控主界面*/
                final Intent jump_to_monitor_on_time_List = new Intent(getApplicationContext(),Aty_menu_monitor_on_time.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing instance of that activity in
                // the task and finishes the activities above it, instead of stacking a new copy.
                jump_to_monitor_on_time_List.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(jump_to_monitor_on_time_List);
                // Calling onPause here clears detail_mRunning, so the polling thread stops after
                // its current sleep.
                onPause();
            }
            break;
            default:
                break;
        }
    }


    private void init(){

        expandableListView = (ExpandableListView) findViewById(R.id.list);
        child_text_array = ExpandableModel.EXPANDABLE_MORELIST_TXT;
        child_text_detail_array = ExpandableModel.EXPANDABLE_MORELIST_TXT_detail;
        /*初始化*/
        main_imagehead = (GifView)findViewById(R.id.main_ele_img_head);
        main_elv_img_sta = (GifView)findViewById(R.id.main_elv_img_sta);
        main_elv_txt_floor = (TextView) findViewById(R.id.main_elv_txt_floor);
    }


    private void setListener(){

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning false lets ExpandableListView carry out its default expand and
                // collapse for the group.
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // Shows the child's label, not its fetched value. Both indices come from the list
                // itself, so they fall inside the label array.
                Toast.makeText(getApplicationContext(), child_text_array[groupPosition][childPosition], Toast.LENGTH_SHORT).show();

                return false;
            }
        });
    }

    private void initModle(){

        // Builds one map per group with the keys "img" and "txt". IMG is indexed by the TXT loop
        // counter, so it needs at least as many entries as TXT.
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ExpandableModel.EXPANDABLE_LISTVIEW_TXT.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img",ExpandableModel.EXPANDABLE_LISTVIEW_IMG[i]);
            map.put("txt",ExpandableModel.EXPANDABLE_LISTVIEW_TXT[i]);
            list.add(map);
        }

        adapter = new ExpandableListAdapter(this,list,
                child_text_array,child_text_detail_array);
        expandableListView.setAdapter(adapter);
    }

    private void updataModle(){
        adapter.notifyDataSetChanged();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, here the
     * main thread. So handleMessage runs where views may be touched, and the message's content is
     * ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // The header is refreshed on every tick, while the groups are refreshed only when
            // their flag in whever_expand is 1.
            read_main_real_date();
            if(whever_expand[0] == 1)
            { read_real_date(); }
            if(whever_expand[1] == 1)
            { read_err_code(); }
            if(whever_expand[2] == 1)
            { read_maintaince_record(); }
            if(whever_expand[3] == 1)
            {read_lift_info();}
            // This runs just after the tasks have been started, not after they finish. The redraw
            // therefore shows values that earlier ticks' fetches have already written.
            updataModle();
        }
    };
    /**
     * Starts a background fetch of the door, direction and floor strings, then at once sets the
     * header views from the current static values. Because execute returns before the download
     * completes, the views reflect a previously completed fetch.
     */
    private void read_main_real_date()
    {
        new AsyncTask<String, Void, Void>() {

            // 后台方法
            protected Void doInBackground(String... params) {
                try {
                    java.net.URL url = new java.net.URL(params[0]);
                    java.net.URLConnection urlc = url.openConnection();
                    java.io.InputStream is = urlc.getInputStream();
                    java.io.InputStreamReader in = new java.io.InputStreamReader(is, "utf-8");
                    BufferedReader bufferedReader = new BufferedReader(in);
                    StringBuilder stringBuilder = new StringBuilder();
                    String tempLine;
                    // readLine drops line terminators, so the lines are joined into a single
                    // string, which the JSON parser accepts.
                    while ((tempLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(tempLine);
                    }

                    bufferedReader.close();
                    in.close();
                    is.close();


                    // The body must be a JSON array that has an element at which_elv. Otherwise a
                    // JSONException is thrown, and it is only logged.
                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(fg_menu_monitor_in_list.which_elv);

                    value_main_imagehead = jsonObject.getString("door_int");
                    value_main_elv_img_sta = jsonObject.getString("dir");
                    value_main_elv_txt_floor = jsonObject.getString("floor");

                } catch (MalformedURLException e) {
                    // Every failure is printed and swallowed. doInBackground still returns null,
                    // and the static fields keep their previous values.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

        }.execute("http://203.0.113.10/real_data.php");

        // A dir of "0" picks the up animation, "1" picks the down animation, and any other value,
        // including an empty string, picks the stop animation.
        if(value_main_elv_img_sta.equals("0"))
        {
            main_elv_img_sta.setMovieResource(R.drawable.elv_main_up2);
        }
        else if(value_main_elv_img_sta.equals("1"))
        {
            main_elv_img_sta.setMovieResource(R.drawable.elv_main_down2);
        }
        else
        {
            main_elv_img_sta.setMovieResource(R.drawable.elv_main_stop);
        }

        // A door_int of "0" to "3" maps to the opening, opened, closing and closed animations. Any
        // other value leaves the current animation unchanged.
        if(value_main_imagehead.equals("0"))
        {

            main_imagehead.setMovieResource(R.drawable.elevatoropening2);
        }
        else if(value_main_imagehead.equals("1"))
        {

            main_imagehead.setMovieResource(R.drawable.elevatoropened);
        }
        else
        if(value_main_imagehead.equals("2"))
        {

            main_imagehead.setMovieResource(R.drawable.elevatorclosing2);
        }
        else
        if(value_main_imagehead.equals("3"))
        {

            main_imagehead.setMovieResource(R.drawable.elevatorclosed);
        }

        /*更新动画上的楼层号*/
        main_elv_txt_floor.setText(value_main_elv_txt_floor);
    }

    /**
     * Fills row 0 of the detail array with twelve fields, in the same order as that group's labels
     * in ExpandableModel. The write order alone decides which label each value sits under.
     */
    private void read_real_date()
    {
        new AsyncTask<String, Void, Void>() {

            // 后台方法
            protected Void doInBackground(String... params) {
                try {
                    java.net.URL url = new java.net.URL(params[0]);
                    java.net.URLConnection urlc = url.openConnection();
                    java.io.InputStream is = urlc.getInputStream();
                    java.io.InputStreamReader in = new java.io.InputStreamReader(is, "utf-8");
                    BufferedReader bufferedReader = new BufferedReader(in);
                    StringBuilder stringBuilder = new StringBuilder();
                    String tempLine;
                    while ((tempLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(tempLine);
                    }

                    bufferedReader.close();
                    in.close();
                    is.close();


                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(fg_menu_monitor_in_list.which_elv);

                    // i advances once per field, so row 0 must keep exactly twelve slots to match
                    // these twelve writes.
                    int i = 0;
                    child_text_detail_array[0][i++] = jsonObject.getString("id");
                    child_text_detail_array[0][i++] = jsonObject.getString("description");
                    child_text_detail_array[0][i++] = jsonObject.getString("floor");
                    child_text_detail_array[0][i++] = jsonObject.getString("dir_desp");
                    child_text_detail_array[0][i++] = jsonObject.getString("speed");
                    child_text_detail_array[0][i++] = jsonObject.getString("door_int");
                    child_text_detail_array[0][i++] = jsonObject.getString("door_desp");
                    child_text_detail_array[0][i++] = jsonObject.getString("work_mode");
                    child_text_detail_array[0][i++] = jsonObject.getString("load_status");
                    child_text_detail_array[0][i++] = jsonObject.getString("error_code");
                    child_text_detail_array[0][i++] = jsonObject.getString("online");
                    child_text_detail_array[0][i++] = jsonObject.getString("signal");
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
    }

    /**
     * Same download pattern, but from the error-record endpoint. It fills the four slots of row 1
     * with id, error code, time and floor.
     */
    private void read_err_code()
    {
        new AsyncTask<String, Void, Void>() {

            // 后台方法
            protected Void doInBackground(String... params) {
                try {
                    java.net.URL url = new java.net.URL(params[0]);
                    java.net.URLConnection urlc = url.openConnection();
                    java.io.InputStream is = urlc.getInputStream();
                    java.io.InputStreamReader in = new java.io.InputStreamReader(is, "utf-8");
                    BufferedReader bufferedReader = new BufferedReader(in);
                    StringBuilder stringBuilder = new StringBuilder();
                    String tempLine;
                    while ((tempLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(tempLine);
                    }

                    bufferedReader.close();
                    in.close();
                    is.close();


                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(fg_menu_monitor_in_list.which_elv);

                    // Writes four values, which must match the four labels and four empty slots of
                    // group 1 in ExpandableModel.
                    int i = 0;
                    child_text_detail_array[1][i++] = jsonObject.getString("id");
                    child_text_detail_array[1][i++] = jsonObject.getString("errcode");
                    child_text_detail_array[1][i++] = jsonObject.getString("time");
                    child_text_detail_array[1][i++] = jsonObject.getString("floor");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

        }.execute("http://203.0.113.10/errr_ecord.php");
    }

    /**
     * Fills the four slots of row 2 from the maintenance endpoint and prints a line once all four
     * have been written.
     */
    private void read_maintaince_record()
    {
        new AsyncTask<String, Void, Void>() {

            // 后台方法
            protected Void doInBackground(String... params) {
                try {
                    java.net.URL url = new java.net.URL(params[0]);
                    java.net.URLConnection urlc = url.openConnection();
                    java.io.InputStream is = urlc.getInputStream();
                    java.io.InputStreamReader in = new java.io.InputStreamReader(is, "utf-8");
                    BufferedReader bufferedReader = new BufferedReader(in);
                    StringBuilder stringBuilder = new StringBuilder();
                    String tempLine;
                    while ((tempLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(tempLine);
                    }

                    bufferedReader.close();
                    in.close();
                    is.close();


                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(fg_menu_monitor_in_list.which_elv);

                    int i = 0;
                    child_text_detail_array[2][i++] = jsonObject.getString("id");
                    child_text_detail_array[2][i++] = jsonObject.getString("man_id");
                    child_text_detail_array[2][i++] = jsonObject.getString("man_name");
                    child_text_detail_array[2][i++] = jsonObject.getString("time");
                    System.out.println("电梯保养信息更新完");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

        }.execute("http://203.0.113.10/maintaince_record.php");
    }

    /**
     * Fills the sixteen slots of row 3 from the lift-info endpoint. If any key is missing, the row
     * is left partly updated up to that field.
     */
    private void read_lift_info()
    {
        new AsyncTask<String, Void, Void>() {

            // 后台方法
            protected Void doInBackground(String... params) {
                try {
                    java.net.URL url = new java.net.URL(params[0]);
                    java.net.URLConnection urlc = url.openConnection();
                    java.io.InputStream is = urlc.getInputStream();
                    java.io.InputStreamReader in = new java.io.InputStreamReader(is, "utf-8");
                    BufferedReader bufferedReader = new BufferedReader(in);
                    StringBuilder stringBuilder = new StringBuilder();
                    String tempLine;
                    while ((tempLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(tempLine);
                    }

                    bufferedReader.close();
                    in.close();
                    is.close();


                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(fg_menu_monitor_in_list.which_elv);

                    int i = 0;
                    child_text_detail_array[3][i++] = jsonObject.getString("id");
                    child_text_detail_array[3][i++] = jsonObject.getString("record_code");
                    child_text_detail_array[3][i++] = jsonObject.getString("lift_num");
                    child_text_detail_array[3][i++] = jsonObject.getString("lift_type");
                    child_text_detail_array[3][i++] = jsonObject.getString("total_floor");
                    child_text_detail_array[3][i++] = jsonObject.getString("rated_load");
                    child_text_detail_array[3][i++] = jsonObject.getString("rated_speed");
                    child_text_detail_array[3][i++] = jsonObject.getString("production_date");
                    child_text_detail_array[3][i++] = jsonObject.getString("production_code");
                    child_text_detail_array[3][i++] = jsonObject.getString("door_mode");
                    child_text_detail_array[3][i++] = jsonObject.getString("hoistway_height");
                    child_text_detail_array[3][i++] = jsonObject.getString("install_compay");
                    child_text_detail_array[3][i++] = jsonObject.getString("install_man");
                    child_text_detail_array[3][i++] = jsonObject.getString("install_phone");
                    child_text_detail_array[3][i++] = jsonObject.getString("location_city");
                    child_text_detail_array[3][i++] = jsonObject.getString("location_addr");
                    System.out.println("电梯档案信息更新完");

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

        }.execute("http://203.0.113.10/lift_info.php");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button, enabled in onCreate, simply finishes this activity.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {/*此方法暂停时，list 暂停*/
        super.onResume();
        Aty_menu_monitor_on_time.list_mRunning = false;
        // Re-arms the loop flag that onPause left false. Each resume then starts a fresh polling
        // thread.
        detail_mRunning = true;
        Aty_menu_monitor_on_time.rember_flag = 1;
        new Thread() {
            public void run() {
                try {

                    // The loop checks detail_mRunning once per 500 ms tick and posts one message
                    // each time. All the work then happens in the handler on the main thread.
                    while (detail_mRunning) {
                        sleep(500);
                        mHandler.sendEmptyMessage(4);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.

                start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ending the loop stops new fetches from starting, but AsyncTasks already running still
        // complete and write their results.
        detail_mRunning = false;
    }
}
