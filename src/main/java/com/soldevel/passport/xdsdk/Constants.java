/*
 * Names the keys under which the SDK keeps its settings in the SP store, plus the SDK server
 * address. Helpers read and write values only through these names, so renaming a value leaves
 * anything already stored under the old name unreachable.
 */
package com.soldevel.passport.xdsdk;

/**
 * SDK 设置的键（保存在 SP 中）和服务器地址
 */
public class Constants {
    /** SDK 服务器 */
    public static final String SERVER_URL = "http://lpush.app.example/";

    public static final String UID = "uid";
    public static final String TOKEN = "token";
    public static final String APPID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String APP_NAME = "app_name";
    public static final String LANGUAGE = "language";
    /** 服务器下发的应用配置（JSON） */
    public static final String APP_CONFIG = "app_config";
    /**
     * Read and written by CustomDeviceIdHelper, which keeps the first ID it stores here.
     */
    public static final String CUSTOM_DEVICE_ID = "custom_device_id";

    /**
     * Payment, review, push and permission-alert state; XDHelper writes 2 under STORE_REVIEW when
     * the player refuses the review dialog, and PermissionsActivity sets
     * HAS_SHOW_PERMISSIONS_ALERT once its explanation dialog is confirmed.
     */
    public static final String THIRD_PAY = "third_pay";
    public static final String THIRD_PAY_LEVEL = "third_pay_level";
    public static final String WEB_PAYMENT_LEVEL = "web_payment_level";
    public static final String ROLE_LEVEL = "role_level";
    public static final String STORE_REVIEW = "store_review";
    public static final String STORE_REVIEW_SDK = "store_review_sdk";
    public static final String PUSH_CONTENT = "push_content";
    public static final String FIREBASE_MESSAGE_SWITCH = "firebase_message_switch";
    public static final String HAS_SHOW_PERMISSIONS_ALERT = "has_show_permissions_alert";
}
