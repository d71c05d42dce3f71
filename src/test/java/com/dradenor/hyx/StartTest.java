package com.dradenor.hyx;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    @Test
    public void loginReachesMain() throws Exception {
        PublicActivity main = App.login();
        System.out.println("MAIN " + App.texts(main));
        App.screenshot(main, "main");
    }
}
