// Stand-in for the YSDK sign-in service's login answer: only the members this project calls.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    /** Login type of a fresh login (the caller treats type 2 differently). */
    public static final int LOGIN_TYPE_FRESH = 1;

    public int flag;
    public String msg;
    public int platform;
    public String open_id;
    private String mAccessToken;
    private int mLoginType;

    public UserLoginRet() {
    }

    public UserLoginRet(int flag, String msg, int platform, String openId, String accessToken, int loginType) {
        this.flag = flag;
        this.msg = msg;
        this.platform = platform;
        this.open_id = openId;
        mAccessToken = accessToken;
        mLoginType = loginType;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public int getLoginType() {
        return mLoginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + ", loginType=" + mLoginType + "}";
    }
}
