package me.garlenex.sdktool.activity;

import android.app.Activity;

/**
 * The launcher screen's base. The app's launcher forwards its link to the game screen.
 */
public class ZQLaunchActivity extends Activity {
}
