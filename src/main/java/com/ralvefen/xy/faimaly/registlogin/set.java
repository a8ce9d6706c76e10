/*
 * Settings screen with two actions sharing one listener. ConClick attaches a handler that branches
 * on the clicked view's id. The password row opens setpsw. Logout saves an empty Token, starts
 * MainActivity in a fresh task and finishes this screen.
 */
package com.ralvefen.xy.faimaly.registlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dlc.commonlibrary.utils.PrefUtil;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.MainActivity;
import com.ralvefen.xy.R;

/**
 * 设置: change the password (setpsw) or log out (clears the saved Token and restarts at
 * MainActivity in a new task).
 */
public class set extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ConClick(findViewById(R.id.setpsw));
        ConClick(findViewById(R.id.logout));
    }

    private void ConClick(View view) {
        // A layout lacking one of the two views skips it instead of failing.
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = v.getContext();
                switch (v.getId()) {
                    case R.id.setpsw:
                        c.startActivity(new Intent(c, setpsw.class));
                        break;
                    case R.id.logout:
                        // Logout stores an empty string under Token rather than removing the key.
                        PrefUtil.getDefault().saveString("Token", "");
                        Intent intent = new Intent(c, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops every activity of the current
                        // task, so Back cannot return to the screens opened before logout.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        c.startActivity(intent);
                        finish();
                        break;
                }
            }
        });
    }
}
