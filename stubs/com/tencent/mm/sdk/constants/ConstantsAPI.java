// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI: the command type used by pay requests.
package com.tencent.mm.sdk.constants;

/** Request/response type numbers. */
public interface ConstantsAPI {

    /** Type of a WeChat Pay request and of its response. */
    int COMMAND_PAY_BY_WX = 5;
}
