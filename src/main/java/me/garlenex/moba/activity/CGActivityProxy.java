/*
 * Shows a full-screen cover splash over the game and gates play on acceptance of the user
 * agreement. onCreate builds the splash, registers listeners and adds the splash view at full
 * size; onStart stores in UnityPlugin.isRuleReady whether the agreement was already accepted. When
 * the splash's wait ends, an earlier acceptance is confirmed directly; otherwise the text of
 * policy.txt is shown in a dialog whose answer comes back through rule, and refusing exits the
 * game. The splash is removed once the game has started and the splash timer has run out.
 */
package me.garlenex.moba.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormevan.yhoyzsd.R;

import me.garlenex.moba.util.SplashUtil;
import me.garlenex.moba.util.ThreadUtil;
import me.garlenex.moba.util.UpdateResourcesUtil;
import me.garlenex.sdktool.SDKPlugin;
import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.policy.Policy;
import me.garlenex.sdktool.utils.TNotifyValue;
import me.garlenex.sdktool.utils.ViewUtil;

public class CGActivityProxy extends BaseActivityProxy implements Policy.RuleListener {
    private SplashUtil splashUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        splashUtil = new SplashUtil();
        splashUtil.setContext(context, new SplashUtil.SplashEventListener() {
            @Override
            public void onSplashWaitFinished() {
                // isRuleReady holds what onStart read from Policy, or true after an earlier agree,
                // so the dialog appears only when neither has happened.
                if (UnityPlugin.isRuleReady.getValue()) {
                    rule(true);
                } else {
                    showPolicy();
                }
            }

            @Override
            public void onSplashFinished() {
                // Removal is posted to the main thread 50 ms later, while the SplashScreenOk event
                // below is sent at once.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        removeSplash();
                    }
                }, 50L);
                UnityPlugin.onEvent("SplashScreenOk");
            }
        });
        // Each change of isGameStart asks the splash, on the main thread, to finish once its timer
        // ends.
        UnityPlugin.isGameStart.addCallback(new TNotifyValue.Callback<Boolean>() {
            @Override
            public void onValueChanged(Boolean oldValue, Boolean newValue) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        splashUtil.finishWhenTimerFinished();
                    }
                });
            }
        });

        startSplash();
    }

    @Override
    public void onStart() {
        super.onStart();
        UnityPlugin.isRuleReady.setValue(Policy.getInstance().hasShowRule(context));
    }

    public void startSplash() {
        View splashView = splashUtil.getView();
        splashUtil.start();

        ViewUtil.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeSplash() {
        View splashView = splashUtil.getView();

        ViewUtil.removeView(splashView);
    }

    /**
     * onPause, onResume and onDestroy are overridden with empty bodies, so the base class's
     * handling of them does not run for this proxy.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    private void showPolicy() {
        String policyText = UpdateResourcesUtil.readFile(context, "policy.txt");
        Policy.getInstance().showRuleDialog(context, context.getString(R.string.policy_title), policyText, me.garlenex.adsdk.R.color.link, this);
    }

    /**
     * A refusal calls exitGame rather than setting the flag, so isRuleReady is never set to false
     * here.
     */
    @Override
    public void rule(boolean agree) {
        if (agree) {
            UnityPlugin.isRuleReady.setValue(true);
        } else {
            SDKPlugin.getInstance().exitGame();
        }
    }

    @Override
    public void oneClick() {
        // 打开用户协议
        SDKPlugin.getInstance().showAgreementWithLicence();
    }
    @Override
    public void twoClick() {
        SDKPlugin.getInstance().showAgreementWithPrivacy();
    }
}
