// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {

    /** Caller's tag, echoed in the response. */
    public String transaction;
    /** The user's open id, when known. */
    public String openId;

    /** The request's type (see ConstantsAPI). */
    public abstract int getType();

    /** True when the request carries everything WeChat needs. */
    public abstract boolean checkArgs();
}
