// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/** A response from WeChat. */
public abstract class BaseResp {

    /** 0 success, -1 general error, -2 cancelled by the user. */
    public int errCode;
    /** Error text, when any. */
    public String errStr;
    /** The transaction of the request. */
    public String transaction;
    /** The user's open id, when known. */
    public String openId;

    /** The response's type; 5 for WeChat Pay. */
    public abstract int getType();
}
