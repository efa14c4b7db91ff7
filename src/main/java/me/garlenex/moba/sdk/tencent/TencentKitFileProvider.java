/*
 * FileProvider subclass with no code of its own, registered for the Tencent kit.
 */
package me.garlenex.moba.sdk.tencent;

import android.support.v4.content.FileProvider;

public final class TencentKitFileProvider extends FileProvider {
}
