// Stand-in for the IM SDK's com.hyphenate.EMConnectionListener: connection state of the IM client.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /** error is an EMError code, e.g. EMError.SERVER_NOT_REACHABLE or EMError.USER_AUTHENTICATION_FAILED. */
    void onDisconnected(int error);
}
