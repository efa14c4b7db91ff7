/*
 * Sets up the SDK layers and then the Unity plugin manager, but only in the app's main process;
 * any other process of the app skips all of it, including super.onCreate.
 */
package me.garlenex.moba;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import me.garlenex.sdktool.utils.AppUtil;
import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.SDKFactory;
import me.garlenex.sdktool.UnityPlugin;

public class ZQMobaApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        if (isValidProcess(this)) {
            super.onCreate();

            // 初始化sdk
            SDKFactory.getInstance().init(this);
            SDK.getInstance().init(this);

            // 初始化插件管理器
            UnityPlugin.instance();
        }
    }

    /**
     * True only when the running process name equals the process name from the manifest; a null
     * current name counts as not the main process.
     */
    public boolean isValidProcess(Context context){
        String processName = AppUtil.getCurProcessName(context);
        // 清单文件中注册的进程名
        String packageName = this.getApplicationInfo().processName;
        return processName != null && processName.equals(packageName);
    }
}
