/*
 * One static slot that passes the web payment listener to MainActivity.
 */
package com.soldevel.passport.xdsdk;

import com.soldevel.passport.sdk.SDKTxwyPassport;

public class CometOptions {
    /** 网页支付（MainActivity thirdPay）的结果回调 */
    public static SDKTxwyPassport.PaymentListener m_payment_delegete;
}
