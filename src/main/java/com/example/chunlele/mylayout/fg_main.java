/*
 * Hosts a two-tab screen. Tapping either label swaps the matching child fragment into the
 * ly_content frame through a replace transaction, and the workbar tab is shown first.
 * onActivityCreated must bind the views before setDefaultFragment, because the default step marks
 * txt_workbar as selected. Each tab's fragment is created on first tap and kept in a field, so
 * later taps on that tab put the same instance back.
 */
package com.example.chunlele.mylayout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class fg_main extends Fragment implements View.OnClickListener {
    /**
     * The two tab labels; their selected state marks the active tab, and the code keeps exactly
     * one of them selected.
     */
    private TextView txt_workbar, txt_my;

    private FrameLayout ly_content;

    /**
     * Cached tab fragments, null until that tab is first shown.
     */
    private MyFragment Fg_tab_my;
    private WorkBarFragment Fg_tab_workbar;

    private FragmentManager fManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fg_main,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is only non-null once onCreateView has returned the inflated layout, which is
        // why binding happens here and not earlier.
        bindViews();

        setDefaultFragment();
    }
    /*实例化控件*/
    private void bindViews(){

        txt_workbar       = (TextView)getView().findViewById(R.id.txt_workbar);
        txt_my            = (TextView)getView().findViewById(R.id.txt_my);
        ly_content        = (FrameLayout)getView().findViewById(R.id.ly_content);

        txt_workbar.setOnClickListener(this);
        txt_my.setOnClickListener(this);
    }

    /*默认选中监控工作台*/
    private void setDefaultFragment(){
        setSelected();
        txt_workbar.setSelected(true);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fTransaction = fm.beginTransaction();
        // A new instance is made here unconditionally and stored in the field, so later workbar
        // taps reuse this one instead of creating another.
        Fg_tab_workbar = new WorkBarFragment();
        fTransaction.replace(R.id.ly_content, Fg_tab_workbar);
        fTransaction.commit();
    }


    /*重置选中状态*/
    private void setSelected(){
        txt_workbar.setSelected(false);
        txt_my.setSelected(false);
    }

    /*隐藏所有Fragment*/
    private void hideAllFragment(FragmentTransaction fragmentTransaction)
    {
        if(Fg_tab_workbar != null){fragmentTransaction.hide(Fg_tab_workbar);}
        if(Fg_tab_my      != null){fragmentTransaction.hide(Fg_tab_my);}
    }

    @Override
    public void onClick(View v) {
        // Both labels are cleared first so that after the switch only the tapped label is
        // selected.
        setSelected();//先清除所有文本选择
        fManager       = getFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        switch (v.getId()){
            case R.id.txt_workbar:
                txt_workbar.setSelected(true);
                if(Fg_tab_workbar == null){
                    Fg_tab_workbar = new WorkBarFragment();
                }
                // replace removes whatever fragment currently sits in ly_content, including the
                // other tab's cached one, and adds this one; a cached instance that is added again
                // builds its view again through onCreateView.
                fTransaction.replace(R.id.ly_content,Fg_tab_workbar).commit();

                break;
            case R.id.txt_my:
                txt_my.setSelected(true);
                if(Fg_tab_my == null){
                    Fg_tab_my = new MyFragment();
                }
                fTransaction.replace(R.id.ly_content,Fg_tab_my).commit();

                break;
        }
    }
}
