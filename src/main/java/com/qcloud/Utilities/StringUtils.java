package com.qcloud.Utilities;

/**
 * 字符串工具类.
 */
public class StringUtils {

    /**
     * 判断字符串是否为空.
     * 
     * @param str 待判断的字符串
     * @return null或""时为true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断字符串是否不为空.
     * 
     * @param str 待判断的字符串
     * @return 非null且非""时为true
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

}
