/*
 * Stand-in for the licence key holder of the commercial spelling engine, which cannot be had here.
 * The stand-in engine needs no key: it only keeps the one it is given.
 */
package com.wintertree.ssce;

public class LicenseKey
{
    private static int key;

    /** Keeps the key given by the caller before it builds a session. */
    public static void setKey(int newKey)
    {
        key = newKey;
    }
}
