package com.ralvefen.xy.faimaly.test;

import android.os.Bundle;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;

/**
 * 立即测评: a plain page with its title and the back button.
 */
public class testonlinepro extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testonlinepro);
    }
}
