/*
 * Shows the map monitoring screen from its layout and gives the action bar an Up arrow that closes
 * the screen; every other menu item goes to the superclass.
 */
package com.example.chunlele.mylayout;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/*地图监控*/
public class Aty_monitor_map extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_map);
        // The arrow only acts because onOptionsItemSelected handles android.R.id.home by calling
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
