package com.valnefen.purchase.bean;

/**
 * 登录凭证. The fields are public because the login and register screens read them directly.
 */
public class TokenBean {

    public String access_token;
    public String refresh_token;//access_token 过期后用它换新的

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

}
