// Stand-in for the EasyAds SDK's log levels: only the members this project calls.
package com.easyads.model;

public enum EALogLevel {
    MAX
}
