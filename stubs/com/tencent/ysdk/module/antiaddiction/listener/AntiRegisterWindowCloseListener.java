// Stand-in for the YSDK sign-in service's registration-window callback: only the members this project calls.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
