/*
 * Reads and writes a fixed set of values in the private shared-preferences file "app_info", one
 * key per value. Each call looks the file up again from the given context, so the class holds no
 * state. String getters return "" and int getters return 0 when a key was never written. putValue
 * and getValue reach the same file under any key the caller gives.
 */
package com.galsario.android.mylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * 存储 token
     */
    public static void setToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // commit() writes to disk before returning, so a token saved here is on disk when the call
        // ends. Every other setter here uses apply(), which updates memory at once and writes
        // later.
        sp.edit().putString("token", token).commit();
    }

    /**
     * 获取 token
     */
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        return sp.getString("token", "");
    }


    /**
     * 存储 username
     */
    public static void setUsername(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        sp.edit().putString("username", username).apply();
    }

    /**
     * 获取 username
     */
    public static String getUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        return sp.getString("username", "");
    }

    /**
     * 存储 user_id
     */
    public static void setUserId(Context context, int userId) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        sp.edit().putInt("user_id", userId).apply();
    }

    /**
     * 获取 user_id
     */
    public static int getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // 0 is both the default and a storable id, so an unset user id reads the same as an id of
        // 0.
        return sp.getInt("user_id", 0);
    }

    /**
     * 存储 debate_id
     */
    public static void setDebateId(Context context, int debateId) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        sp.edit().putInt("debate_id", debateId).apply();
    }

    /**
     * 获取 debate_id
     */
    public static int getDebateId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // As with getUserId, 0 stands for both an unset value and a stored 0.
        return sp.getInt("debate_id", 0);
    }

    /**
     * 存储 user_type
     */
    public static void setUserType(Context context, String type) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        sp.edit().putString("user_type", type).apply();
    }

    /**
     * 获取 user_type
     */
    public static String getUserType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        return sp.getString("user_type", "");
    }

    /**
     * 存储 id
     */
    public static void setId(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        sp.edit().putString("id", id).apply();
    }

    /**
     * 获取 id
     */
    public static String getId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        return sp.getString("id", "");
    }

    /**
     * 存储自定义值
     */
    public static void putValue(Context context, String name, String value) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // Names share one key space with the fixed keys. For example, putValue(ctx, "user_id",
        // "5") replaces the int stored there, and getUserId then throws a ClassCastException
        // because the key now holds a String.
        sp.edit().putString(name, value).apply();
    }

    /**
     * 获取自定义值
     */
    public static String getValue(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        return sp.getString(name, "");
    }


}
