/*
 * Starts the StubServer, then runs the app from its launcher until it has gone three seconds
 * without opening or closing a screen. It prints each new activity and the texts of the screen it
 * waits on, then saves a PNG of that screen. The server is stopped in finally, even when a step
 * throws. The qualifiers fix a 360×640 dp screen at xhdpi, so the PNG is 720×1280 px.
 */
package com.telvavik.dorletro;

import com.telvavik.dorletro.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test run): the stand-in server, then the app from its
 * launcher under Robolectric, each screen it opens printed with its texts, and a PNG of the screen
 * where it waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = AppHost.startServer();
        System.out.println("Stand-in server on 127.0.0.1:" + AppHost.PORT
                + "; sign-in codes appear below as lines 'SMS code for <phone>: <code>'");
        try {
            AppHost host = new AppHost();
            host.onScreen = activity -> System.out.println("-> " + activity.getClass().getName());
            host.launch();
            // Three seconds without a transition counts as waiting for the user.
            host.settle(3000);
            System.out.println("Waiting for the user on " + host.describe());
            // The path is relative to the working directory the test runs in.
            File png = new File("target/start-screen.png");
            host.screenshot(png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
