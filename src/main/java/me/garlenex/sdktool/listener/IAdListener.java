package me.garlenex.sdktool.listener;

/**
 * One ad plug-in's results (事件码: 1就绪 2展示 3失败 4点击 5缓存 6播完 7跳过 8关闭 9激励).
 */
public interface IAdListener {
    /**
     * code uses the numbers above; sdkCode is the plug-in's own code, as text.
     */
    void onAdResult(int code, String sdkCode, String sdkMsg);
}
