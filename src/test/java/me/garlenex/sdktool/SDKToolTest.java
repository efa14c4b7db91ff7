/*
 * Checks the wiring around the SDK: how SDKFactory builds the user and ad plug-ins, how SDKConfig
 * reads booleans, when init is reported to Unity, how activity callbacks are dispatched to
 * listeners, the permission bit map, and the start through ZQApplication. Each test begins with
 * reset() and ends with finishSplash(), since the singletons it touches are shared between tests.
 */
package me.garlenex.sdktool;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.garlenex.moba.DeviceDefine;
import me.garlenex.moba.GameActivity;
import me.garlenex.moba.sdk.tencent.TencentUserSDK;
import me.garlenex.sdk.adsdk.AdBanner;
import me.garlenex.sdk.adsdk.AdInterstitial;
import me.garlenex.sdk.adsdk.AdNative;
import me.garlenex.sdk.adsdk.AdRewardVideo;
import me.garlenex.sdk.adsdk.AdSplash;
import me.garlenex.sdktool.application.ZQApplication;
import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.utils.LogUtils;

import static me.garlenex.moba.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SDKToolTest {
    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        finishSplash();
    }

    @Test
    public void pluginsAreBuiltFromTheConfig() throws Exception {
        SDKFactory factory = SDKFactory.getInstance();
        // The configured user plug-in is TencentUserSDK.
        assertTrue(factory.getUserSDK() instanceof TencentUserSDK);
        List<Class<?>> ads = new ArrayList<>();
        // The ad map is compared as ordered lists, so its iteration order must be keys 1 to 5 with
        // Banner, Interstitial, Native, RewardVideo and Splash in that order.
        for (Object ad : factory.getAdSDKs().values()) {
            ads.add(ad.getClass());
        }
        assertEquals(Arrays.asList(AdBanner.class, AdInterstitial.class, AdNative.class, AdRewardVideo.class, AdSplash.class), ads);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), new ArrayList<>(factory.getAdSDKs().keySet()));
        // SDK and SDKFactory hand out the very same user plug-in object.
        assertSame(factory.getUserSDK(), SDK.getInstance().getUserSDK());

        SDKConfig config = new SDKConfig(new JSONObject("{\"debug\":true,\"name\":\"x\"}"));
        // getBoolean is true only for a real JSON true. A string value such as "x", or a missing
        // key, gives false instead of throwing.
        assertTrue(config.getBoolean("debug"));
        assertFalse(config.getBoolean("name"));
        assertFalse(config.getBoolean("missing"));
    }

    @Test
    public void sdkInitIsReportedOnceAfterGameStartAndLogsReachUnity() {
        startAgreedGame();
        // Starting the game alone reports nothing to onSDKInitSucceed.
        assertTrue(unityMessages("onSDKInitSucceed").isEmpty());
        UnityPlugin.gameStart();
        UnityPlugin.gameStart();
        // Two gameStart calls still produce exactly one init message, and its payload is an empty
        // string.
        assertEquals(Collections.singletonList(""), unityMessages("onSDKInitSucceed"));
        assertTrue(unityMessages("onLogInfo").contains("Receive GameStart Event From Unity."));

        LogUtils.d("debug line");
        // LogUtils.d forwards its text unchanged to onLogDebug.
        assertEquals(Collections.singletonList("debug line"), unityMessages("onLogDebug"));
    }

    @Test
    public void activityCallbacksReachTheListenersAndAConsumedKeyStops() {
        // This game is started from a deep link rather than through startAgreedGame.
        ActivityController<GameActivity> game = startGame(link("yhoyzsd://room/42"));
        final List<String> calls = new ArrayList<>();
        // Records pauses and activity results, and consumes only the B key.
        ActivityListener listener = new ActivityListener() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_B;
            }
        };
        SDK.getInstance().addActivityListener(listener);
        game.pause();
        SDK.getInstance().onActivityResult(7, 0, null);
        KeyEvent b = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B);
        // The activity's onKeyDown returns true because the listener consumed B.
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_B, b));
        // Both the activity's pause and the direct SDK.onActivityResult(7, ...) reach the
        // listener, in that order.
        assertEquals(Arrays.asList("pause", "result 7"), calls);

        SDK.getInstance().removeActivityListener(listener);
        game.resume().pause();
        // After removal the listener sees nothing more: resume and pause leave the count at 2.
        assertEquals(2, calls.size());
        // With no listener left to consume B, SDK.onKeyDown returns false.
        assertFalse(SDK.getInstance().onKeyDown(KeyEvent.KEYCODE_B, b));
    }

    @Test
    public void permissionMapKeysAreSingleBits() {
        // Keys are single bits, 1 << n. The test checks bits 0, 9, 13, 16 and 24, that 1 << 22 is
        // unmapped, and that the map holds 24 entries.
        assertEquals(Manifest.permission.READ_CALENDAR, DeviceDefine.PermissionMap.get(1));
        assertEquals(Manifest.permission.READ_PHONE_STATE, DeviceDefine.PermissionMap.get(1 << 9));
        assertEquals("com.android.voicemail.permission.ADD_VOICEMAIL", DeviceDefine.PermissionMap.get(1 << 13));
        assertEquals(Manifest.permission.BODY_SENSORS, DeviceDefine.PermissionMap.get(1 << 16));
        assertNull(DeviceDefine.PermissionMap.get(1 << 22));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, DeviceDefine.PermissionMap.get(1 << 24));
        assertEquals(24, DeviceDefine.PermissionMap.size());
    }

    @Test
    @Config(application = ZQApplication.class)
    public void libraryApplicationStartsTheSdkOnce() {
        // With ZQApplication as the application, the user plug-in already exists when the test
        // body starts.
        ZQApplication application = (ZQApplication) RuntimeEnvironment.getApplication();
        Object user = SDK.getInstance().getUserSDK();
        assertSame(SDKFactory.getInstance().getUserSDK(), user);
        assertTrue(user instanceof TencentUserSDK);
        application.onCreate();
        // A second onCreate keeps the same user plug-in, so the SDK is not rebuilt.
        assertSame(user, SDKFactory.getInstance().getUserSDK());
    }
}
