package com.solsavel.yk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.solsavel.yk.YKActivity;

// SDK 集成接口，对Unity xxjson 事件中 提供 的 Message 进行分发
public abstract class IChannel extends IObject
{
    // 当前 渠道 值
    protected EnumChannel channel;

    public void setChannel(EnumChannel channel){
        this.channel = channel;
    }

    // SDK 初始化, 在 onCreate 中调用
    public abstract void init();

    // 需要 登陆 执行 login  登陆 结果 通过 callBack 回调
    public abstract void login(String message);

    // 需要 登出 执行 logout  登出 结果 通过 callBack 回调
    public abstract void logout();

    // 需要 支付 执行 pay  支付 结果 通过 callBack 回调
    // message 支付 必要的 信息
    public abstract void pay(String message);

    // 给SDK 提供， 用户基础信息 根据参数 infoType 3 个 值 都 需要提供
    // public int infoType;  // 0 需要创角的时候, 1经验升级时, 2等级提升时
    public abstract void SetRoleInfo(String message);

    // Tool Key 值 对应 Value 值
    public abstract String GetChannel();
    public abstract String GetSubChannel();
    public abstract String GetToken();
    public abstract String GetUserId();

    // Tool Key 值 对应 Value 值
    public String GetVersion(){ return "1.0.0"; }
    public String GetSubPackage(){return "NULL"; }

    // 自定义事件  统计依赖
    public void CustomEvent(String message){}

    // 分服支付查询 未付款的订单
    public void QueryPurchases(String message){}

    // 分服支付查消耗付款的订单
    public void consumePurchases(String message){}

    // 用于系统交互

    @Override
    public void onCreate(YKActivity activity)
    {
        super.onCreate(activity);
        // init runs after super.onCreate, so the activity field is already set when the channel
        // initialises.
        init();
    }

    // 直接关闭游戏
    public void ExitGame(String message){
        // finish is skipped if onCreate never ran. System.exit still ends the process either way.
        if(null != activity)
            activity.finish();
        System.exit(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState){}
    public void onConfigurationChanged(Configuration newConfig){}
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){}
    public void onNewIntent(Intent intent){}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onWindowFocusChanged(boolean hasFocus){}

    public void onStart(){}
    public void onStop(){}
    public void onPause(){}
    public void onResume(){}
    /**
     * Returns false, so the key event is not consumed unless a channel overrides this.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    public void onBackPressed() {
    }

    @Override
    public boolean callBack(EnumEvent event){
        // Sends the bare event name, without the XXJSON wrapper that callBack(event, param) adds.
        // activity must already be set by onCreate.
        activity.CallLua(event.getName());
        return true;
    }

}
