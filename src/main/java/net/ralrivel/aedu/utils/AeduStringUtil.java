/*
 * Treats null, empty and whitespace-only text as empty, so "  " counts as empty.
 */
package net.ralrivel.aedu.utils;

/**
 * 字符串工具
 */
public class AeduStringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
