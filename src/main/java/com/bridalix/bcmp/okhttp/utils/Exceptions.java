/*
 * Static helper that always throws IllegalArgumentException carrying the given message.
 */
package com.bridalix.bcmp.okhttp.utils;

public class Exceptions
{
    public static void illegalArgument(String msg)
    {
        throw new IllegalArgumentException(msg);
    }
}
