// Stand-in for the IM SDK's com.hyphenate.EMError: the error codes this IM client and its server report.
package com.hyphenate;

public class EMError {

    public static final int EM_NO_ERROR = 0;
    public static final int GENERAL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_NOT_FOUND = 204;
    /** The app treats it as "logged in on another device". */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** The app treats it as "account removed". */
    public static final int USER_REMOVED = 207;
    public static final int SERVER_NOT_REACHABLE = 300;
    /** The app treats it as "service restricted". */
    public static final int SERVER_SERVICE_RESTRICTED = 305;
    public static final int FILE_NOT_FOUND = 400;
    public static final int FILE_UPLOAD_FAILED = 402;
    public static final int FILE_DOWNLOAD_FAILED = 403;
    public static final int MESSAGE_INVALID = 500;
    public static final int GROUP_INVALID_ID = 600;
    public static final int GROUP_NOT_JOINED = 602;
}
