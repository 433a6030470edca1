/*
 * Shows the workbar tab, a set of text entries. Each click does one of three things: swaps a menu
 * fragment into R.id.container_main on the back stack, opens the mail list activity, or shows a
 * toast naming the entry. Once the hosting activity is created, it binds the views, hides the
 * action bar title and Up arrow, and starts a background GET. The JSON array in the reply sets the
 * static elv_number to the array's length. The monitor and SOS fragments are created on first
 * click and reused after that.
 */
package com.example.chunlele.mylayout;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class WorkBarFragment extends Fragment implements View.OnClickListener{
    private TextView txt_monitor,txt_maintain,txt_repair,txt_annual_inspection,txt_mail_list,txt_intelligent_hardware,
            txt_whole,txt_sos;

    //number of entries in the server's elevator list
    static int elv_number;
    /**
     * Starts true and is set false only after a reply has been parsed; a failed request leaves it
     * true.
     */
    private boolean get_length =true;

    /**
     * Reassigned on each click from getFragmentManager(), the hosting activity's manager, so these
     * transactions share that activity's back stack.
     */
    private FragmentManager fManager;         //用FragmentManager管理Fragment
    private FrameLayout container_main;      //帧布局

    private fg_menu_sos Fg_menu_sos;
    private fg_menu_monitor Fg_menu_monitor;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_tab_workbar, container, false);
    }
    /**
     * Looks up the eight menu entries and the container and makes this fragment their click
     * listener. It needs getView(), so it runs from onActivityCreated, after onCreateView has
     * returned the layout.
     */
    private void bindViews(){
        txt_monitor=(TextView) getView().findViewById(R.id.txt_monitor);
        txt_sos=(TextView) getView().findViewById(R.id.txt_sos);
        txt_maintain=(TextView) getView().findViewById(R.id.txt_maintain);
        txt_repair=(TextView) getView().findViewById(R.id.txt_repair);
        txt_annual_inspection=(TextView) getView().findViewById(R.id.txt_annual_inspection);
        txt_mail_list=(TextView) getView().findViewById(R.id.txt_mail_list);
        txt_intelligent_hardware=(TextView) getView().findViewById(R.id.txt_intelligent_hardware);
        txt_whole=(TextView) getView().findViewById(R.id.txt_whole);

        container_main = (FrameLayout)getView().findViewById(R.id.container_main);

        txt_monitor.setOnClickListener(this);
        txt_sos.setOnClickListener(this);
        txt_maintain.setOnClickListener(this);
        txt_repair.setOnClickListener(this);
        txt_annual_inspection.setOnClickListener(this);
        txt_mail_list.setOnClickListener(this);
        txt_intelligent_hardware.setOnClickListener(this);
        txt_whole.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        fManager = getFragmentManager();
        // A new transaction is begun on each click; the cases that only toast or start an activity
        // leave it uncommitted.
        FragmentTransaction fTransaction = fManager.beginTransaction();

        switch (view.getId()) {
            case R.id.txt_monitor:
                // Created once and reused, so later clicks show the same instance.
                if (Fg_menu_monitor == null) {
                    Fg_menu_monitor = new fg_menu_monitor();
                }
                // Each click adds one back-stack entry, so Back removes this fragment and restores
                // what the container held before.
                fTransaction.addToBackStack(null).replace(R.id.container_main, Fg_menu_monitor).commit();
                break;
            case R.id.txt_sos:
                if (Fg_menu_sos == null) {
                    Fg_menu_sos = new fg_menu_sos();
                }
                fTransaction.addToBackStack(null).replace(R.id.container_main, Fg_menu_sos).commit();
                break;
            case R.id.txt_maintain:
                Toast.makeText(getActivity(), "保养工单", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txt_repair:
                Toast.makeText(getActivity(), "维修工单", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txt_annual_inspection:
                Toast.makeText(getActivity(), "电梯年检", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txt_mail_list:
                // Opens a separate activity instead of a fragment, so the back stack is not
                // touched.
                Intent intent = new Intent(getActivity(), Aty_menu_maillist.class);
                startActivity(intent);
                break;
            case R.id.txt_intelligent_hardware:
                Toast.makeText(getActivity(), "智能硬件", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txt_whole:
                Toast.makeText(getActivity(), "全部", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        //fetch the number of elevators for the elevator list
        get_length();
    }
    /**
     * Runs the GET on a background thread and returns at once, so elv_number keeps its old value
     * (0 before the first success) until the reply is parsed.
     */
    private void get_length(){
        new AsyncTask<String,Void,Void>() {
            protected Void doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    URLConnection conn = url.openConnection();
                    InputStream is = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is,"utf-8");
                    BufferedReader br = new BufferedReader(isr);

                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without separators, so the whole reply must form one JSON
                    // array.
                    while((line = br.readLine())!=null){
                        sb.append(line);
                    }
                    br.close();
                    isr.close();
                    is.close();

                    // e.g. a reply [{...},{...},{...}] sets elv_number to 3.
                    JSONArray json = new JSONArray(sb.toString());
                    // Static, so the count is kept across instances of this fragment.
                    elv_number =json.length();
                    get_length=false;

                }catch (MalformedURLException e){
                    // Each caught failure is only printed; elv_number and get_length then stay as
                    // they were.
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return null;
            }
        }.execute("http://203.0.113.10/real_data.php");
    }

}
