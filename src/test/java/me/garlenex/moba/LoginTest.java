/*
 * Drives the login plug-in under Robolectric, either through SDKPlugin calls or by feeding
 * notifications straight into the listeners registered with YSDKApi, and checks the strings that
 * reach Unity through unityMessages. Each test begins with reset() and startAgreedGame(), and ends
 * with finishSplash(). Answers that are posted to the main thread only show up after idle(), so
 * tests idle before asserting wherever the result is delivered later. The anti-addiction tests
 * check dialogs and a web pop-up through Robolectric shadows instead of Unity messages.
 */
package me.garlenex.moba;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lormevan.yhoyzsd.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import me.garlenex.sdktool.SDKPlugin;

import static me.garlenex.moba.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login plug-in through SDKPlugin, as Unity calls it once the policy is agreed to. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The exact JSON Unity receives for a successful login or logout: code 0, sdkCode 0 and an
     * empty sdkMsg. The assertions compare whole strings, so key order and spacing must match.
     */
    private static final String OK = "{\"code\":0,\"sdkCode\":0,\"sdkMsg\":\"\"}";

    /**
     * The same singleton serves every test, so any state it keeps carries over between tests
     * unless the reset() in setUp clears it.
     */
    private final SDKPlugin sdk = SDKPlugin.getInstance();
    /**
     * Kept for tests that need the activity itself, such as reading its permission requests or
     * calling onRequestPermissionsResult.
     */
    private GameActivity game;

    @Before
    public void setUp() {
        reset();
        game = startAgreedGame();
    }

    @After
    public void tearDown() {
        finishSplash();
    }

    /**
     * Builds a login answer in which only the flag matters: the other fields are empty or zero and
     * the login type is fresh, so each test reaches the branch chosen by the flag alone.
     */
    private static UserLoginRet answer(int flag) {
        return new UserLoginRet(flag, "", 0, "", "", UserLoginRet.LOGIN_TYPE_FRESH);
    }

    @Test
    public void guestLoginAndLogoutReachUnity() {
        sdk.login();
        // The login answer is not delivered synchronously: nothing has reached onLoginResult until
        // the main looper is idled.
        assertTrue(unityMessages("onLoginResult").isEmpty());
        idle();
        // After idling, exactly one OK has been sent.
        assertEquals(Collections.singletonList(OK), unityMessages("onLoginResult"));
        assertTrue(sdk.isLogin());
        UserLoginRet record = YSDKApi.getLoginRecord();
        // The sid is the access token from the YSDK login record, and the uid is its open_id.
        assertEquals(record.getAccessToken(), sdk.getSid());
        assertEquals(record.open_id, sdk.getUid());
        assertEquals("{\"type\":\"wechat\"}", sdk.getChannelLoginParams());

        sdk.logout();
        assertEquals(Collections.singletonList(OK), unityMessages("onLogoutResult"));
        assertFalse(sdk.isLogin());
        // Logout clears sid and uid to empty strings, not null.
        assertEquals("", sdk.getSid());
        assertEquals("", sdk.getUid());
    }

    @Test
    public void loginWithoutRealnameAuthUsesOneIdAsSidAndUid() {
        sdk.loginWithoutRealnameAuth();
        assertEquals(Collections.singletonList(OK), unityMessages("onLoginResult"));
        String sid = sdk.getSid();
        // The test fixes only the id's length at 36 and that the uid equals the sid.
        assertEquals(36, sid.length());
        assertEquals(sid, sdk.getUid());
        // No YSDK login record stands behind this login.
        assertEquals("{}", sdk.getChannelLoginParams());

        sdk.logout();
        assertEquals(Collections.singletonList(OK), unityMessages("onLogoutResult"));
        assertEquals("", sdk.getUid());
    }

    @Test
    public void failureAndWakeUpFlagsLogOut() {
        sdk.login();
        idle();
        // Takes the listener the plug-in registered with YSDK, so the test can deliver
        // notifications the way the SDK would.
        UserListener ysdk = YSDKApi.getUserListener();
        // A login notify with flag 3101 ends the login: isLogin turns false, one logout reaches
        // Unity, and a message is logged through onLogInfo.
        ysdk.OnLoginNotify(answer(3101));
        assertFalse(sdk.isLogin());
        assertEquals(1, unityMessages("onLogoutResult").size());
        assertTrue(unityMessages("onLogInfo").contains("您的账号没有进行实名认证，请实名认证后重试"));

        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3302;
        ysdk.OnWakeupNotify(wakeup);
        wakeup.flag = 3303;
        ysdk.OnWakeupNotify(wakeup);
        // The same WakeupRet is reused with its flag changed between calls. After 3302 and 3303
        // the logout count is still 1, so those flags do not log out.
        assertEquals(1, unityMessages("onLogoutResult").size());
        wakeup.flag = 3301;
        ysdk.OnWakeupNotify(wakeup);
        // Flag 3301 does log out and raises the count to 2.
        assertEquals(2, unityMessages("onLogoutResult").size());
    }

    @Test
    public void guestLoginWithoutPhoneStateAsksForItFirst() {
        String failed = "{\"code\":-1,\"sdkCode\":3000,\"sdkMsg\":\"\"}";
        // No sdk.login() call is made here. Flag 3000, while READ_PHONE_STATE is not granted,
        // makes the activity request that permission with code 1000 instead of answering Unity.
        YSDKApi.getUserListener().OnLoginNotify(answer(3000));
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertTrue(unityMessages("onLoginResult").isEmpty());

        // Denying the permission reports a failed login: code -1, with sdkCode echoing the flag
        // 3000, plus a log line.
        game.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(failed), unityMessages("onLoginResult"));
        assertTrue(unityMessages("onLogInfo").contains("申请手机权限失败"));

        // Even once the permission is granted, a second 3000 notify is answered with the same
        // failure rather than another permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YSDKApi.getUserListener().OnLoginNotify(answer(3000));
        assertEquals(Arrays.asList(failed, failed), unityMessages("onLoginResult"));
    }

    /**
     * Builds an anti-addiction instruction. Only type and modal vary between tests; ret keeps its
     * default, and title, content and url are fixed so the assertions can match them.
     */
    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "今日游戏时间已用完";
        ret.url = "https://localhost/anti-addiction";
        return ret;
    }

    @Test
    public void antiAddictionDialogsShowOneAtATime() {
        // An instruction whose ret is 1 is ignored, and no dialog is shown for it.
        AntiAddictRet ignored = instruction(1, 0);
        ignored.ret = 1;
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(ignored);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Type 1 with ret left at its default shows an AlertDialog carrying the instruction's
        // title and content.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(instruction(1, 0));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("健康游戏提示", shadowOf(notice).getTitle().toString());
        assertEquals("今日游戏时间已用完", shadowOf(notice).getMessage().toString());
        // A type 2 instruction that arrives while the first dialog is still up is not shown: only
        // one dialog is in the shown list.
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(instruction(2, 0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Confirming the type 1 notice closes it without logging out.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(unityMessages("onLogoutResult").isEmpty());

        // Once the first dialog has closed, a new type 2 instruction shows its own dialog.
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(instruction(2, 0));
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(notice, limit);
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the type 2 dialog sends one OK logout after the main looper is idled.
        assertEquals(Collections.singletonList(OK), unityMessages("onLogoutResult"));
    }

    @Test
    public void antiAddictionWebPopUpClosesWithALogoutWhenModal() {
        // Type 3 with modal 1 opens a PopupWindow whose WebView loads the instruction's url,
        // rather than a dialog.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(instruction(3, 1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        WebView web = content.findViewById(R.id.pop_window_webview);
        assertEquals("https://localhost/anti-addiction", shadowOf(web).getLastLoadedUrl());

        // Pressing the close view hides the pop-up and sends the logout at once, with no idle()
        // needed.
        content.findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Collections.singletonList(OK), unityMessages("onLogoutResult"));
    }
}
