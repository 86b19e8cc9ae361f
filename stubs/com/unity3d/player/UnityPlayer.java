// Stand-in for Unity's UnityPlayer: the engine is not rebuilt; each message is logged (tag "Unity")
// and kept in sentMessages for the start to print.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String obj, String method, String message) {
        String line = obj + "." + method + ": " + message;
        Log.d("Unity", line);
        sentMessages.add(line);
    }
}
