package com.ralvefen.xy.classes;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralvefen.xy.Jobs;

import org.robolectric.util.ReflectionHelpers;

import phone.Phone;

/** Shared steps of the offline-course tests: the parent on the course home, and what the server stand-in holds. */
final class Course {
    private Course() {
    }

    /** The seeded parent logged in, on the course home through the bottom bar (明明's 小学语文阅读). */
    static Phone home() {
        Phone p = Jobs.loggedIn(Jobs.PARENT);
        p.tap("myclass");
        assertEquals("train", p.name());
        return p;
    }

    static String text(Phone p, String id, int n) {
        return ((TextView) p.view(id, n)).getText().toString();
    }

    static String text(Phone p, String id) {
        return text(p, id, 1);
    }

    /** A list or map of the server stand-in's store, e.g. "outbox" (messages to teachers). */
    static <T> T stored(String name) {
        Object store = ReflectionHelpers.getField(ReflectionHelpers.getField(Phone.server(), "api"), "s");
        return ReflectionHelpers.getField(store, name);
    }
}
