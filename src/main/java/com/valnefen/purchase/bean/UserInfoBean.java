package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 用户信息, the reply of GET user. Amounts are integer strings in hundredths of a yuan ("1234"
 * is 12.34). avatar is public because the avatar upload reads it directly.
 */
public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String username;//昵称
    public String avatar;//头像
    private String bgimg;//个人主页背景图
    private String phonenumber;//绑定的手机号, 空 = 未绑定
    private String alipay;//绑定的支付宝账号
    private String realname;//支付宝实名
    private int level;//会员等级 1..4
    private double shoplevel;//购物提成比例, 0.1 = 10%
    private double tasklevel;//任务提成比例
    private String jifenbao;//可兑换余额
    private String jifenbao_total;//总收入
    private String yesterday_income;//昨日收入
    private String orderNum;//订单数
    private String shoppingReward;//购物返利
    private int findmaster;//1 = 还没有师傅, 登录后提示填写邀请码
    private OAuthBean userOauthStatus;//第三方账号绑定状态, 1 = 已绑定

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBgimg() {
        return bgimg;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getRealname() {
        return realname;
    }

    public int getLevel() {
        return level;
    }

    public double getShoplevel() {
        return shoplevel;
    }

    public double getTasklevel() {
        return tasklevel;
    }

    public String getJifenbao() {
        return jifenbao;
    }

    public String getJifenbao_total() {
        return jifenbao_total;
    }

    public String getYesterday_income() {
        return yesterday_income;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getShoppingReward() {
        return shoppingReward;
    }

    public int getFindmaster() {
        return findmaster;
    }

    /**
     * May be null when the server sends no binding state.
     */
    public OAuthBean getUserOauthStatus() {
        return userOauthStatus;
    }

}
