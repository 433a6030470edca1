/*
 * Fetches a JSON array of elevator contacts on a background task and copies each entry's id,
 * description and phone into three parallel arrays. It then turns those arrays into a searchable
 * list, and tapping a row asks for confirmation before placing a call. onCreate starts the fetch
 * through first_inint and spins until the volatile have_initial flag is set in the task's finally
 * block. Only then does main_init build the row maps and the SimpleMailListAdapter. The action-bar
 * SearchView feeds its text to the adapter's filter, and the click handler maps each filtered row
 * back to its original index so the parallel arrays remain the lookup source.
 */
package com.example.chunlele.mylayout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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

public class Aty_menu_maillist extends AppCompatActivity {
    /**
     * One map per contact, with keys matching the adapter's from-array; clicks use indexOf on this
     * list to recover the original index.
     */
    private List<Map<String, Object>> mail_list_listems;
    private ListView mail_list_lstview;
    private SimpleMailListAdapter mail_list_simplead;
    private SearchView searchView;
    /**
     * Index into the unfiltered arrays of the last tapped contact; both the dialog message and its
     * positive-button callback read it.
     */
    private int remember_phone_position;
    //电话列表电梯名称、描述、电话号码
    private String[] maiL_list_name=new String[WorkBarFragment.elv_number];
    private String[] maiL_list_desc=new String[WorkBarFragment.elv_number];
    private String[] maiL_list_phone_number=new String[WorkBarFragment.elv_number];
    /**
     * The flag is set in a finally block, so the wait also ends when the request or parsing fails;
     * in that case phone_length may still be 0 and the list is built empty.
     */
    private volatile boolean have_initial=false;   //后台线程写入，主线程循环读取
    /**
     * Keeps the wait loop running and is cleared right after main_init, so the list is built
     * exactly once.
     */
    private boolean have_initial2=true;
    /**
     * Entry count of the fetched JSON array; it bounds both the array allocation and the
     * row-building loop.
     */
    private int phone_length;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_list);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //获取电话列表
        first_inint();
        //等待数据获取完成后初始化视图
        while(have_initial2)
        {
            if(have_initial) {
                main_init();
                have_initial2=false;
            }
        }
        //ListView监听
        mail_list_lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: if a search leaves only original row 3 visible, i is 0 but indexOf
                // returns 3. Two contacts with identical fields resolve to the first match.
                remember_phone_position=mail_list_listems.indexOf(adapterView.getItemAtPosition(i));   //过滤后按原列表位置取电话
                whether_phone();
            }
        });


    }

    //打电话
    private void call(String phone) {
        // ACTION_CALL dials immediately without the dialer's own confirmation, so whether_phone
        // supplies the confirmation step.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 仅在已授予拨号权限时拨打
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED)
            this.startActivity(intent);
    }

    //提示是否打电话
    private void whether_phone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // The same remember_phone_position feeds the message and the callback, so the number shown
        // is the number dialed.
        builder.setMessage("是否拨打电话 " + maiL_list_phone_number[remember_phone_position]);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Aty_menu_maillist.this.call(maiL_list_phone_number[remember_phone_position]);
            }
        });
        // A null listener means "否" just dismisses the dialog.
        builder.setNegativeButton("否",null);
        builder.create();
        builder.show();
    }


    //单个电梯对应的联系信息显示
    private void main_init() {
        // Rebuilt from the arrays each time; the map keys must equal the strings in the from-array
        // below or the TextViews stay empty.
        mail_list_listems = new ArrayList<Map<String, Object>>();
        // 为每一项电梯填入获取到的信息
        for (int i = 0; i < phone_length; i++) {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("maiL_list_name", maiL_list_name[i]);
            listem.put("maiL_list_desc", maiL_list_desc[i]);
            listem.put("maiL_list_phone_number", maiL_list_phone_number[i]);
            mail_list_listems.add(listem);
        }
        // The from and to arrays pair by position: name to elv_mail_list_name, description to
        // elv_mail_list_desc, phone to elv_mail_list_phone_number.
        mail_list_simplead = new SimpleMailListAdapter(this, mail_list_listems,// 数据源
                                                       R.layout.simple_mail_list_item,//showitem的XML实现
                //动态数组与列表项对应的子项
                new String[]{"maiL_list_name", "maiL_list_desc","maiL_list_phone_number"},
                //列表项XML文件里面的三个TextView ID
                new int[]{R.id.elv_mail_list_name, R.id.elv_mail_list_desc,R.id.elv_mail_list_phone_number}
        );
        //添加并且显示
        mail_list_lstview = (ListView) findViewById(R.id.mail_list_listView);
        mail_list_lstview.setAdapter(mail_list_simplead);
        //添加搜索功能
        mail_list_lstview.setTextFilterEnabled(true);
    }
    //数组初始化
    private void arry_initial()
    {
        // Each pass allocates fresh arrays of phone_length, so afterwards they match the fetch
        // result; when phone_length is 0 the body never runs and the earlier arrays stay.
        for (int i = 0; i < phone_length; i++)
        {
            maiL_list_name = new String[phone_length];
            maiL_list_desc = new String[phone_length];
            maiL_list_phone_number =new String[phone_length];
        }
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
                    // readLine drops line breaks, so the response is joined into one string, which
                    // JSON parsing tolerates.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    reader.close();
                    streamReader.close();
                    inputStream.close();

                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    // Must be set before arry_initial so the arrays get this size; for example, 5
                    // objects give arrays indexed 0 to 4.
                    phone_length=jsonArray.length();
                    arry_initial();
                    for (int i = 0; i <phone_length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException if a key is missing; the catch below then
                        // leaves this and later entries null while phone_length keeps the full
                        // count.
                        maiL_list_name[i] = jsonObject.getString("id");
                        maiL_list_desc[i] = jsonObject.getString("description");
                        maiL_list_phone_number[i] = jsonObject.getString("phone");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    have_initial=true;   //获取成功或失败都结束等待
                }
                return null;
            }
        }.execute("http://203.0.113.10/contacts_record.php");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.monitor_menu, menu);
        // The search item's action view becomes the SearchView that drives list filtering.
        MenuItem searchItem = menu.findItem(R.id.search_monitor);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("请输入电梯搜索名称");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Toast.makeText(getApplicationContext(), "你搜索了" + query, Toast.LENGTH_SHORT).show();
                // Returning false leaves the SearchView's default submit handling in place after
                // the toast.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    //清除ListView的过滤
                    mail_list_simplead.getFilter().filter("");
                } else {
                    //使用用户输入的内容对ListView的列表项进行过滤
                    mail_list_simplead.getFilter().filter(newText);
                }
                // Returning false lets the SearchView continue its default handling of the text
                // change.
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }
}
