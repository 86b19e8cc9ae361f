/*
 * SDK kinds known to ykUnity. GetEnum maps a name back to a constant by exact, case-sensitive
 * match on getName.
 */
package com.solsavel.yk.base;

// ykUnity 中的 SDK类型
public enum EnumSDK
{
    YG("YG"),
    CM("CM"),
    None("None");

    private String name;

    private EnumSDK(String name)
    {
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public static EnumSDK GetEnum(String name){
        EnumSDK[] list = EnumSDK.values();
        for(EnumSDK each : list){
            if(each.getName().equals(name)){
                return each;
            }
        }
        // Unknown or null names fall back to None; for example, "yg" does not match "YG" and
        // returns None.
        return None;
    }
}
