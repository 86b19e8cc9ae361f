package com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback;

public interface HttpCallbackModelListener {
    /** @param data 解析后的 JSON: JSONObject 或 JSONArray */
    void onFinish(Object data);

    void onError(Exception e);
}
