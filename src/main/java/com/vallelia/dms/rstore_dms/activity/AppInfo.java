/*
 * An info screen without a title bar that shows the info layout, sets up its views through
 * ViewUtils and reports itself to analytics.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.vallelia.dms.R;
import com.vallelia.dms.helpers.MyApplication;

import unnamed.ViewUtils;

public class AppInfo extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info);
        ViewUtils.setupView(this, findViewById(android.R.id.content));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, including returns from other screens, not only on creation.
        MyApplication.getInstance().trackScreen("AppInfo");
    }
}
