/*
 * Gives each caller a new VirtualPhone for reading the activity's display cutout.
 */
package com.solsavel.ykunity.notichfit;

import com.solsavel.ykunity.notichfit.phone.VirtualPhone;

public class PhoneFactory
{
    public static VirtualPhone GetAndroidPhone()
    {
        return new VirtualPhone();
    }
}
