package com.ralvefen.xy.my;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvefen.xy.Jobs;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import phone.Phone;

/** Shared steps of the "me" tests: texts on the top screen, and what the server stand-in holds. */
final class My {
    private My() {
    }

    /** The seeded parent logged in, on "me", then through one of its links to that screen. */
    static Phone fromMe(String link, String screen) {
        Phone p = Jobs.loggedIn(Jobs.PARENT);
        p.tap("mybottom");
        p.tap(link);
        assertEquals(screen, p.name());
        return p;
    }

    static String text(Phone p, String id, int n) {
        return ((TextView) p.view(id, n)).getText().toString();
    }

    static String text(Phone p, String id) {
        return text(p, id, 1);
    }

    /** Which of the visible views with that id (from 1) shows the text. */
    static int nth(Phone p, String id, String text) {
        for (int n = 1; ; n++) {
            if (text(p, id, n).equals(text)) return n;
        }
    }

    /** Visibility of a view of the top activity, shown or not. */
    static int shown(Phone p, int id) {
        return p.top().findViewById(id).getVisibility();
    }

    /** Taps what a person sees as that text (a cell with no id of its own). */
    static void tapText(Phone p, String text) {
        View v = find(p.top().getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        p.waitIdle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** One scroll event of that scroll view, as a finger or fling at the bottom of the list delivers. */
    static void scrolled(View scroll) {
        ClassParameter<Integer> zero = ClassParameter.from(int.class, 0);
        ReflectionHelpers.callInstanceMethod(View.class, scroll, "onScrollChanged", zero, zero, zero, zero);
    }

    /** A list of the server stand-in's store, e.g. "messages", "albums", "outbox". */
    static <T> T stored(String name) {
        Object store = ReflectionHelpers.getField(ReflectionHelpers.getField(Phone.server(), "api"), "s");
        return ReflectionHelpers.getField(store, name);
    }
}
