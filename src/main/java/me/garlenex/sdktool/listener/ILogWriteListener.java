package me.garlenex.sdktool.listener;

/**
 * Receives every line written through LogUtils, one method a level.
 */
public interface ILogWriteListener {
    /**
     * Each call carries one line; the method called gives its level.
     */
    void onLogWarning(String message);

    void onLogInfo(String message);

    void onLogError(String message);

    void onLogDebug(String message);
}
