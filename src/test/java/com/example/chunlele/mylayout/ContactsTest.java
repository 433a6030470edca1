/*
 * Tests the contacts screen against the ElevatorServer data. Each test logs in through AppHost and
 * opens the screen from the main screen's contacts entry. It then reads the list back as text,
 * waiting with runUntil because rows appear only after the main looper has run. dial taps a row
 * and confirms the question; the tests then check the started call intent, or its absence,
 * depending on the CALL_PHONE permission. One test cuts the network to check that the screen still
 * opens.
 */
package com.example.chunlele.mylayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class ContactsTest extends AppHost {

    static Aty_menu_maillist openContacts() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.txt_mail_list).performClick();
        return next(main, Aty_menu_maillist.class);
    }

    /**
     * Only laid-out child views count: three contacts give "name desc phone; name desc phone; name
     * desc phone", and an empty list gives "".
     */
    static String rows(Aty_menu_maillist contacts) {
        ListView list = (ListView) contacts.findViewById(R.id.mail_list_listView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(i == 0 ? "" : "; ").append(MonitorTest.text(row, R.id.elv_mail_list_name)).append(' ')
                    .append(MonitorTest.text(row, R.id.elv_mail_list_desc)).append(' ')
                    .append(MonitorTest.text(row, R.id.elv_mail_list_phone_number));
        }
        return rows.toString();
    }

    /**
     * false only changes the filter text, without submitting the query.
     */
    static void search(Aty_menu_maillist contacts, String text) throws Exception {
        ((SearchView) contacts.findViewById(R.id.search_monitor)).setQuery(text, false);
    }

    /** Taps a row and answers 是 to the question it asks; gives the question. */
    static String dial(Aty_menu_maillist contacts, int row) {
        ListView list = (ListView) contacts.findViewById(R.id.mail_list_listView);
        // The row's index serves as both position and id, which matches the adapter position only
        // while the list starts at its first row.
        list.performItemClick(list.getChildAt(row), row, row);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(question).getMessage().toString();
    }

    @Test
    public void contactsListFiltersAndDials() throws Exception {
        Aty_menu_maillist contacts = openContacts();
        String all = "DT-001 1号楼客梯 物业值班室 02087650001; DT-002 2号楼货梯 维保负责人 13900000002; DT-003 3号楼客梯 安全管理员 13900000003";
        runUntil(() -> rows(contacts).equals(all));

        // Filtering on 139 must leave exactly the rows DT-002 and DT-003, in their original order.
        search(contacts, "139");
        runUntil(() -> rows(contacts).equals("DT-002 2号楼货梯 维保负责人 13900000002; DT-003 3号楼客梯 安全管理员 13900000003"));
        search(contacts, "");
        runUntil(() -> rows(contacts).equals(all));

        // With the permission granted, confirming the question must lead to an ACTION_CALL intent
        // for that row's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("是否拨打电话 02087650001", dial(contacts, 0));
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02087650001", call.getData().toString());
    }

    /** The screen waits on the main thread for its contacts; with no server it must still open, empty. */
    @Test
    public void contactsOpenEmptyWithoutServer() throws Exception {
        MainActivity main = logIn();
        // noServer gives back the previous proxy port, which the finally block restores so that
        // later tests reach the server again.
        String port = noServer();
        main.findViewById(R.id.txt_mail_list).performClick();
        ActivityController<Aty_menu_maillist> screen = Robolectric.buildActivity(Aty_menu_maillist.class, shadowOf(main).getNextStartedActivity());
        TimerTask release = new TimerTask() {   // lets a screen that waits for ever go, so that the test fails and does not hang
            public void run() {
                // Setting have_initial from the timer thread ends the screen's wait for its
                // contacts.
                ReflectionHelpers.setField(screen.get(), "have_initial", true);
            }
        };
        new Timer(true).schedule(release, 20000);
        try {
            // open runs the screen's setup, so a screen that never gets its contacts blocks here
            // until the timer fires.
            open(screens.peek(), screen);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // TimerTask.cancel returns false once the task has run, so true means the screen opened
        // without the timer's help.
        assertTrue("the screen hung without its contacts", release.cancel());
        assertEquals("", rows(screen.get()));
    }

    @Test
    public void dialsOnlyWithPermissionAndTheFilteredRowsOwnPhone() throws Exception {
        Aty_menu_maillist contacts = openContacts();
        runUntil(() -> !rows(contacts).isEmpty());
        // With the permission denied, the question is still asked, but confirming it must start no
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("是否拨打电话 13900000002", dial(contacts, 1));
        assertNull(shadowOf(contacts).getNextStartedActivity());

        // The search matches the description too; afterwards row 0 is DT-003, and dialing must use
        // that row's own number rather than the unfiltered first row's.
        search(contacts, "安全");
        runUntil(() -> rows(contacts).startsWith("DT-003"));
        assertEquals("是否拨打电话 13900000003", dial(contacts, 0));
    }
}
