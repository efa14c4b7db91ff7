/*
 * Entry screen that hands off straight to GameActivity, carrying over only the data URI of the
 * launching intent, then finishes so it does not stay in the back stack.
 */
package me.garlenex.moba;

import android.content.Intent;
import android.os.Bundle;

import me.garlenex.sdktool.activity.ZQLaunchActivity;

public class LaunchActivity extends ZQLaunchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchGameActivity(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getIntent() would still return the original intent here, so the new one is passed on.
        launchGameActivity(intent);
    }

    /**
     * Extras and flags of the incoming intent are not copied; a null intent, or one without data,
     * starts the game with no data.
     */
    private void launchGameActivity(Intent intent) {
        Intent gameIntent = new Intent(this, GameActivity.class);

        if (intent != null && intent.getData() != null) {
            gameIntent.setData(intent.getData());
        }

        startActivity(gameIntent);

        finish();
    }
}
