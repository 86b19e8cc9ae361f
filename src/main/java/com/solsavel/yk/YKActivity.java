/*
 * Connects a Unity game to one login and payment channel, chosen at start-up by the app's yk_sdk
 * string resource. onCreate must run first, because it alone creates the channel that every other
 * method uses without a null check. Commands from Unity arrive through CallJava, which posts them
 * to the UI thread, or through GetTool, which answers at once on the caller's thread. Lifecycle,
 * permission, intent, result, focus, key and back events are each forwarded to the channel
 * alongside the activity's own handling.
 */
package com.solsavel.yk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.solsavel.yk.base.EnumChannel;
import com.solsavel.yk.base.EnumEvent;
import com.solsavel.yk.base.EnumSDK;
import com.solsavel.yk.base.IChannel;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import txwy.xdsdk.R;

/**
 * The game's activity: Unity calls CallJava/GetTool, the channel answers through CallLua.
 */
public class YKActivity extends UnityPlayerActivity
{
    // The Unity game object and its method that receive CallLua's messages
    public static final String UNITY_OBJECT = "YKUnity";
    public static final String UNITY_METHOD = "CallLua";

    /**
     * Set once in onCreate and never replaced; it is null until then.
     */
    private IChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The SDK named by the app's string yk_sdk; PassportChannel is the one channel there is.
        String name = getString(R.string.yk_sdk);
        // Only a name that maps to EnumSDK.YG is accepted. The same name then goes to
        // EnumChannel.valueOf, which throws IllegalArgumentException unless it matches a constant
        // exactly, so the resource must be valid for both enums or start-up fails.
        if (EnumSDK.GetEnum(name) != EnumSDK.YG)
            throw new IllegalStateException("No channel for yk_sdk " + name);
        channel = new PassportChannel();
        channel.setChannel(EnumChannel.valueOf(name));
        // The channel gets its EnumChannel before its own onCreate runs.
        channel.onCreate(this);
    }

    public void CallLua(String message)
    {
        Log.d(EnumEvent.TAG.getName(), "CallLua " + message);
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, message);
    }

    /**
     * Unity calls it from its own thread; the channel runs on the UI thread.
     */
    public void CallJava(final String key, final String message)
    {
        Log.d(EnumEvent.TAG.getName(), "CallJava " + key + " " + message);
        // The switch runs inside the posted Runnable, so the call from Unity returns at once and
        // the channel sees commands in the order they were posted.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (key)
                {
                    case "login": channel.login(message); break;
                    case "logout": channel.logout(); break;
                    case "pay": channel.pay(message); break;
                    case "SetRoleInfo": channel.SetRoleInfo(message); break;
                    case "CustomEvent": channel.CustomEvent(message); break;
                    case "QueryPurchases": channel.QueryPurchases(message); break;
                    case "consumePurchases": channel.consumePurchases(message); break;
                    case "ExitGame": channel.ExitGame(message); break;
                    // For an unknown key the channel is not called, and nothing is sent back to
                    // Unity.
                    default: Log.d(EnumEvent.TAG.getName(), "CallJava unknown key " + key);
                }
            }
        });
    }

    /**
     * Unlike CallJava, this runs on the caller's thread and returns the channel's value directly.
     * An unknown key yields the four-letter string NULL, not a Java null, and a null key makes the
     * switch throw NullPointerException.
     */
    public String GetTool(String key)
    {
        switch (key)
        {
            case "GetChannel": return channel.GetChannel();
            case "GetSubChannel": return channel.GetSubChannel();
            case "GetToken": return channel.GetToken();
            case "GetUserId": return channel.GetUserId();
            case "GetVersion": return channel.GetVersion();
            case "GetSubPackage": return channel.GetSubPackage();
            default: return "NULL";
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        channel.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        channel.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        channel.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        channel.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Teardown runs in reverse: the channel is destroyed before the activity has run its own
        // onDestroy.
        channel.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        channel.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        channel.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        channel.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        channel.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The channel sees each key first; when it returns true, the || short-circuits and the
        // activity's default key handling is skipped.
        return channel.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        // The activity's own back handling runs after the channel's, whatever the channel did.
        channel.onBackPressed();
        super.onBackPressed();
    }
}
