package com.fentevik.mobileapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest extends AppTest {

    @Test
    public void launcherLoadsServerDataOntoHome() {
        BaseActivity home = startApp();
        String shown = texts(home);
        assertTrue(shown, shown.contains("Mega Millions") && shown.contains("$110.2 Million") && shown.contains("POWER PLAY 2X"));
    }
}
