// Stand-in for the Umeng push SDK's PushAgent (a push service: plain stand-in). No pushes are
// received here, so starting it does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void onAppStart() {
    }
}
