// Stand-in for the YSDK sign-in service's platforms: only the members this project calls.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    Guest(0);

    private final int mValue;

    ePlatform(int value) {
        mValue = value;
    }

    /**
     * The number a login answer carries in its platform field.
     */
    public int val() {
        return mValue;
    }
}
