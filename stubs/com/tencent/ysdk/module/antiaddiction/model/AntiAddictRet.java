// Stand-in for the YSDK sign-in service's anti-addiction instruction: only the members this project calls.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
}
