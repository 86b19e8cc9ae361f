/*
 * Channel identifiers, each with a string name; None's name is upper-case "NONE", unlike
 * EnumSDK.None.
 */
package com.solsavel.yk.base;

// 此SDK 内的渠道
public enum EnumChannel
{
    YG("YG"),
    CM("CM"),
    None("NONE");

    private String name;

    private EnumChannel(String name)
    {
        this.name = name;
    }

    public String getName(){
        return name;
    }
}
