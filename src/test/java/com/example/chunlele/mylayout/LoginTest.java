/*
 * Tests the login screen. The stored pair opens MainActivity, and each refusal shows a toast
 * naming the reason while starting nothing. The checkboxes, saved in the "users" preferences,
 * decide whether the next LoginActivity refills its fields or logs in by itself. The help link
 * shows a dialog. Each start builds a new LoginActivity, so the second screen sees only what the
 * first left in the preferences.
 */
package com.example.chunlele.mylayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHost {

    @Test
    public void storedPairOpensMainScreen() throws Exception {
        MainActivity main = logIn();
        assertTrue(main.findViewById(R.id.container_main) != null);
        assertEquals("", main.getSharedPreferences("users", Context.MODE_PRIVATE).getString("oa_pass", ""));   // 记住密码 unchecked
    }

    @Test
    public void refusedLoginsSayWhy() throws Exception {
        startServer();
        // Each case types into a fresh login screen, so fields from an earlier case do not carry
        // over.
        assertEquals("请输入用户名", toastAfterLogin(typeLogin("", "123456")));
        assertEquals("请输入密码", toastAfterLogin(typeLogin("admin", "")));
        LoginActivity login = typeLogin("admin", "654321");
        assertEquals("用户名或密码错误", toastAfterLogin(login));

        ((EditText) login.findViewById(R.id.pwdEdittext)).setText("123456");
        // The network case reuses the screen after a wrong pair; the proxy is pointed at a closed
        // port and restored in finally so that later tests reach the server.
        String port = noServer();
        try {
            assertEquals("请检查网络", toastAfterLogin(login));   // the same screen, after a wrong pair
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    private static String toastAfterLogin(LoginActivity login) {
        login.findViewById(R.id.login_in).performClick();
        // A refused login must start no activity; the latest toast is then the message produced by
        // this click.
        assertNull(shadowOf(login).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in with the stored pair and 记住密码 checked, 自动登录 too when asked. */
    private static LoginActivity logInRemembering(boolean autoLogin) throws Exception {
        startServer();
        LoginActivity first = typeLogin("admin", "123456");
        // Clicking toggles the unchecked box to checked; a second click would clear it again.
        first.findViewById(R.id.remen_pwd).performClick();
        if (autoLogin) {
            first.findViewById(R.id.auto_pass).performClick();
        }
        first.findViewById(R.id.login_in).performClick();
        // next fails unless MainActivity was started, and brings it up over the first login
        // screen.
        next(first, MainActivity.class);
        return first;
    }

    @Test
    public void rememberedPasswordAndAutoLoginLogInByThemselves() throws Exception {
        LoginActivity first = logInRemembering(true);
        SharedPreferences users = first.getSharedPreferences("users", Context.MODE_PRIVATE);
        assertTrue(users.getBoolean("ISCHECK", false) && users.getBoolean("AUTO_ISCHECK", false));

        LoginActivity again = start(LoginActivity.class);
        // With auto-login saved, the new screen must start MainActivity by itself, without any
        // click.
        next(again, MainActivity.class);
    }

    @Test
    public void rememberedPasswordAloneRefillsWithoutLoggingIn() throws Exception {
        logInRemembering(false);
        LoginActivity again = start(LoginActivity.class);
        assertEquals("admin", ((EditText) again.findViewById(R.id.accountEdittext)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.pwdEdittext)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remen_pwd)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.auto_pass)).isChecked());
        // With only the password remembered, the fields are filled in but nothing is started.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsToTheAdministrator() {
        LoginActivity login = start(LoginActivity.class);
        // The help dialog needs no server, so this test never starts one.
        login.findViewById(R.id.sound_help).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("需要找回密码请与管理员联系", shadowOf(dialog).getMessage().toString());
    }
}
