package com.mironix.wecaring.config;

/**
 * 全局配置：调试开关与缓存目录（由 BaseApplication 启动时赋值）
 */
public class Constants {

    public static boolean isDebug;

    public static String PATH_SYSTEM_CACHE;

    public static String PATH_TEMP;

    public static String PATH_DATA;
}
