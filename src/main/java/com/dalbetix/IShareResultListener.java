/*
 * Callbacks that report whether a share post succeeded or failed.
 */
package com.dalbetix;

public interface IShareResultListener {
    public void onShareSuccess();

    public void onShareFailed();
}
