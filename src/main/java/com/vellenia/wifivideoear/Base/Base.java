/*
 * Holds one static flag, shared across the process, about granted permissions.
 */
package com.vellenia.wifivideoear.Base;

public class Base {
    public static boolean isAllPermission;

}
