package com.nexus.soundmeter.level.ads;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the main screen: an AppCompat activity, so that it can set its own Toolbar as the action
 * bar.
 */
public class MyBaseMainActivity extends AppCompatActivity {
}
