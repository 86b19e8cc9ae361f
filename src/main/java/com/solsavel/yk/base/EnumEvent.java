/*
 * Keys sent to the Unity side through IObject.callBack, where each constant's string is what
 * actually goes across. TAG is not an event: IObject.Log uses its string as the Android log tag.
 */
package com.solsavel.yk.base;

public enum EnumEvent
{
    // SDK 需要发送的 EVENT 类型，ykUnity 接收Key  XXJSON开头
    TAG("JCZ_JAVA"),
    LoginSuccess("LOGIN_SUCCESS"),
    LoginFailure("LOGIN_FAILURE"),
    LogoutSuccess("LOGOUT_SUCCESS"),
    SwitchSuccess("SWITCH_SUCCESS"),
    SwitchFailure("SWITCH_FAILURE"),
    QueryPurchases("QUERY_PURCHASES"),
    PaySession("PAY_SESSION"),
    PaySuccess("PAY_SUCCESS"),
    PayFailure("PAY_FAILURE"),
    PayExchange("PAY_EXCHANGE"),
    SDKError("SDK_ERROR");

    private String name;

    private EnumEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
