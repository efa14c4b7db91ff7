/*
 * Connects the game's IUserSDK interface to YSDKApi for login, logout and anti-addiction control.
 * onPrivacyAgreement runs Init once. Init starts YSDK and registers the login, wakeup and relation
 * callbacks and the anti-addiction listeners. It also routes activity and permission results in
 * through SDK's activity listeners. Each YSDK outcome is turned into onLoginResult or
 * onLogoutResult on the listener from setListener. A second, local login mode skips YSDK and uses
 * a random id that getSid and getUid return until logout. Anti-addiction instructions are shown
 * one at a time, as a dialog or a web popup.
 */
package me.garlenex.moba.sdk.tencent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.SDKConfig;
import me.garlenex.sdktool.activity.RuleActivity;
import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.listener.IUserListener;
import me.garlenex.sdktool.sdk.IUserSDK;
import me.garlenex.sdktool.utils.JSONUtils;
import me.garlenex.sdktool.utils.LogUtils;

import org.json.JSONObject;

/**
 * Call setActivity and setListener before onPrivacyAgreement or any login: Init reads mActivity's
 * class name, and every callback reports through mUserListener with no null check.
 */
public class TencentUserSDK implements IUserSDK {
    private Context mContext;
    private SDKConfig mConfig;
    private Activity mActivity;
    /**
     * Static, so it is shared by every instance. It is true while an anti-addiction dialog or
     * popup is on screen, and executeInstruction drops any instruction that arrives meanwhile
     * instead of queueing it.
     */
    public static  boolean mAntiAddictExecuteState = false;
    /**
     * Chooses where getSid, getUid and isLogin read from: the local random id when true, YSDK's
     * login record when false. Only login() clears it; logout() in local mode leaves it set.
     */
    private  boolean m_bLoginWithoutRealnameAuth = false;
    /**
     * Random UUID string made by loginWithoutRealnameAuth; serves as both sid and uid in local
     * mode and is emptied by logout.
     */
    private String m_strOAID;
    private IUserListener mUserListener;


    /**
     * Only stores its arguments; YSDK is not started until onPrivacyAgreement.
     */
    public TencentUserSDK(Context context, SDKConfig config) {
        mContext = context;
        mConfig = config;
    }

    @Override
    public void saveSid(String sid) {

    }

    @Override
    public void saveUid(String uid) {

    }

    @Override
    public String getSid() {
        // In local mode the random id doubles as the session token, so sid and uid are the same
        // string.
        if(m_bLoginWithoutRealnameAuth)
        {
            return m_strOAID;
        }
        // A null record means YSDK holds no login, so an empty string is returned; otherwise the
        // YSDK access token serves as the sid.
        UserLoginRet ret = YSDKApi.getLoginRecord();
        if (ret == null) {
            return "";
        }
        return ret.getAccessToken();
    }

    @Override
    public String getUid() {
        if(m_bLoginWithoutRealnameAuth)
        {
            return m_strOAID;
        }
        UserLoginRet ret = YSDKApi.getLoginRecord();
        if (ret == null) {
            return "";
        }
        // The YSDK open_id serves as the uid; it is empty-string, not null, when there is no
        // record.
        return ret.open_id;
    }

    @Override
    public boolean isLogin() {
        // The no-auth login keeps its id until logout clears it; YSDK holds no record of it.
        if(m_bLoginWithoutRealnameAuth)
        {
            return !m_strOAID.isEmpty();
        }
        UserLoginRet ret = YSDKApi.getLoginRecord();
        if (ret == null) {
            return false;
        }
        // Flag 0 is the same value OnLoginNotify treats as success; any other stored flag counts
        // as not logged in.
        return ret.flag == 0;
    }

    @Override
    public void login() {
        // Starts a guest login whose result is reported through OnLoginNotify, not returned here.
        // The flag is then cleared so sid, uid and isLogin read YSDK's record again.
        YSDKApi.login(ePlatform.Guest);
        m_bLoginWithoutRealnameAuth = false;
    }

    @Override
    public void loginWithoutRealnameAuth() {
        m_bLoginWithoutRealnameAuth = true;
        // Each call makes a fresh id, so a later local login yields a different uid from the
        // previous one.
        m_strOAID = UUID.randomUUID().toString();
        // Success is reported at once with code 0 and flag 0; YSDK is not contacted, and isLogin
        // turns true because the id is non-empty.
        mUserListener.onLoginResult(0, 0, "");
    }

    @Override
    public void logout() {
        // Both modes report a successful logout (0, 0, empty message); only the YSDK mode also
        // calls YSDKApi.logout. OnLoginNotify, OnWakeupNotify and the anti-addiction dialogs reuse
        // this method, so their outcomes reach the game as logout notifications.
        if(m_bLoginWithoutRealnameAuth)
        {
            // Emptying the id is what makes isLogin return false while the local-mode flag stays
            // set; getSid and getUid then return the empty string.
            m_strOAID = "";
            mUserListener.onLogoutResult(0, 0, "");
        }
        else {
            YSDKApi.logout();
            mUserListener.onLogoutResult(0, 0, "");
        }
    }

    @Override
    public void setActivity(Activity activity) {
        // Must come before Init, which registers this activity's class with YSDK, and before login
        // flows that show dialogs or ask for permissions with it.
        mActivity = activity;
    }

    @Override
    public void onPrivacyAgreement() {
        // Init guards itself, so agreement calls after the first do nothing.
        Init();
    }

    @Override
    public void setListener(IUserListener listener) {
        mUserListener = listener;
    }

    @Override
    public JSONObject getChannelLoginParams() {
        // Without a login record (no login, or the no-auth login) the params stay empty.
        UserLoginRet loginRet = YSDKApi.getLoginRecord();

        JSONObject params = new JSONObject();
        if (loginRet != null) {
            // Platform 1 maps to "qq"; every other platform value becomes "wechat".
            JSONUtils.setValue(params, "type", loginRet.platform == 1 ? "qq" : "wechat");
        }

        return params;
    }

    @Override
    public void showAgreementWithLicence() {
        Intent intent = new Intent(mContext, RuleActivity.class);
        // Needed because mContext need not be an Activity, and Android requires a new task when
        // starting an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // False selects the user licence page; showAgreementWithPrivacy passes true together with
        // the privacy page.
        intent.putExtra("privateRule", false);
        intent.putExtra("url", "file:////android_asset/userRule.html");
        mContext.startActivity(intent);
    }

    @Override
    public void showAgreementWithPrivacy() {
        Intent intent = new Intent(mContext, RuleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("privateRule", true);
        intent.putExtra("url", "file:////android_asset/privateRule.html");
        mContext.startActivity(intent);
    }

    /**
     * Set before any setup step runs, so an exception thrown part-way, for example on a null
     * mActivity, is only printed by the catch, and later calls do not retry the setup.
     */
    private boolean m_bInit = false;
    private void Init() {
        try {
            if (m_bInit) {
                return;
            }
            m_bInit = true;

            YSDKApi.init();
            YSDKApi.setMainActivity(mActivity.getClass().getName());

            //防沉迷检测申请手机权限回调
            SDK.getInstance().addActivityListener(new ActivityListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    if (requestCode == MY_PERMISSIONS_REQUEST_PHONE_STATE) {
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            LogUtils.i("申请手机权限通过");
                        } else {
                            LogUtils.i("申请手机权限失败");
                        }
                        // Whether or not the permission was granted, the game gets a failed login
                        // with flag 3000. Nothing retries the login here; a new login() call must
                        // come from the game.
                        mUserListener.onLoginResult(-1, 3000, "");
                    }
                }
            });

            YSDKApi.setAntiAddictLogEnable(mConfig.getBoolean("antiAddictLogEnable"));
            // 登录回调监听设置
            YSDKApi.setUserListener(new UserListener() {
                @Override
                // 监听第三方登录回调
                public void OnLoginNotify(UserLoginRet userLoginRet) {
                    LogUtils.d("YSDK_LOGINYSDKCallback#OnLoginNotify>>>" + userLoginRet.toString());

                    LogUtils.d("called");
                    LogUtils.d("userLoginRet.flag" + userLoginRet.flag);
                    LogUtils.d(userLoginRet.toString());

                    // Only flag 0 reports success, and only 3000 reports a failed login. Every
                    // other flag, listed or not, just logs and goes through logout(), so the game
                    // sees a logout notification rather than a login failure.
                    switch (userLoginRet.flag) {
                        case 0:
                            // Anti-addiction timing starts for any successful login except login
                            // type 2.
                            if (userLoginRet.getLoginType() != 2) {
                                YSDKApi.setAntiAddictGameStart();
                            }
                            // A null msg is passed on as an empty string, the same as in the 3000
                            // branch.
                            mUserListener.onLoginResult(0, userLoginRet.flag, userLoginRet.msg != null ? userLoginRet.msg : "");
                            break;
                        case 3000:
                            //使用单机账号登录，需要向用户申请READ_PHONE_STATE权限
                            LogUtils.i("单机账号登录失败 引导用户再次尝试");
                            // When READ_PHONE_STATE is missing, the result is deferred to the
                            // permission listener registered above, which reports the failure.
                            // When the permission is already granted, the failure is reported here
                            // right away.
                            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(mActivity,
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        MY_PERMISSIONS_REQUEST_PHONE_STATE);
                            } else {
                                mUserListener.onLoginResult(-1, userLoginRet.flag, userLoginRet.msg != null ? userLoginRet.msg : "");
                            }
                            break;
                        case 3100:
                            LogUtils.i("您尚未登录或者之前的登录已过期，请重试");
                            logout();
                            break;
                        case 3101:
                            LogUtils.i("您的账号没有进行实名认证，请实名认证后重试");
                            logout();
                            break;
                        case 1001:
                            LogUtils.i("用户取消授权，请重试");
                            logout();
                            break;
                        case 1002:
                            LogUtils.i("QQ登录失败，请重试");
                            logout();
                            break;
                        case 1003:
                            LogUtils.i("QQ登录异常，请重试");
                            logout();
                            break;
                        case 1004:
                            LogUtils.i("手机未安装手Q，请安装后重试");
                            logout();
                            break;
                        case 1005:
                            LogUtils.i("手机手Q版本太低，请升级后重试");
                            logout();
                            break;
                        case 2000:
                            LogUtils.i("手机未安装微信，请安装后重试");
                            logout();
                            break;
                        case 2001:
                            LogUtils.i("手机微信版本太低，请升级后重试");
                            logout();
                            break;
                        case 2002:
                            LogUtils.i("用户取消授权，请重试");
                            logout();
                            break;
                        case 2003:
                            LogUtils.i("用户拒绝了授权，请重试");
                            logout();
                            break;
                        case 2004:
                            LogUtils.i("微信登录失败，请重试");
                            logout();
                            break;
                        case 3103:
                            LogUtils.i("您的账号没有进行实名认证，请完成实名认证后重试");
                            logout();
                            break;
                        case 3104:
                            LogUtils.i("免登录校验失败，请重启重试");
                            logout();
                            break;
                        case 3105:
                            LogUtils.i("您已退出登录，请重新登录");
                            logout();
                            break;
                        default:
                            logout();
                            break;
                    }
                }

                @Override
                // 监听应用宝Wakeup唤醒拉起
                public void OnWakeupNotify(WakeupRet wakeupRet) {
                    LogUtils.d("called");
                    LogUtils.d("flag:" + wakeupRet.flag);
                    LogUtils.d("msg:" + wakeupRet.msg);
                    LogUtils.d("platform:" + wakeupRet.platform);

                    // 3302 is ignored entirely and 3303 is only logged; 3301 and every other flag
                    // log out the current account.
                    if (3302 != wakeupRet.flag) {
                        if (wakeupRet.flag == 3303) {
                            LogUtils.d("diff account");
                        } else if (wakeupRet.flag == 3301) {
                            //游戏处于登录界面或者游戏处于启动界面,则让游戏按照登出处理
                            LogUtils.d("need login");
                            logout();
                        } else {
                            LogUtils.d("logout");
                            logout();
                        }
                    }
                }

                @Override
                // 监听关系链
                public void OnRelationNotify(UserRelationRet userRelationRet) {
                    // Only logs: the first person in the list is written out, and a null or empty
                    // list is noted. Nothing is passed to the game.
                    StringBuilder desc = new StringBuilder();
                    desc.append("flag:").append(userRelationRet.flag).append("\n");
                    desc.append("msg:").append(userRelationRet.msg).append("\n");
                    desc.append("platform:").append(userRelationRet.platform).append("\n");
                    if (userRelationRet.persons != null
                            && userRelationRet.persons.size() > 0) {
                        PersonInfo info = userRelationRet.persons
                                .firstElement();
                        desc.append("UserInfoResponse json:").append("\n");
                        desc.append("nick_name: ").append(info.nickName)
                                .append("\n");
                        desc.append("open_id: ").append(info.openId)
                                .append("\n");
                        desc.append("userId: ").append(info.userId).append("\n");
                        desc.append("gender: ").append(info.gender).append("\n");
                        desc.append("picture_small: ")
                                .append(info.pictureSmall).append("\n");
                        desc.append("picture_middle: ")
                                .append(info.pictureMiddle).append("\n");
                        desc.append("picture_large: ")
                                .append(info.pictureLarge).append("\n");
                        desc.append("provice: ").append(info.province)
                                .append("\n");
                        desc.append("city: ").append(info.city).append("\n");
                        desc.append("country: ").append(info.country)
                                .append("\n");

                    } else {
                        desc.append("userRelationRet.persons is bad");
                    }
                    LogUtils.d("OnRelationNotify" + desc.toString());

                }
            });

            YSDKApi.setAntiAddictListener(new AntiAddictListener() {
                @Override
                public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
                    // Instructions run only when ret is 0; any other ret is dropped without
                    // logging. Both notify paths share executeInstruction.
                    if (antiAddictRet.ret == 0) {
                        executeInstruction(antiAddictRet);
                    }
                }

                @Override
                public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
                    if (antiAddictRet.ret == 0) {
                        executeInstruction(antiAddictRet);
                    }
                }
            });

            //防沉迷窗口关闭状态监听
            YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
                @Override
                public void onWindowClose() {
                    LogUtils.i("请重新登录游戏");
                    // Code -4 with flag 0, carrying the same re-login text that is logged.
                    mUserListener.onLoginResult(-4, 0, "请重新登录游戏");
                }
            });

            SDK.getInstance().addActivityListener(new ActivityListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // YSDK receives activity results only once an activity has been set; results
                    // that arrive earlier are dropped.
                    if (mActivity != null) {
                        YSDKApi.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用于申请手机权限检测
    private final int MY_PERMISSIONS_REQUEST_PHONE_STATE = 1000;

    /**
     * 执行防沉迷指令
     */
    public void executeInstruction(AntiAddictRet antiAddictRet) {
        // Copied into a final local so the popup's close handler in case 3 can read it later.
        final int modal = antiAddictRet.modal;
        // Type 1 shows a plain notice, type 2 a notice that logs out when dismissed, and type 3 a
        // web page popup. Other types are ignored and not reported.
        switch (antiAddictRet.type) {
            //提示弹窗
            case 1: {
                // Checked and set before the dialog is built, so a second instruction arriving
                // while this one is open is skipped and never reported.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setTitle(antiAddictRet.title);
                    dialog.setMessage(antiAddictRet.content);
                    dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Clearing the static flag here is what lets the next instruction be
                            // shown. setCancelable(false) keeps the dialog from closing by any
                            // other route that would leave the flag set.
                            mAntiAddictExecuteState = false;
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                    //此调用用于数据上报官方，请确保都有进行调用
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            }
            case 2: {
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setTitle(antiAddictRet.title);
                    dialog.setMessage(antiAddictRet.content);
                    dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Dismissing this kind of notice always ends the session through
                            // logout(), in either login mode, before the flag is cleared.
                            logout();
                            mAntiAddictExecuteState = false;
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                    //此调用用于数据上报官方，请确保都有进行调用
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            }
            //Webview弹窗
            case 3: {
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState= true;
                    // Layout and view ids come from this module's R class; the WebView loads
                    // antiAddictRet.url with JavaScript turned on.
                    final View popView = View.inflate(mActivity, R.layout.pop_window_web_layout, null);
                    WebView mWebView = (WebView) popView.findViewById(R.id.pop_window_webview);
                    WebSettings mWebSettings = mWebView.getSettings();
                    //设置脚本允许
                    mWebSettings.setJavaScriptEnabled(true);
                    //设置WebView接管显示网页
                    mWebView.setWebViewClient(new WebViewClient());
                    mWebView.loadUrl(antiAddictRet.url);
                    // Fixed size of 1000 by 1000 pixels whatever the screen size; touches outside
                    // the popup do not dismiss it.
                    final PopupWindow mPopWindow = new PopupWindow(popView, 1000, 1000);
                    mPopWindow.setTouchable(true);
                    mPopWindow.setOutsideTouchable(false);
                    mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                    Button mCloseBtn = (Button) popView.findViewById(R.id.pop_window_close);
                    mCloseBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A modal value of 1 makes closing the page end the session; with any
                        // other value the popup just closes.
                        if (modal == 1) {
                        //关闭按钮
                        logout();
                        }
                        mPopWindow.dismiss();
                        mAntiAddictExecuteState= false;
                        }
                    });
                    mPopWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

                    //此调用用于数据上报官方，请确保都有进行调用
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            }
            default:
                break;
        }
    }

    private void showToast(final String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

}
