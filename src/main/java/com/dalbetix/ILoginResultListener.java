/*
 * Callbacks that report the outcome of a third-party login: cancelled, failed or succeeded.
 */
package com.dalbetix;

import java.util.Map;

public interface ILoginResultListener {
    public void onLoginCancel();

    public void onLoginFailed();

    public void onLoginSuccess(Map<String, String> user_data);
}
