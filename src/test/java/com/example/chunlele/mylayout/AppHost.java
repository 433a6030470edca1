package com.example.chunlele.mylayout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import elevatorserver.ElevatorServer;

/** What Android and the app's server do for the tests: the server stand-in on a data folder of the tests' own. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.BackPress.class)
public abstract class AppHost {

    /** Robolectric's Activity.onBackPressed only finishes; Android's first pops the fragment back stack. */
    @Implements(Activity.class)
    public static class BackPress extends ShadowActivity {
        @Implementation
        protected void onBackPressed() {
            if (!realActivity.getFragmentManager().popBackStackImmediate()) {
                super.onBackPressed();
            }
        }
    }

    static final File DATA = new File("target/test-data");
    static ElevatorServer server;

    /** Starts the server stand-in once, on a fresh copy of stubs/data, with the JVM's HTTP through it. */
    static void startServer() throws IOException {
        restoreData();
        if (server == null) {
            server = new ElevatorServer(DATA);
            server.proxyHttp();
        }
    }

    /** Points the JVM's HTTP at a closed port, as if there were no network; gives the port to point back at. */
    static String noServer() throws IOException {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        return port;
    }

    static void restoreData() throws IOException {
        DATA.mkdirs();
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), new File(DATA, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String readData(String fileName) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, fileName).toPath()), "utf-8");
    }

    static void writeData(String fileName, String text) throws IOException {
        Path temp = new File(DATA, fileName + ".new").toPath();
        Files.write(temp, text.getBytes("utf-8"));
        Files.move(temp, new File(DATA, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Runs the main looper, as Android would, until the condition holds (ten seconds at most). */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            letTimePass(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens Android holds, the one on top resumed, those below it stopped. */
    static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @After
    public void closeScreens() throws InterruptedException {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        while (!screens.isEmpty()) {
            screens.pop().destroy();
        }
        letTimePass(600);   // the closed screens' polling threads end on their next tick
    }

    /** Android's part of a start from the launcher. */
    static <T extends Activity> T start(Class<T> type) {
        return open(null, Robolectric.buildActivity(type));
    }

    /** Time passing, with the main looper running as Android runs it. */
    static void letTimePass(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Android's part of startActivity: the activity that the given one asked for, created and resumed.
     * With FLAG_ACTIVITY_CLEAR_TOP and one already open, the screens above it finish, and it gets the intent and resumes.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        for (ActivityController<? extends Activity> screen : screens) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && screen.get().getClass() == type) {
                screens.peek().pause();
                screen.restart().newIntent(intent).resume();
                while (screens.peek() != screen) {
                    screens.peek().get().finish();
                    screens.pop().stop().destroy();
                }
                return type.cast(screen.get());
            }
        }
        return open(screens.peek(), Robolectric.buildActivity(type, intent));
    }

    static <T extends Activity> T open(ActivityController<? extends Activity> below, ActivityController<T> screen) {
        if (below != null) {
            below.pause();
        }
        screens.push(screen.setup());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                screens.remove(below);
                below.destroy();
            }
        }
        return screen.get();
    }

    /** Android's part when the screen on top has finished: the one below comes back. */
    static void closeTop() {
        ActivityController<? extends Activity> top = screens.pop();
        assertTrue(top.get().isFinishing());
        top.pause();
        screens.peek().restart().resume();
        top.stop().destroy();
    }

    static LoginActivity typeLogin(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.accountEdittext)).setText(user);
        ((EditText) login.findViewById(R.id.pwdEdittext)).setText(password);
        return login;
    }

    /** Logs in with the stored user and waits for the work bar's count of elevators. */
    static MainActivity logIn() throws Exception {
        startServer();
        LoginActivity login = typeLogin("admin", "123456");
        login.findViewById(R.id.login_in).performClick();
        MainActivity main = next(login, MainActivity.class);
        runUntil(() -> WorkBarFragment.elv_number == 3);
        return main;
    }
}
