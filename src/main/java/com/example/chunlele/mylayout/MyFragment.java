/*
 * Shows the "my information" tab and sets the action bar title. Its logout button clears
 * AUTO_ISCHECK in the shared "users" preferences, opens LoginActivity and finishes the hosting
 * activity. Clearing that flag keeps LoginActivity from logging in automatically. The saved name,
 * password and remember-password flag stay as they were.
 */
package com.example.chunlele.mylayout;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class MyFragment extends Fragment implements View.OnClickListener{

    private Button btn_my_backout;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_tab_my, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        shared = getActivity().getSharedPreferences("users", Context.MODE_PRIVATE);
        editor = shared.edit();
        super.onActivityCreated(savedInstanceState);
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setTitle("我的信息");

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        btn_my_backout=(Button) getView().findViewById(R.id.btn_my_backout);
        btn_my_backout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_my_backout:
                // commit() writes synchronously, so the flag is stored before LoginActivity reads
                // it in onCreate.
                editor.putBoolean("AUTO_ISCHECK", false);
                editor.commit();
                Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                Toast.makeText(getActivity(), "退出登录", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }


}
