/*
 * Entry screen used when the server settings don't select the web page; it only shows the
 * activity_main layout.
 */
package com.mglline.ptcompany.activity;

import android.app.Activity;
import android.os.Bundle;

import com.web.d18041032.v.shishicai.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
