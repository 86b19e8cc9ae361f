/*
 * The shown GET helper calls exactly one of these, on the main thread.
 */
package com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback;

public interface HttpCallbackStringListener {
    void onFinish(String response);

    void onError(Exception e);
}
