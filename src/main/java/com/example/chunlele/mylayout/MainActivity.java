/*
 * Hosts the main screen. It initializes the Baidu map SDK with the application context, inflates
 * the layout and puts a fg_main fragment into R.id.container_main. That first transaction is added
 * to the back stack, so the stack count is 1 while only fg_main is shown. onKeyDown uses that
 * count to choose between the double-press exit and normal Back handling, which pops the entries
 * added later.
 */
package com.example.chunlele.mylayout;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;

public class MainActivity extends AppCompatActivity  {
    private FragmentManager fManager;         //用FragmentManager管理Fragment
    private fg_main Fg_main;
    private long exitTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -----隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Called before setContentView so the SDK is ready before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_main);
        fManager = getFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // The field is null on each new instance, so every onCreate creates a new fragment.
        if (Fg_main == null) {
            Fg_main = new fg_main();
        }
        fTransaction.addToBackStack(null).replace(R.id.container_main,Fg_main).commit();
    }

    /**
     * Replaces the action bar contents with the main_actionbar layout, filling the bar and
     * centered, and hides the home icon and the title.
     */
    private void setCustomActionBar(){
        //隐藏顶部actionBar功能
        ActionBar.LayoutParams lp =  new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT
                , Gravity.CENTER);
        //设置layout，用于替代actionBar
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.main_actionbar, null);
        ActionBar mActionBar = getSupportActionBar();
        //将actionBar的内容设置为刚刚定义的布局
        mActionBar.setCustomView(mActionBarView, lp);
        //重点，设置当前actionBar可以显示自定义内容
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The Up button acts like Back, popping the fragment back stack before leaving the
                // activity.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // A count of 1 means only the fragment from onCreate is on the stack; with more entries,
        // Back takes the default handling.
        if(fManager.getBackStackEntryCount() == 1) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Uses the same 2000 ms double-press window as LoginActivity. The first press
                // shows a hint, and a second press within the window finishes the activity and
                // exits the process.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
