/*
 * Keeps a single bitmap in the app's default SharedPreferences as a Base64 string under the key
 * "image" and rebuilds it on read, with ImageUtils handling both conversions.
 */
package com.evnonia.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

public class SavePreference
{

    static final String remember_login_user = "isLogin";

    static SharedPreferences getSharedPreferences(Context ctx)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }


    public static void saveBitmapPref(Context context, Bitmap bitmap)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        String base64 = ImageUtils.encodeTobase64(bitmap);
        editor.putString("image", base64);

        // commit() writes to disk synchronously before returning, so a read right after this call
        // sees the new image.
        editor.commit();
    }

    public static Bitmap getImagePref(Context context)
    {
        SharedPreferences sh = getSharedPreferences(context);
        String base64 = sh.getString("image", "");
        // The empty default means nothing was ever saved, so callers get null.
        if (base64.isEmpty())
            return null;

        return ImageUtils.decodeBase64(base64);
    }




}
