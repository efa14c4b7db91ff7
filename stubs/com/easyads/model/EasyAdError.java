// Stand-in for the EasyAds SDK's error answer: only the members this project calls.
package com.easyads.model;

public class EasyAdError {
    public String code;
    public String msg;

    public EasyAdError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
