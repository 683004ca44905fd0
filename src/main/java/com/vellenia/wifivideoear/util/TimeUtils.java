/*
 * Formats times as text: the current time to the second with a random suffix, and a count of
 * seconds as hours, minutes and seconds.
 */
package com.vellenia.wifivideoear.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 与时间处理相关的工具类
 */
public final class TimeUtils {

    /**
     * 返回一个当前的时间字符形式
     *
     * @return yyyy-MM-dd_HH-mm-ss_xxxx
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String date = format.format(curDate);
        Random random = new Random();
        // nextInt(2048) appends 0 to 2047 without padding, so the suffix has one to four digits
        // and two calls in the same second usually differ.
        date += "_" + random.nextInt(2048);
        return date;
    }

    /**
     * 时间秒转字符串00:00:00格式
     *
     * @param second 秒数
     * @return str   00:00:00
     */
    public static String timeFormat(int second) {
        // For 3725 seconds: h = 1, temp = 125, d = 2, s = 5, giving "01:02:05"; hours are not
        // capped, so 360000 gives "100:00:00".
        int h = second / 3600;
        int temp = second - h * 3600;
        int d = temp / 60;
        int s = temp - d * 60;
        String sh = "0";
        if (h >= 10) {
            sh = h + "";
        } else {
            sh += h + "";
        }
        sh += ":";
        if (d >= 10) {
            sh += d + "";
        } else {
            sh += "0" + d + "";
        }
        sh += ":";
        if (s >= 10) {
            sh += s + "";
        } else {
            sh += "0" + s + "";
        }
        return sh;
    }
}
