/*
 * Tests MainActivity after login. The bottom tabs swap the fragment in ly_content and mark the
 * chosen tab as selected. A first back press only warns. Logging out clears auto-login and returns
 * to LoginActivity. Work-bar entries that have no screen toast their names. SOS replaces the whole
 * main container until back pops it. shown idles first, so pending fragment transactions are
 * committed before the lookup.
 */
package com.example.chunlele.mylayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppHost {

    static Fragment shown(MainActivity main, int container) {
        // Fragment commits run later on the main looper; without idling, findFragmentById could
        // still return the previous fragment.
        idle();
        return main.getFragmentManager().findFragmentById(container);
    }

    static void press(MainActivity main, int keyCode) {
        // Sends both down and up, as a real key press does, then runs what the activity posted in
        // response.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    @Test
    public void tabsSwitchBetweenWorkBarAndMyPage() throws Exception {
        MainActivity main = logIn();
        assertTrue(shown(main, R.id.ly_content) instanceof WorkBarFragment);
        assertTrue(main.findViewById(R.id.txt_workbar).isSelected());

        main.findViewById(R.id.txt_my).performClick();
        assertTrue(shown(main, R.id.ly_content) instanceof MyFragment);
        assertTrue(main.findViewById(R.id.txt_my).isSelected());
        assertFalse(main.findViewById(R.id.txt_workbar).isSelected());
        assertEquals("我的信息", main.getSupportActionBar().getTitle().toString());

        main.findViewById(R.id.txt_workbar).performClick();
        assertTrue(shown(main, R.id.ly_content) instanceof WorkBarFragment);

        press(main, KeyEvent.KEYCODE_BACK);
        // A single back press must only ask for a second one and leave the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void logOutClearsAutoLoginAndReturnsToLogin() throws Exception {
        MainActivity main = logIn();
        // Both flags are set first so that the check below sees logout turning AUTO_ISCHECK off;
        // its default of true makes a missing key fail as well.
        main.getSharedPreferences("users", Context.MODE_PRIVATE).edit().putBoolean("ISCHECK", true).putBoolean("AUTO_ISCHECK", true).commit();
        main.findViewById(R.id.txt_my).performClick();
        // Commits the switch to MyFragment so that its logout button exists before it is looked
        // up.
        shown(main, R.id.ly_content);
        main.findViewById(R.id.btn_my_backout).performClick();

        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertFalse(main.getSharedPreferences("users", Context.MODE_PRIVATE).getBoolean("AUTO_ISCHECK", true));
        LoginActivity login = next(main, LoginActivity.class);
        // With auto-login cleared, the new login screen must not move on to MainActivity by
        // itself.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void workBarEntriesWithoutScreenSayTheirNames() throws Exception {
        MainActivity main = logIn();
        int[] entries = {R.id.txt_maintain, R.id.txt_repair, R.id.txt_annual_inspection, R.id.txt_intelligent_hardware, R.id.txt_whole};
        String[] names = {"保养工单", "维修工单", "电梯年检", "智能硬件", "全部"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(names[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the entries may replace fg_main in the main container.
        assertTrue(shown(main, R.id.container_main) instanceof fg_main);
    }

    @Test
    public void sosOpensOverTheWorkBarAndBackReturns() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.txt_sos).performClick();
        assertTrue(shown(main, R.id.container_main) instanceof fg_menu_sos);
        assertEquals("SOS", main.getSupportActionBar().getTitle().toString());

        // Goes through AppHost's BackPress shadow, which pops the SOS transaction instead of
        // finishing the activity.
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(shown(main, R.id.container_main) instanceof fg_main);
        assertTrue(shown(main, R.id.ly_content) instanceof WorkBarFragment);
    }
}
