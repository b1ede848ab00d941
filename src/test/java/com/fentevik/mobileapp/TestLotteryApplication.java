package com.fentevik.mobileapp;

import java.io.IOException;

import lotteryserver.LotteryServer;

/** The app as tests start it: the stand-in back end runs on loopback and lottery.server points at it. */
public class TestLotteryApplication extends LotteryApplication {

    static LotteryServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            try {
                server = LotteryServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox (graphics mode) has its own server: the app talks to the one its tests read.
        System.setProperty("lottery.server", server.url());
        super.onCreate();
    }
}
