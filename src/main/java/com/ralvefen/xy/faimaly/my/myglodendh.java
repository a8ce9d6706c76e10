package com.ralvefen.xy.faimaly.my;

import android.os.Bundle;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;

/**
 * 金币兑换: a plain page with its title and the back button.
 */
public class myglodendh extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myglodendh);
    }
}
