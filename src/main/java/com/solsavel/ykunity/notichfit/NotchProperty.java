package com.solsavel.ykunity.notichfit;

/**
 * The display cutout as Unity reads it (fields): whether there is one, and its size in pixels.
 */
public class NotchProperty
{
    public boolean notch;
    public int width;
    public int height;
}
