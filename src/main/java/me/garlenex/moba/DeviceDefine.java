/*
 * Maps single-bit integer flags to Android runtime permission names, so a set of permissions can
 * be held as one bit mask and each set bit looked up here. The map is an anonymous HashMap
 * subclass filled by an instance initializer when the class loads. Keys are distinct powers of two
 * from 1 up to 1 << 24, but bit 22 has no entry, so a lookup of that bit returns null.
 */
package me.garlenex.moba;

import android.Manifest;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

// 权限申请
public class DeviceDefine {
    /**
     * Public, static and mutable: a later put or remove changes the table for every reader in the
     * process.
     */
    public static final Map<Integer, String> PermissionMap = new HashMap<Integer, String>() {
        {
            put(1, Manifest.permission.READ_CALENDAR);
            put(1 << 1, Manifest.permission.WRITE_CALENDAR);
            put(1 << 2, Manifest.permission.CAMERA);
            put(1 << 3, Manifest.permission.READ_CONTACTS);
            put(1 << 4, Manifest.permission.WRITE_CONTACTS);
            put(1 << 5, Manifest.permission.GET_ACCOUNTS);
            put(1 << 6, Manifest.permission.ACCESS_FINE_LOCATION);
            put(1 << 7, Manifest.permission.ACCESS_COARSE_LOCATION);
            put(1 << 8, Manifest.permission.RECORD_AUDIO);
            put(1 << 9, Manifest.permission.READ_PHONE_STATE);
            put(1 << 10, Manifest.permission.CALL_PHONE);
            put(1 << 11, Manifest.permission.READ_CALL_LOG);
            put(1 << 12, Manifest.permission.WRITE_CALL_LOG);
            put(1 << 13, Manifest.permission.ADD_VOICEMAIL);
            put(1 << 14, Manifest.permission.USE_SIP);
            put(1 << 15, Manifest.permission.PROCESS_OUTGOING_CALLS);
            // On devices below API level 20 bit 16 is simply absent, so a mask with that bit set
            // maps to null there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                put(1 << 16, Manifest.permission.BODY_SENSORS);
            }
            put(1 << 17, Manifest.permission.SEND_SMS);
            put(1 << 18, Manifest.permission.RECEIVE_SMS);
            put(1 << 19, Manifest.permission.READ_SMS);
            put(1 << 20, Manifest.permission.RECEIVE_WAP_PUSH);
            put(1 << 21, Manifest.permission.RECEIVE_MMS);
            put(1 << 23, Manifest.permission.READ_EXTERNAL_STORAGE);
            put(1 << 24, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    };
}
