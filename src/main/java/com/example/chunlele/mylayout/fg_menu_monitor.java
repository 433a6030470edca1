/*
 * Shows a menu with two buttons, each of which starts a separate monitoring activity and pops a
 * short toast, and sets the host's action bar title with an up arrow. Its onResume also resets two
 * static fields of Aty_menu_monitor_on_time. Clearing list_mRunning there ends the polling loops
 * started by the list and focus fragments, since those loops check that flag on each pass.
 */
package com.example.chunlele.mylayout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class fg_menu_monitor extends Fragment implements View.OnClickListener {

    private Button btn_monitor_on_time, btn_monitor_on_map;
    private Aty_monitor_map Fg_menu_monitor_on_map;

    private FragmentManager fManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_menu_monitor,container,false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        btn_monitor_on_time = (Button) getView().findViewById(R.id.btn_monitor_on_time);
        btn_monitor_on_map  = (Button)getView().findViewById(R.id.btn_monitor_on_map);

        btn_monitor_on_time.setOnClickListener(this);
        btn_monitor_on_map.setOnClickListener(this);

        // The cast requires the host to be an AppCompatActivity. The calls below also require it
        // to have a support action bar, as getSupportActionBar returns null when there is none.
        ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

        actionbar.setTitle("远程监控");
    }

    @Override
    public void onClick(View view) {
        fManager       = getFragmentManager();
        fManager.beginTransaction();
        // Each button id starts its own activity; a click from any other view does nothing.
        switch (view.getId()){

            case R.id.btn_monitor_on_time:
                Intent intent_on_time = new Intent(getActivity().getApplicationContext(),Aty_menu_monitor_on_time.class);
                startActivity(intent_on_time);

                Toast.makeText(getActivity(), "实时监控", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_monitor_on_map:
                Intent intent_on_map = new Intent(getActivity().getApplicationContext(),Aty_monitor_map.class);
                startActivity(intent_on_map);

                Toast.makeText(getActivity(), "地图监控", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onResume() {
       // Runs each time this menu becomes visible again, for example on return from one of the
       // launched activities. After this, polling restarts only when the list fragment resumes and
       // sets the flag back to true.
       super.onResume();

        Aty_menu_monitor_on_time.rember_flag   = 0;
        Aty_menu_monitor_on_time.list_mRunning = false;
    }

}
