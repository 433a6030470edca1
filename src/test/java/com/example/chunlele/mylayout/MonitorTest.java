/*
 * Tests the remote-monitoring screens against ElevatorServer's real_data.json. The live list
 * opened from the monitor menu shows each elevator's door, direction, floor and online state, and
 * its polling picks up edits to the data file. The follow buttons fill the followed tab, which
 * must survive reopening, pausing and recreating the screen. Tapping a row opens
 * ExpandableListViewActivity for that elevator. Helpers turn rows into strings so that runUntil
 * can wait for polling to catch up; tests that edit the data restore it in finally, so later tests
 * see the original files.
 */
package com.example.chunlele.mylayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MonitorTest extends AppHost {

    /** Logs in and opens 远程监控 from the work bar. */
    static MainActivity monitorMenu() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.txt_monitor).performClick();
        // Commits the fragment switch that the click queued.
        idle();
        return main;
    }

    static Aty_menu_monitor_on_time openLiveList(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_monitor_on_time).performClick();
        Aty_menu_monitor_on_time live = next(main, Aty_menu_monitor_on_time.class);
        // Waits for the first poll to fill the list; every test below relies on this row order,
        // DT-001 to DT-003.
        runUntil(() -> rows(live, R.id.listView).equals("DT-001 DT-002 DT-003"));
        return live;
    }

    /** Leaves the live list with Up and opens it again from 远程监控. */
    static Aty_menu_monitor_on_time reopenLiveList(MainActivity main, Aty_menu_monitor_on_time live) throws Exception {
        // Up finishes the live screen; closeTop then brings MainActivity back on top.
        shadowOf(live).clickMenuItem(android.R.id.home);
        closeTop();
        letTimePass(1000);   // as a user takes a moment: the closed screen's polling threads end on their next tick
        return openLiveList(main);
    }

    /** The names that a list shows, in order. */
    static String rows(android.app.Activity screen, int list) {
        // Reads child views only, so only rows that have been laid out are counted.
        ListView view = (ListView) screen.findViewById(list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.append(i == 0 ? "" : " ").append(text(view.getChildAt(i), R.id.name));
        }
        return names.toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int image(View row, int id) {
        // getCreatedFromResId gives the resource the drawable came from, so icons compare directly
        // with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Door icon, direction icon, floor, description and online state of a row of the live list. */
    static String row(Aty_menu_monitor_on_time live, int i) {
        // i is a child index, which equals the list position only while the first row is the first
        // child.
        View row = ((ListView) live.findViewById(R.id.listView)).getChildAt(i);
        return image(row, R.id.ele_img_head) + " " + image(row, R.id.elv_img_sta) + " "
                + text(row, R.id.elv_txt_floor) + " " + text(row, R.id.desc) + " " + text(row, R.id.elv_txt_sta);
    }

    @Test
    public void remoteMonitorOpensLiveListAndMap() throws Exception {
        MainActivity main = monitorMenu();
        assertEquals("远程监控", main.getSupportActionBar().getTitle().toString());

        main.findViewById(R.id.btn_monitor_on_time).performClick();
        // The button toasts the screen's name before the activity starts.
        assertEquals("实时监控", ShadowToast.getTextOfLatestToast());
        Aty_menu_monitor_on_time live = next(main, Aty_menu_monitor_on_time.class);
        shadowOf(live).clickMenuItem(android.R.id.home);
        closeTop();

        main.findViewById(R.id.btn_monitor_on_map).performClick();
        assertEquals("地图监控", ShadowToast.getTextOfLatestToast());
        Aty_monitor_map map = next(main, Aty_monitor_map.class);
        // The map screen's content root must be a MapView.
        assertTrue(((android.view.ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0) instanceof MapView);
        shadowOf(map).clickMenuItem(android.R.id.home);
        closeTop();

        // Up on MainActivity must leave the monitor menu and show the work bar again.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(MainScreenTest.shown(main, R.id.ly_content) instanceof WorkBarFragment);
    }

    @Test
    public void liveListShowsEveryElevatorAndFollowsTheServer() throws Exception {
        MainActivity main = monitorMenu();
        Aty_menu_monitor_on_time live = openLiveList(main);
        // The list must hold one row for each elevator the work bar counted.
        assertEquals(WorkBarFragment.elv_number, ((ListView) live.findViewById(R.id.listView)).getChildCount());
        assertEquals(R.mipmap.elv_close + " " + R.mipmap.elv_sta_up + " 5 1号楼客梯 在线", row(live, 0));
        assertEquals(R.mipmap.elv_open + " " + R.mipmap.elv_sta_down + " 12 2号楼货梯 在线", row(live, 1));
        assertEquals(R.mipmap.elv_close + " " + R.mipmap.elv_sta + " 1 3号楼客梯 离线", row(live, 2));

        try {
            // The search strings must match the file's text exactly, spacing included; otherwise
            // the file stays unchanged and runUntil times out. The expected rows trace the
            // mapping: door_int 0 gives elv_open while 2 and 3 give elv_close, dir 0 gives
            // elv_sta_up and 2 gives elv_sta, and online 1 shows 在线 while 0 shows 离线.
            writeData("real_data.json", readData("real_data.json")
                    .replace("\"floor\": \"5\", \"dir\": \"0\", \"door_int\": \"2\", \"online\": \"1\"",
                            "\"floor\": \"9\", \"dir\": \"2\", \"door_int\": \"0\", \"online\": \"0\"")
                    .replace("\"floor\": \"1\", \"dir\": \"2\", \"door_int\": \"3\", \"online\": \"0\"",
                            "\"floor\": \"2\", \"dir\": \"0\", \"door_int\": \"3\", \"online\": \"1\""));
            // writeData replaces the file with an atomic move, so a poll never reads half-written
            // JSON; runUntil waits for a poll that sees the new values.
            runUntil(() -> row(live, 0).equals(R.mipmap.elv_open + " " + R.mipmap.elv_sta + " 9 1号楼客梯 离线")
                    && row(live, 2).equals(R.mipmap.elv_close + " " + R.mipmap.elv_sta_up + " 2 3号楼客梯 在线"));
        } finally {
            // Copies stubs/data back over the edited file even if the wait failed.
            restoreData();
        }
    }

    static View button(Aty_menu_monitor_on_time live, int list, int i) {
        // Finds the follow button inside row i of either the full list or the followed tab.
        return ((ListView) live.findViewById(list)).getChildAt(i).findViewById(R.id.elv_focus);
    }

    @Test
    public void followedElevatorsShowInTheirTabAndStayFollowed() throws Exception {
        MainActivity main = monitorMenu();
        Aty_menu_monitor_on_time live = openLiveList(main);

        // Following gives a toast, selects the button at once and adds the row to the followed tab
        // once the screen has refreshed.
        button(live, R.id.listView, 1).performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(button(live, R.id.listView, 1).isSelected());
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-002"));

        // A second click on the same button unfollows and deselects it.
        button(live, R.id.listView, 1).performClick();
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        runUntil(() -> rows(live, R.id.listView_focus).isEmpty() && !button(live, R.id.listView, 1).isSelected());

        // The followed tab keeps the order of following rather than list order, so DT-003 comes
        // before DT-001.
        button(live, R.id.listView, 2).performClick();
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-003"));
        button(live, R.id.listView, 0).performClick();
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-003 DT-001"));
        // Unfollowing from the followed tab must also clear that elevator's button in the full
        // list.
        button(live, R.id.listView_focus, 0).performClick();
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-001") && !button(live, R.id.listView, 2).isSelected());

        // A new activity instance must show the same follows, so they outlive the closed screen.
        Aty_menu_monitor_on_time again = reopenLiveList(main, live);
        runUntil(() -> rows(again, R.id.listView_focus).equals("DT-001"));
        assertTrue(button(again, R.id.listView, 0).isSelected() && !button(again, R.id.listView, 2).isSelected());

        // Home and back, a turn of the screen, and leaving and opening again at once keep the tab as it is
        screens.peek().pause().stop().restart().resume();
        // A second of polling after the screen resumes must leave the followed tab unchanged.
        letTimePass(1000);
        assertEquals("DT-001", rows(again, R.id.listView_focus));
        // recreate builds a new activity instance, as a configuration change does; the controller
        // in screens now holds it, so turned is a different object from again.
        Aty_menu_monitor_on_time turned = (Aty_menu_monitor_on_time) screens.peek().recreate().get();
        runUntil(() -> rows(turned, R.id.listView_focus).equals("DT-001") && button(turned, R.id.listView, 0).isSelected());
        shadowOf(turned).clickMenuItem(android.R.id.home);
        closeTop();
        // Opened right after closeTop without the pause that reopenLiveList takes, while the
        // closed screen's polling may still be running.
        Aty_menu_monitor_on_time reopened = openLiveList(main);
        runUntil(() -> rows(reopened, R.id.listView_focus).equals("DT-001"));
    }

    /** Unfollowing shifts the followed tab's rows; each row must still open its own elevator. */
    @Test
    public void followedTabKeepsItsElevatorsApartAfterUnfollows() throws Exception {
        MainActivity main = monitorMenu();
        Aty_menu_monitor_on_time live = openLiveList(main);
        // Following in the order 0, 2, 1 must give the tab DT-001 DT-003 DT-002.
        button(live, R.id.listView, 0).performClick();
        button(live, R.id.listView, 2).performClick();
        button(live, R.id.listView, 1).performClick();
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-001 DT-003 DT-002"));
        // Unfollowing DT-003 removes the middle row, so DT-002 moves up to index 1; unfollowing
        // DT-001 next moves it to index 0.
        button(live, R.id.listView, 2).performClick();
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-001 DT-002"));
        button(live, R.id.listView, 0).performClick();
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-002"));
        // Further polls must not bring back the rows that have been unfollowed.
        letTimePass(1500);
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-002"));

        ListView focus = (ListView) live.findViewById(R.id.listView_focus);
        // The only row left must open DT-002, not the elevator that first held index 0.
        focus.performItemClick(focus.getChildAt(0), 0, 0);
        ExpandableListViewActivity detail = next(live, ExpandableListViewActivity.class);
        assertEquals("DT-002", detail.getSupportActionBar().getTitle().toString());
    }

    /** The values that the children of a group of the detail screen show, in title order. */
    static String details(ExpandableListView groups, int group) {
        // Builds each child through the adapter with no view to reuse, so every child is read,
        // including those off screen.
        StringBuilder values = new StringBuilder();
        for (int c = 0; c < groups.getExpandableListAdapter().getChildrenCount(group); c++) {
            View child = groups.getExpandableListAdapter().getChildView(group, c, false, null, groups);
            values.append(c == 0 ? "" : " ").append(text(child, R.id.child_text_detail));
        }
        return values.toString();
    }

    static void tap(ExpandableListView groups, long packedPosition) {
        // The flat position counts the children of expanded groups; setSelection brings it on
        // screen so that getChildAt, offset by the first visible position, finds its view.
        int flat = groups.getFlatListPosition(packedPosition);
        groups.setSelection(flat);
        idle();
        groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, 0);
        idle();
    }

    @Test
    public void detailShowsTheChosenElevatorGroupByGroup() throws Exception {
        MainActivity main = monitorMenu();
        Aty_menu_monitor_on_time live = openLiveList(main);
        button(live, R.id.listView, 0).performClick();
        button(live, R.id.listView, 2).performClick();
        runUntil(() -> rows(live, R.id.listView_focus).equals("DT-001 DT-003"));
        ListView list = (ListView) live.findViewById(R.id.listView);
        // Row 2 of the full list is DT-003, so the detail screen must be titled DT-003.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ExpandableListViewActivity detail = next(live, ExpandableListViewActivity.class);
        assertEquals("DT-003", detail.getSupportActionBar().getTitle().toString());
        GifView door = (GifView) detail.findViewById(R.id.main_ele_img_head);
        GifView direction = (GifView) detail.findViewById(R.id.main_elv_img_sta);
        // Waits until the detail screen's data has arrived, checking the GIFs through GifView's
        // movieResourceId field.
        runUntil(() -> text(detail.findViewById(android.R.id.content), R.id.main_elv_txt_floor).equals("1")
                && (int) ReflectionHelpers.getField(door, "movieResourceId") == R.drawable.elevatorclosed
                && (int) ReflectionHelpers.getField(direction, "movieResourceId") == R.drawable.elv_main_stop);

        ExpandableListView groups = (ExpandableListView) detail.findViewById(R.id.list);
        // Each string is one group's child values joined by single spaces, in child order.
        String[] expected = {
                "DT-003 3号楼客梯 1 停止 0 3 门已关 检修 空载 E35 0 -98",
                "GZ-1003 E35 2026-12-15 09:05 1",
                "DT-003 W-017 张伟 2026-12-10",
                "DT-003 31104401003 KT-1000 乘客电梯 9 800kg 1.0m/s 2020-03-18 P20030311 中分 27m 粤安电梯工程公司 赵敏 13800000003 广州 天河区华景路1号3号楼"};
        // For each group: tapping the header expands it and its values are checked, then tapping a
        // child (child 11 in group 0, child 2 in the others) must toast that child's title from
        // ExpandableModel.
        for (int g = 0; g < 4; g++) {
            int group = g;
            tap(groups, ExpandableListView.getPackedPositionForGroup(group));
            assertTrue(groups.isGroupExpanded(group));
            runUntil(() -> details(groups, group).equals(expected[group]));
            tap(groups, ExpandableListView.getPackedPositionForChild(group, group == 0 ? 11 : 2));
            assertEquals(ExpandableModel.EXPANDABLE_MORELIST_TXT[group][group == 0 ? 11 : 2], ShadowToast.getTextOfLatestToast());
        }
        // Checks one more title, deep in the last group, through the same tap path.
        tap(groups, ExpandableListView.getPackedPositionForChild(3, 13));
        assertEquals("安装单位负责人电话", ShadowToast.getTextOfLatestToast());

        // 实时监控 leads back to the live list that opened the screen, with its follows and its polling
        detail.findViewById(R.id.each_txt_monitor).performClick();
        // AppHost's next only returns an instance that is already open when the intent carries
        // FLAG_ACTIVITY_CLEAR_TOP; assertSame checks that the detail screen asked for that, and
        // that it finished above the live list.
        assertSame(live, next(detail, Aty_menu_monitor_on_time.class));
        assertTrue(button(live, R.id.listView, 0).isSelected() && button(live, R.id.listView, 2).isSelected());
        try {
            // Changing DT-002's floor from 12 to 8 shows that the returned screen's polling still
            // runs and leaves its follows as they were.
            writeData("real_data.json", readData("real_data.json").replace("\"floor\": \"12\"", "\"floor\": \"8\""));
            runUntil(() -> text(list.getChildAt(1), R.id.elv_txt_floor).equals("8")
                    && rows(live, R.id.listView_focus).equals("DT-001 DT-003"));
        } finally {
            restoreData();
        }
        // Reopening must keep both follows made before the detail screen was opened.
        Aty_menu_monitor_on_time again = reopenLiveList(main, live);
        runUntil(() -> rows(again, R.id.listView_focus).equals("DT-001 DT-003"));
    }
}
