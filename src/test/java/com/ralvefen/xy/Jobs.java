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
}
