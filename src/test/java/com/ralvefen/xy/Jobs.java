package com.ralvefen.xy;

import phone.Phone;

/** Shared steps of the job tests: a person opening the app and logging in, through the app's own screens. */
public final class Jobs {
    /** Seeded parent with two children (isLiaison 0: lands on videomain). */
    public static final String PARENT = "13800000001";
    /** Seeded liaison parent (isLiaison 1: lands on my). */
    public static final String LIAISON = "13800000002";
    public static final String PASSWORD = "123456";

    private Jobs() {
    }

    /** First launch: the four guide pages swiped away, then the register/login choice. */
    public static Phone toChoice() {
        Phone p = Phone.boot();
        for (int i = 0; i < 4; i++) {
            p.swipe("loginafter", "left");
        }
        return p;
    }

    /** Logs in by password from the launch screen; the app lands on its home screen. */
    public static Phone loggedIn(String mobile) {
        Phone p = toChoice();
        p.tap("login");
        p.type("phone", mobile);
        p.type("psw", PASSWORD);
        p.tap("login");
        return p;
    }

    /** A phone number not registered yet (the server stand-in lives for the whole run). */
    public static String newPhone() {
        return String.format("139%08d", System.nanoTime() % 100000000L);
    }

    /** On the register screen: registers that phone with PASSWORD and the agreement; the app lands on videomain. */
    public static void register(Phone p, String mobile) {
        p.type("phone", mobile);
        p.tap("btnsendchk");
        p.type("ChkCode", Phone.server().lastSmsCode(mobile));
        p.type("psw", PASSWORD);
        p.tap("selchkp");
        p.tap("RegistUser");
    }
}
