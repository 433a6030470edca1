/*
 * Starts an ElevatorServer directly on stubs/data rather than on the tests' copy, and routes the
 * JVM's HTTP through it. It then builds and sets up LoginActivity, runs the main looper, and draws
 * the window's decor view into a bitmap saved as target/screen.png. Finally it prints the file's
 * path and the login pair.
 */
package com.example.chunlele.mylayout;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elevatorserver.ElevatorServer;

/**
 * The start (mvn test -Dtest=Launcher): the server stand-in on stubs/data, then Android's part for
 * the manifest's launcher, LoginActivity, under Robolectric; what the screen shows goes to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        ElevatorServer server = new ElevatorServer(new File("stubs/data"));
        server.proxyHttp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the work posted during setup, so the picture shows the screen after its first
        // messages.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = login.getWindow().getDecorView();
        // The size comes from the layout done by setup; NATIVE graphics mode makes drawing produce
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The login screen: " + png);
        System.out.println("The server stand-in's user (stubs/data/users.json): admin, password 123456");
        // This class does not share AppHost's server, so it stops its own.
        server.stop();
    }
}
