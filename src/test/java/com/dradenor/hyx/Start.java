package com.dradenor.hyx;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the replacement server in stubs/, launches MainActivity
 * under Robolectric, runs the main looper until the login page shows, prints the texts the screen
 * shows and writes target/start.png. With -Dstart.account and -Dstart.password it logs in with that
 * account and shows the main screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        App.startServer();
        try {
            String account = System.getProperty("start.account", "");
            Activity page = account.isEmpty() ? App.start() : App.login(account, System.getProperty("start.password", ""));
            System.out.println("SCREEN " + App.texts(page));
            System.out.println("PNG " + App.screenshot(page, "start").getAbsolutePath());
        } finally {
            App.stopServer();
        }
    }
}
