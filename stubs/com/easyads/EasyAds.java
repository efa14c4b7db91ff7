// Stand-in for the EasyAds SDK: only the members this project calls.
package com.easyads;

import com.easyads.model.EALogLevel;

public class EasyAds {
    static boolean sDebug;
    static EALogLevel sLogLevel;

    public static void setDebug(boolean debug, EALogLevel logLevel) {
        sDebug = debug;
        sLogLevel = logLevel;
    }
}
