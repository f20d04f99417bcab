/*
 * Holds two flags, roud and load, plus a Bitmap.Config pixel format, set through either
 * constructor or the setters and read back through the getters.
 */
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

public class BitmapLoadConfig {
    /**
     * load roudbit
     */
    private boolean roud;

    public boolean isRoud() {
        return roud;
    }

    public void setRoud(boolean roud) {
        this.roud = roud;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    /**
     * load default bitmap
     */
    private boolean load;
    /**
     * Package-private, so classes in this package can read or change the format directly as well
     * as through getConfig and setConfig.
     */
    Bitmap.Config config;

    public BitmapLoadConfig(boolean roud, boolean load) {
        this.roud = roud;
        this.load = load;
        // Without an explicit format the config defaults to RGB_565, which stores 16 bits per
        // pixel and has no alpha channel.
        this.config = Bitmap.Config.RGB_565;
    }

    public BitmapLoadConfig(boolean roud, boolean load, Bitmap.Config config) {
        this.roud = roud;
        this.load = load;
        this.config = config;
    }
}
