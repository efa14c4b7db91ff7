/*
 * Looks up layout, view and animation resource ids by name, decodes bitmaps from the assets, and
 * frees the bitmap behind an ImageView. All three id lookups share one helper that passes the
 * context's own package name, so resources of other packages are never searched.
 */
package me.garlenex.sdktool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按名字查找资源 in the app's own package, and asset bitmaps.
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists, so
        // callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Decodes a bitmap from the assets; null when the file is missing or unreadable.
     */
    public static Bitmap createBitmap(Context context, String assetPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            // decodeStream returns null for data it cannot decode, without throwing.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The close in finally runs on both the success and the failure path; is stays null
            // when open itself threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the ImageView and recycles its bitmap, which must not be shown anywhere else.
     */
    public static void recycleImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // The drawable is detached before recycle so the view never draws a recycled
                // bitmap.
                imageView.setImageDrawable(null);
                bitmap.recycle();
            }
        }
    }
}
