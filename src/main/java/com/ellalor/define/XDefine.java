/*
 * Shared defaults meaning "not set": a zero resource id, color, float and dimension, and an empty
 * string.
 */
package com.ellalor.define;

public interface XDefine {
    public final static String  VIEW_STRING_NO_FOUND = "";
    public final static float   VIEW_DEFAULT_FLOAT = 0;
    public final static int     VIEW_RES_NO_FOUND = 0;
    public final static int     VIEW_DEFAULT_COLOR = 0;
    public final static float   VIEW_DEFAULT_DIMENS = 0;
}
