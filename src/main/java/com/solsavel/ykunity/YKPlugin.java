/*
 * Static helpers: ending the process, reading asset files as text or bytes, getting notch details
 * through PhoneFactory, and looking up string resources by name.
 */
package com.solsavel.ykunity;

import android.content.Context;
import android.util.Log;

import com.solsavel.ykunity.notichfit.NotchProperty;
import com.solsavel.ykunity.notichfit.PhoneFactory;
import com.solsavel.ykunity.notichfit.phone.VirtualPhone;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class YKPlugin {

    private static String tag = "YKPlugin";
    public static void Hello(String str){
        Log.d(tag, "Hello " + str);
    }

    public static void Exit(int code){
        Log.d(tag, "System.exit " + code);
        try
        {
            // killProcess ends this process, so the System.exit call and its code may never take
            // effect.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(code);
        }
        catch(UnsatisfiedLinkError e)
        {
            Log.e(tag, "UnsatisfiedLinkError error " + e);
        }catch(Exception e){
            Log.e(tag, "Unknown error " + e);
        }
    }

    public static String GetText(Context context, String path)
    {
        InputStream in = null;
        String content = "";
        try {
            in = context.getAssets().open(path);
            // The buffer is sized from available() and then filled by a single read call.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            // Returns "" if the asset cannot be opened or read.
            content = new String(buffer, "utf8");
        } catch (IOException e) {
            Log.d(tag,"GetText IOException " + e.getMessage());
        }
        finally {
            // close skips null, which covers the case where open failed.
            close(in);
        }
        return content;
    }

    /**
     * Same reading steps as GetText, but returns the raw bytes, or null if the read fails.
     */
    public static byte[] GetData(Context context, String path){
        InputStream in = null;
        byte[] buffer = null;
        try {
            in = context.getAssets().open(path);
            int length = in.available();
            buffer = new byte[length];
            in.read(buffer);
        } catch (IOException e) {
            Log.d(tag,"GetData IOException " + e.getMessage());
        }
        finally {
            close(in);
        }
        return buffer;
    }

    /**
     * Closes each non-null stream and only logs close errors, so one failure does not stop the
     * others.
     */
    private static void close(Closeable ...ins){
        for(Closeable in : ins){
            if(null != in){
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d(tag,"close InputStream IOException " + e.getMessage());
                }
            }
        }
    }


    public static NotchProperty GetNotchProperty(Context context){
        Log.d(tag,"Get NotchProperty ");
        VirtualPhone vPhone = PhoneFactory.GetAndroidPhone();
        NotchProperty prop = new NotchProperty();
        // The result is only logged; prop is returned whether or not Excute succeeded.
        boolean ret = vPhone.Excute(context, prop);
        Log.d(tag,"Get NotchProperty " + ret);

        return prop;
    }



    /**
     * Returns "NULL" when the name is not found. getIdentifier then gives 0, not -1, so
     * getString(0) throws, the error is caught, and "NULL" stays.
     */
    public static String GetResString(Context context, String resName){
        int id = -1;
        try {
            id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        }catch (Exception e){
            Log.d(tag,"Get GetResId " + e);
        }
        if(id == -1) return "NULL";
        String des = "NULL";
        try {
            des = context.getString(id);
        }catch (Exception e){
            Log.d(tag,"Get GetString " + e);
        }
        return des;
    }
}
