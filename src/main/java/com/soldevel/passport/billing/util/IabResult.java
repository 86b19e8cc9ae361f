/*
 * Pairs a billing response code with a message. isFailure is true for any code except 0, e.g. 3
 * gives true.
 */
package com.soldevel.passport.billing.util;

/**
 * 结算操作的结果：响应码（0 为成功）和说明
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isFailure() { return mResponse != 0; }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
