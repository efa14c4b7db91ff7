// Stand-in for the YSDK sign-in service's anti-addiction callbacks: only the members this project calls.
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onTimeLimitNotify(AntiAddictRet antiAddictRet);

    void onLoginLimitNotify(AntiAddictRet antiAddictRet);
}
