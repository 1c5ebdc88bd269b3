/*
 * Holds the preferences file name and keys, and constant codes for sex and for boolean values used
 * across the app.
 */
package com.callelia.beautycamp.main;

import android.content.Context;

import com.blankj.utilcode.utils.SPUtils;

/**
 * 应用配置选项
 */
public class AppConfig {

    /**
     * 配置 sp
     */
    public static final String APP_CONFIG = "app_config";
    /**
     * 设备ID
     */
    public static final String APP_DEVICE_ID = "app_device_id";
    /**
     * 用户认证令牌ID
     */
    public static final String APP_TOKEN_ID = "app_token_id";
    /**
     * 当前系统中使用的数据库名称
     */
    public static final String CONF_DATABASE_NAME = "perf_database_name";

    /**
     * 获取配置类sp
     *
     * @return 配置类sp
     */
    public static SPUtils getConfigSP(Context context) {
        // Returns a new SPUtils on each call, bound to the preferences file named by APP_CONFIG.
        return new SPUtils(APP_CONFIG);
    }

    /**
     * Sex is held as literal Chinese strings, so compare stored values with these constants rather
     * than with numeric codes.
     */
    public static final class SexType {
        public static final String WOMAN = "女";
        public static final String MAN = "男";
    }

    /**
     * 使用0和1来表示true和false
     */
    public static final class BooleanType {
        /** 真 */
        public static final int TRUE = 0;
        /** 假 */
        public static final int FALSE = 1;
    }
}
