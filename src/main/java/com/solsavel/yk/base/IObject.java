/*
 * Base for SDK integrations that holds the hosting YKActivity. onCreate must run before callBack
 * or Toast, since both use that activity. Every callBack overload ends in activity.CallLua with a
 * single string: either a bare event name or an "XXJSON"-prefixed JSON object.
 */
package com.solsavel.yk.base;

import android.util.Log;
import android.widget.Toast;

import com.solsavel.yk.YKActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IObject
{
    protected YKActivity activity;

    public void onCreate(YKActivity act){
        activity = act;
    }

    public void onDestroy(){}
    
    public boolean callBack(EnumEvent event){
        return callBack(event.getName());
    }

    public boolean callBack(EnumEvent event, String param){
        // If JSON building fails, the bare event name is kept and is still sent with the "XXJSON"
        // prefix.
        String message = event.getName();
        try{
            JSONObject obj = new JSONObject();
            obj.put("key", event.getName());
            obj.put("param", param);
            message = obj.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        // For example, PaySuccess with "abc" becomes XXJSON{"key":"PAY_SUCCESS","param":"abc"}.
        return callBack("XXJSON"+message);
    }

    public boolean callBack(String param)
    {
        activity.CallLua(param);
        return true;
    }

    /**
     * Log 信息, 方便 反推 根据 行数 信息反推 出 log 所在位置
     */
    public void Log(String message) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Skips the stack-walking frames and this method, so on Android the logged file:line
        // belongs to the caller.
        StackTraceElement nowTrace = stack[3];
        Log.d(EnumEvent.TAG.getName(), nowTrace.getFileName() + ":" + nowTrace.getLineNumber() + "\t" + message);
    }

    public void Toast(String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
