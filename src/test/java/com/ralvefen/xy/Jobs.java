package com.ralvefen.xy;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

    private static TestScheduler held;

    /** Opens a screen as the app does (string extras, key then value), holding its requests until answered(). */
    public static <T extends Activity> T opened(Class<T> screen, String... extras) {
        if (held == null) held = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> held);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Sends the held requests in order, lets later ones go at once again, and waits for the replies. */
    public static void answered(Phone p) {
        RxJavaPlugins.setIoSchedulerHandler(null);
        held.triggerActions();
        held = null;
        p.waitIdle();
    }

    /** A fling to the end of the screen's scroll view (id scroll), which reports reaching it even when nothing is below yet. */
    public static void scrolledToEnd(Activity a) {
        ScrollView s = a.findViewById(R.id.scroll);
        s.scrollTo(0, s.getChildAt(0).getHeight());
        ReflectionHelpers.callInstanceMethod(View.class, s, "onScrollChanged",
                from(int.class, 0), from(int.class, s.getScrollY()), from(int.class, 0), from(int.class, 0));
    }
}
