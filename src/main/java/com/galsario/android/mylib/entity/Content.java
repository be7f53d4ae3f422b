package com.galsario.android.mylib.entity;

/**
 * These codes are strings, so compare them with equals, not ==, because strings built at run time
 * are distinct objects.
 */
public class Content {

    /***  用户类型  start  **/
    /**
     * 老师
     */
    public static final String TYPE_USER_TEACHER = "U";
    /**
     * 学生
     */
    public static final String TYPE_USER_STUDENT = "F";

    /***  用户类型  end  ***/


    /***  banner和资助类型  start  ***/

    /**
     * banner
     */
    public static final String TYPE_BANNER = "1";
    /**
     * 资助类型
     */
    public static final String TYPE_SPONSOR = "2";

    /***  banner和资助类型  end  ***/


}
