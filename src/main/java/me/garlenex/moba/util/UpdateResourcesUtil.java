/*
 * Looks up a file name first in an update folder under the app's available files path, then in the
 * bundled assets. checkExternalFile does the folder lookup, creating the folder if needed, and the
 * four readers use it before falling back to the asset of the same name. Failures are printed and
 * turned into null, an empty string or 0 rather than thrown.
 */
package me.garlenex.moba.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 通用资源读取类，从UpdateAssets中读取在游戏更新资源中会用到的文件，如果读取失败，则从assets中读取
 */
public class UpdateResourcesUtil {
	public final static String UpdateAssetPath = "/RuntimeAssets/UpdateAssets";

	/**
	 * Returns the file only when it exists in the update folder; otherwise, or when any step
	 * throws, returns null.
	 */
	public static File checkExternalFile(Context activity, String fileName) {
		try {
			String externalDir = FileUtil.getAvailableFilesPath(activity) + UpdateAssetPath;
			File folder = new File(externalDir);
			if(!folder.exists()){
				folder.mkdirs();
			}
			File external = new File(externalDir + "/" + fileName);
			if(external.exists()) {
				return external;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 读取内部存储或assets中的文件（不解压）*/
	public static InputStream openFile(Context activity, String fileName) {
		try {
			File external = checkExternalFile(activity, fileName);
			if(external != null) {
				// The caller owns the returned stream and must close it.
				return new FileInputStream(external);
			} else {
				InputStream inputStream = activity.getAssets().open(fileName);
				if(inputStream != null) {
					return inputStream;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 读取内部存储或assets中的文件（不解压）*/
	public static String readFile(Context activity, String fileName) {
		try (InputStream inputStream = UpdateResourcesUtil.openFile(activity, fileName)) {
			if (inputStream == null) {
				return "";
			}
			try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				 BufferedReader bufferedReader = new BufferedReader(inputStreamReader);) {
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				// Lines are joined with no separator, so a file with lines a and b reads as ab.
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				return stringBuilder.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 读取内部存储或assets中的media资源文件（不解压）
	 * @return 如果是assets中的资源，返回AssetFileDescriptor，外部存储的返回路径
	 */
	public static Object getMediaRes(Context activity, String fileName) {
		// The result is a String path or an AssetFileDescriptor, so callers must check its type.
		// openFd throws for assets stored compressed, and that gives null here.
		try {
			File external = checkExternalFile(activity, fileName);
			if(external != null) {
				return external.getAbsolutePath();
			} else {
				AssetFileDescriptor descriptor = activity.getAssets().openFd(fileName);
				if(descriptor != null) {
					return descriptor;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 用于判断文件是不是最新的
	public static long getFileModifiedTime(Context activity, String fileName) {
		try {
			File external = checkExternalFile(activity, fileName);
			if (external != null) {
				return external.lastModified();
			} else {
				AssetFileDescriptor descriptor = activity.getAssets().openFd(fileName);
				if (descriptor != null) {
					// For assets, the package's last update time serves as the modification time.
					// Opening the descriptor only confirms the asset exists.
					descriptor.close();
					return activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0).lastUpdateTime;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 means the file was in neither place or the lookup failed.
		return 0;
	}
}
