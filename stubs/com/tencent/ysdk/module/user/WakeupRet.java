// Stand-in for the YSDK sign-in service's wake-up answer: only the members this project calls.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
}
