/*
 * Holds the one app key string passed along with every Baidu statistics and game call.
 */
package com.selbevel.bobosepictale;

public class Conf {
    public static final String APPKEY = "YOUR_BAIDU_APP_KEY";
}
