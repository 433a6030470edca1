/*
 * Shows the live elevator monitor: a ViewPager with two tabs from MyFragmentPagerAdapter_monitor,
 * backed by package-visible static arrays indexed by elevator position. onCreate resets those
 * arrays, wires up the tabs and opens the "focus" SharedPreferences. onStart launches a background
 * fetch that fills the name, description, floor, direction icon, door icon and online text for
 * each of WorkBarFragment.elv_number elevators. onResume restores the focus-ordering arrays from
 * preferences while rember_flag is 0, and onStop saves them and sets the flag to 1. onPause
 * fetches the selected elevator's raw live values into ExpandableListViewActivity's static fields.
 */
package com.example.chunlele.mylayout;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aty_menu_monitor_on_time extends AppCompatActivity {
    private SharedPreferences shared;
    private TabLayout.Tab one;
    private TabLayout.Tab two;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyFragmentPagerAdapter_monitor myFragmentPagerAdapter;
    private SharedPreferences.Editor editor;
    //所有电梯的实时状态的成员变量
    static boolean list_mRunning=false;
    /**
     * 0 means the next onResume reloads focus state from preferences; 1 means the in-memory values
     * are kept.
     */
    static int rember_flag=0;
    /**
     * Every array below uses the same index for the same elevator, from 0 to elv_number-1.
     */
    static int[] imagehead=new int[WorkBarFragment.elv_number];
    static String[] name=new String[WorkBarFragment.elv_number];
    static String[] desc=new String[WorkBarFragment.elv_number];
    static int[] elv_img_sta=new int[WorkBarFragment.elv_number];
    static String[] elv_txt_floor=new String[WorkBarFragment.elv_number];
    static String[] elv_txt_sta=new String[WorkBarFragment.elv_number];
    /**
     * This and the position_* arrays are persisted per index under keys such as "temp_posit"+k.
     */
    static int[] temp_posit=new int[WorkBarFragment.elv_number];
    static int focus_flag=0;
    static int[] position_focus_flag=new int[WorkBarFragment.elv_number];
    static int[] position_original_flag=new int[WorkBarFragment.elv_number];
    static int[] position_order=new int[WorkBarFragment.elv_number];


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_menu_monitor_on_time);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //提前初始化列表数据
        do_initial();
        //初始化视图
        initViews();
        //本地存储初始化
        focus_remember();
    }
    //变量初始化
    private void do_initial()
    {
        // Each pass reallocates the same arrays, so the result is one set of zeroed or null arrays
        // of size elv_number; when elv_number is 0 the old arrays are kept.
        for (int i = 0; i < WorkBarFragment.elv_number; i++)
        {
            imagehead=new int[WorkBarFragment.elv_number];
            name=new String[WorkBarFragment.elv_number];
            desc=new String[WorkBarFragment.elv_number];
            elv_img_sta=new int[WorkBarFragment.elv_number];
            elv_txt_floor=new String[WorkBarFragment.elv_number];
            elv_txt_sta=new String[WorkBarFragment.elv_number];
            temp_posit=new int[WorkBarFragment.elv_number];
            focus_flag=0;
            position_focus_flag=new int[WorkBarFragment.elv_number];
            position_original_flag=new int[WorkBarFragment.elv_number];
            position_order=new int[WorkBarFragment.elv_number];
        }
        rember_flag=0;   //新的列表，恢复时从本地存储读取关注
    }
    //存储数据初始化
    private void focus_remember() {
        // The private "focus" file is the only store read in onResume and written in onStop.
        shared = getSharedPreferences("focus", MODE_PRIVATE);
        editor=shared.edit();
    }
    private void first_inint() {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    URLConnection connection =
                            url.openConnection();
                    InputStream inputStream =
                            connection.getInputStream();
                    InputStreamReader streamReader =
                            new InputStreamReader(inputStream, "utf-8");
                    BufferedReader reader =
                            new BufferedReader(streamReader);
                    StringBuilder stringBuilder = new
                            StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        System.out.println(line);
                        stringBuilder.append(line);
                    }
                    reader.close();
                    streamReader.close();
                    inputStream.close();
                    //stringBuilder就是需要的数据
                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    // The loop runs to elv_number, not to jsonArray.length(); if the server
                    // returns fewer objects, getJSONObject throws at the first missing index, and
                    // the catch leaves the remaining entries as they were.
                    for (int i = 0; i < WorkBarFragment.elv_number; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        name[i] = jsonObject.getString("id");//第i部电梯名称
                        desc[i] = jsonObject.getString("description");//第i部电梯描述
                        elv_txt_floor[i] = jsonObject.getString("floor");//第i部电梯楼层
                        //第i部电梯运行状态
                        if (jsonObject.getString("dir").equals("0")) {
                            elv_img_sta[i] = R.mipmap.elv_sta_up;
                        } else if (jsonObject.getString("dir").equals("1")) {
                            elv_img_sta[i] = R.mipmap.elv_sta_down;
                        } else {
                            elv_img_sta[i] = R.mipmap.elv_sta;
                        }
                        //第i部电梯门状态
                        if (jsonObject.getString("door_int").equals("0"))
                            imagehead[i] = R.mipmap.elv_open;
                        else if (jsonObject.getString("door_int").equals("1"))
                            imagehead[i] = R.mipmap.elv_open;
                        else if (jsonObject.getString("door_int").equals("2")) {
                            imagehead[i] = R.mipmap.elv_close;
                        } else if (jsonObject.getString("door_int").equals("3")) {
                            imagehead[i] = R.mipmap.elv_close;
                        }
                        //第i部电梯在线状态
                        if (jsonObject.getString("online").equals("0"))
                            elv_txt_sta[i] = "离线";
                        else if (jsonObject.getString("online").equals("1"))
                            elv_txt_sta[i] = "在线";
                    }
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
     * Builds the two-tab layout; the order of steps follows the notes below.
     */
    private void initViews() {
        //title底部标题栏
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        //获取FragmentManager，在Activity中，通过getSupportFragmentManager()获取
        myFragmentPagerAdapter = new MyFragmentPagerAdapter_monitor(getSupportFragmentManager());
        //设置Adapter，必须在将TabLayout与ViewPager关联前；
        mViewPager.setAdapter(myFragmentPagerAdapter);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        //将TabLayout与ViewPager进行关联，让两者联动起来；
        mTabLayout.setupWithViewPager(mViewPager);

        //使用TabLayout.Tab设置每个标签；
        //在setupwithViewPager之后调用
        one = mTabLayout.getTabAt(0);
        two = mTabLayout.getTabAt(1);

    }

    /**
     * Fetches the same endpoint but keeps only the object at fg_menu_monitor_in_list.which_elv,
     * copying door_int, dir and floor as raw strings rather than mapping them to icons.
     */
    private void last_inint() {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    URLConnection connection =
                            url.openConnection();
                    InputStream inputStream =
                            connection.getInputStream();
                    InputStreamReader streamReader =
                            new InputStreamReader(inputStream, "utf-8");
                    BufferedReader reader =
                            new BufferedReader(streamReader);
                    StringBuilder stringBuilder = new
                            StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    reader.close();
                    streamReader.close();
                    inputStream.close();
                    //stringBuilder就是需要的数据
                    JSONArray jsonArray = new
                            JSONArray(stringBuilder.toString());
                    JSONObject jsonObject =
                            jsonArray.getJSONObject(fg_menu_monitor_in_list.which_elv);
                    ExpandableListViewActivity.value_main_imagehead = jsonObject.getString("door_int");
                    ExpandableListViewActivity.value_main_elv_img_sta = jsonObject.getString("dir");
                    ExpandableListViewActivity.value_main_elv_txt_floor = jsonObject.getString("floor");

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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //android.R.id.home是actionBar图标的id，这个是固定的
            case android.R.id.home:
                //返回上一级，相当于Back返回键
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //activity开始时的操作
    @Override
    protected void onStart() {
        super.onStart();
        //获取电梯列表首次数据
        first_inint();
    }

    //activity触发
    @Override
    public void onResume() {
        super.onResume();
        list_mRunning = true;
        // Missing keys default to 0, so the first launch restores an all-zero focus state.
        if (rember_flag==0){
            focus_flag=shared.getInt("focus_Flag",0);
            for (int k = 0; k < WorkBarFragment.elv_number; k++)
            {
              temp_posit[k]=  shared.getInt("temp_posit"+k,0);
              position_order[k]=  shared.getInt("position_order"+k,0);
              position_focus_flag[k]=  shared.getInt("position_focus_flag"+k,0);
              position_original_flag[k]=  shared.getInt("position_original_flag"+k,0);
              // The restore also clears every fg_menu_monitor_in_focus.temp_position_flg entry.
              fg_menu_monitor_in_focus.temp_position_flg[k]=0;
            }
        }
    }

    //activity暂停时触发
    @Override
    protected void onPause() {
        super.onPause();
        // Each pause triggers a background fetch of the currently selected elevator's live values.
        last_inint();

    }

    //activitystop时触发，按home键
    @Override
    public void onStop() {
        super.onStop();
        list_mRunning = false;
        rember_flag = 1;   //重新回到此列表时保留已显示的关注
        this.editor.putInt("focus_Flag",focus_flag);
        // name.length equals elv_number after do_initial, so the keys written here match the keys
        // onResume reads.
        for (int k = 0; k < name.length; k++)
        {
            this.editor.putInt("temp_posit"+k,temp_posit[k]);
            this.editor.putInt("position_order"+k,position_order[k]);
            this.editor.putInt("position_focus_flag"+k,position_focus_flag[k]);
            this.editor.putInt("position_original_flag"+k,position_original_flag[k]);
            System.out.println("position_focus_flag"+position_focus_flag[k]);
        }
        // commit writes synchronously before onStop returns.
        this.editor.commit();
    }
}
