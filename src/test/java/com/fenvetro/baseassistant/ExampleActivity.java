/*
 * Builds its layout in code, a Toolbar above a FrameLayout, and installs the Toolbar as the action
 * bar, titled Example. getFragmentId sends one-argument setFragment calls into the FrameLayout.
 */
package com.fenvetro.baseassistant;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The README's example: an app's activity that extends BaseActivity, with a support Toolbar as its
 * action bar and a container for fragments. The tests start it under Robolectric.
 */
public class ExampleActivity extends BaseActivity {
    Toolbar toolbar;
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat throws when a Toolbar is installed on a window that already has an action bar,
        // so this theme has none.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar);
        container = new FrameLayout(this);
        // Fragment transactions and getFragment(int) need a real id, so the container gets a
        // generated one.
        container.setId(ViewCompat.generateViewId());
        root.addView(container);
        setContentView(root);
        setToolbar(toolbar, "Example");
    }

    @Override
    protected int getFragmentId() {
        // setFragment(fragment) puts fragments here
        return container.getId();
    }
}
