// Stand-in for the app's API server: accounts (login, register, tokens, SMS codes, profile and bindings).
package stubserver;

import java.util.Map;

/** loginin, token (POST social / PUT refresh), tokenWithPhone, password, identify, user, oauth, unbindOauth, bgimgUpload. */
final class AccountApi extends StubServer.Area {

    AccountApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("POST", "loginin", StubServer.NONE, this::login);
        srv.on("POST", "token", StubServer.NONE, this::socialLogin);
        srv.on("PUT", "token", StubServer.NONE, this::refresh);
        srv.on("POST", "tokenWithPhone", StubServer.NONE, this::registerUser);
        srv.on("PUT", "tokenWithPhone", StubServer.NONE, this::resetCheck);
        srv.on("PUT", "password", StubServer.LOGIN, this::setPassword);
        srv.on("GET", "identify", StubServer.OPTIONAL, this::identify);
        srv.on("GET", "user", StubServer.LOGIN, this::userInfo);
        srv.on("POST", "user", StubServer.LOGIN, this::modifyUser);
        srv.on("POST", "oauth", StubServer.LOGIN, this::bindOauth);
        srv.on("POST", "unbindOauth", StubServer.LOGIN, this::unbindOauth);
        srv.on("POST", "bgimgUpload", StubServer.LOGIN, this::background);
    }

    private static boolean phoneOk(String phone) {
        return phone.matches("1\\d{10}");
    }

    private Out login(Req r) {
        Store.User u = st().userByPhone(r.p("phone"));
        if (u == null) return Out.no("该手机号未注册");
        // Both sides hold the AES cipher text; the server never decrypts it.
        if (u.password.isEmpty() || !u.password.equals(r.p("password"))) return Out.no("手机号或密码错误");
        return Out.ok("登录成功", st().issueTokens(u));
    }

    private Out socialLogin(Req r) {
        String openid = r.p("openid"), apptype = r.p("apptype");
        if (openid.isEmpty() || apptype.isEmpty()) return Out.no("授权信息不完整");
        Store.User u = st().userByOpenid(apptype, openid);
        if (u == null) {
            u = st().createUser("", "", r.p("username"), r.p("avatar"));
            u.oauth.put(apptype, openid);
        }
        return Out.ok("登录成功", st().issueTokens(u));
    }

    /** Seconds a swapped refresh token still gets the same new pair (requests that met 9998 together). */
    private static final long SWAP_GRACE = 60;

    private Out refresh(Req r) {
        Object[] swapped = st().swappedRefreshTokens.get(r.p("refreshToken"));
        if (swapped != null && Store.now() - (Long) swapped[0] <= SWAP_GRACE) return Out.ok("刷新成功", swapped[1]);
        Integer uid = st().refreshTokens.get(r.p("refreshToken"));
        if (uid == null || !st().users.containsKey(uid)) return Out.no("登录失效，请重新登录");
        // The presented access token is left to expire: a request resent with it may still be in flight.
        st().refreshTokens.remove(r.p("refreshToken"));
        Map<String, Object> fresh = st().issueTokens(st().users.get(uid));
        st().swappedRefreshTokens.put(r.p("refreshToken"), new Object[] {Store.now(), fresh});
        return Out.ok("刷新成功", fresh);
    }

    private Out registerUser(Req r) {
        String phone = r.p("phone");
        if (!phoneOk(phone)) return Out.no("手机号格式不正确");
        if (r.p("password").isEmpty()) return Out.no("请输入密码");
        if (r.p("username").isEmpty()) return Out.no("请输入昵称");
        if (st().userByPhone(phone) != null) return Out.no("该手机号已注册");
        if (!st().checkCode(phone, "phone", r.p("identify"))) return Out.no("验证码错误或已过期");
        Store.User u = st().createUser(phone, r.p("password"), r.p("username"), "");
        return Out.ok("注册成功", st().issueTokens(u));
    }

    private Out resetCheck(Req r) {
        Store.User u = st().userByPhone(r.p("phone"));
        if (u == null) return Out.no("该手机号未注册");
        if (!st().checkCode(u.phone, "reset", r.p("identify"))) return Out.no("验证码错误或已过期");
        return Out.ok("验证成功，请设置新密码", st().issueTokens(u));
    }

    private Out setPassword(Req r) {
        if (r.p("password").isEmpty()) return Out.no("请输入新密码");
        r.user.password = r.p("password");
        return Out.ok("密码设置成功", "");
    }

    /** Purposes: "phone" (register / bind: the phone must be free), "reset" (must exist), "alipay" (own phone). */
    private Out identify(Req r) {
        String phone = r.p("destination");
        if (!phone.isEmpty()) {
            if (!phoneOk(phone)) return Out.no("手机号格式不正确");
            boolean used = st().userByPhone(phone) != null;
            if ("1".equals(r.p("noUnique"))) {
                if (!used) return Out.no("该手机号未注册");
                st().sendCode(phone, "reset");
            } else {
                if (used) return Out.no("该手机号已被使用");
                st().sendCode(phone, "phone");
            }
            return Out.ok("验证码已发送", "");
        }
        if (r.user == null) return Out.no("请先登录");
        if (r.user.phone.isEmpty()) return Out.no("请先绑定手机");
        st().sendCode(r.user.phone, "alipay");
        return Out.ok("验证码已发送至" + r.user.phone.substring(0, 3) + "****" + r.user.phone.substring(7), "");
    }

    /** The UserInfoBean JSON (also the older version's user, LegacyMoneyApi). */
    Map<String, Object> info(Store.User u) {
        Store st = st();
        int level = st.level(u);
        double[] rates = st.levels.isEmpty() ? new double[] {0, 0, 0} : st.levels.get(level - 1);
        int orderNum = 0;
        for (Store.Order o : st.orders) if (o.uid == u.uid) orderNum++;
        return Json.obj(
                "uid", Views.s(u.uid), "username", u.username, "avatar", st.url(u.avatar),
                "phonenumber", u.phone, "alipay", u.alipay, "realname", u.realname, "bgimg", st.url(u.bgimg),
                "jifenbao", Views.s(u.balance), "jifenbao_total", Views.s(u.total),
                "taskjifen", Views.s(u.taskIncome), "fanlijifen", Views.s(u.shopIncome),
                "yesterday_income", Views.s(st.yesterdayIncome(u)),
                "level", level, "shoplevel", rates[1], "tasklevel", rates[2],
                "orderNum", Views.s(orderNum), "shoppingReward", Views.s(u.shopIncome),
                "findmaster", u.master == null ? 1 : 0,
                "userOauthStatus", Json.obj(
                        "qq", u.oauth.containsKey("1") ? "1" : "0",
                        "wechat", u.oauth.containsKey("3") ? "1" : "0",
                        "weibo", u.oauth.containsKey("2") ? "1" : "0"));
    }

    private Out userInfo(Req r) {
        return Out.ok("获取成功", info(r.user));
    }

    /** POST user: the params present say which change is meant. */
    private Out modifyUser(Req r) {
        Store.User u = r.user;
        if (r.files.containsKey("avatar")) {
            byte[] img = r.files.get("avatar");
            if (img.length == 0) return Out.no("请选择头像图片");
            u.avatar = st().saveUpload(img);
            return Out.ok("头像修改成功", info(u));
        }
        if (r.has("phonenumber")) {
            String phone = r.p("phonenumber");
            if (!phoneOk(phone)) return Out.no("手机号格式不正确");
            Store.User other = st().userByPhone(phone);
            if (other != null && other != u) return Out.no("该手机号已被使用");
            if (!st().checkCode(phone, "phone", r.p("identify"))) return Out.no("验证码错误或已过期");
            u.phone = phone;
            return Out.ok("手机绑定成功", "");
        }
        if (r.has("alipay")) {
            if (r.p("alipay").isEmpty() || r.p("realname").isEmpty()) return Out.no("请填写支付宝账号和真实姓名");
            if (u.phone.isEmpty()) return Out.no("请先绑定手机");
            if (!st().checkCode(u.phone, "alipay", r.p("identify"))) return Out.no("验证码错误或已过期");
            u.alipay = r.p("alipay");
            u.realname = r.p("realname");
            return Out.ok("支付宝绑定成功", "");
        }
        if (r.has("username")) {
            String name = r.p("username");
            if (name.isEmpty()) return Out.no("昵称不能为空");
            if (name.length() > 16) return Out.no("昵称不能超过16个字");
            u.username = name;
            return Out.ok("昵称修改成功", "");
        }
        return Out.no("参数不完整");
    }

    private Out bindOauth(Req r) {
        String apptype = r.p("apptype"), openid = r.p("openid");
        if (apptype.isEmpty() || openid.isEmpty()) return Out.no("授权信息不完整");
        Store.User other = st().userByOpenid(apptype, openid);
        if (other != null && other != r.user) return Out.no("该账号已绑定其他用户");
        r.user.oauth.put(apptype, openid);
        return Out.ok("绑定成功", "");
    }

    private Out unbindOauth(Req r) {
        String apptype = r.p("apptype");
        if (!r.user.oauth.containsKey(apptype)) return Out.no("尚未绑定该账号");
        if (r.user.phone.isEmpty() && r.user.oauth.size() == 1) return Out.no("解绑后将无法登录，请先绑定手机");
        r.user.oauth.remove(apptype);
        return Out.ok("解绑成功", "");
    }

    private Out background(Req r) {
        byte[] img = r.files.get("bgimg");
        if (img == null || img.length == 0) return Out.no("请选择背景图片");
        r.user.bgimg = st().saveUpload(img);
        return Out.ok("背景图修改成功", st().url(r.user.bgimg));
    }
}
