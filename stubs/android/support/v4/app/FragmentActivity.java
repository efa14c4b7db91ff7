// Stand-in for the support library's FragmentActivity (support-fragment can't load here): a plain Activity.
package android.support.v4.app;

import android.app.Activity;

/**
 * Unlike the support library's FragmentActivity, this has no getSupportFragmentManager and no
 * fragment handling.
 */
public class FragmentActivity extends Activity {
}
