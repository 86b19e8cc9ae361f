/*
 * Returns true only for a non-null, non-empty string.
 */
package com.solsavel.yk.base;

public class Tools
{
    public static boolean VoidString(String value){
        if(null == value) return false;
        return !value.equals("");
    }
}
