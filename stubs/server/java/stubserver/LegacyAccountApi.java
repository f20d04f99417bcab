// Stand-in for the app's API server: the older version's account routes, message lists and feedback.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Under legacy/: user (GET, POST incl. the avatar upload), token (PUT), tokenWithPhone (POST, PUT),
 * identify, password, oauth, unbindOauth — the app's own routes with the same users, tokens and
 * SMS codes, since the older beans read the same shapes — and feedback. At the API root:
 * messageLists.
 */
final class LegacyAccountApi extends StubServer.Area {

    LegacyAccountApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.alias("GET", "legacy/user", "user");
        srv.alias("POST", "legacy/user", "user");
        srv.alias("PUT", "legacy/token", "token");
        srv.alias("POST", "legacy/tokenWithPhone", "tokenWithPhone");
        srv.alias("PUT", "legacy/tokenWithPhone", "tokenWithPhone");
        srv.alias("GET", "legacy/identify", "identify");
        srv.alias("PUT", "legacy/password", "password");
        srv.alias("POST", "legacy/oauth", "oauth");
        srv.alias("POST", "legacy/unbindOauth", "unbindOauth");
        srv.on("GET", "legacy/feedback", StubServer.LOGIN, this::feedback);
        srv.on("GET", "messageLists", StubServer.LOGIN, this::messages);
    }

    /** The older screen URL-encodes the text itself before it goes into the query. */
    private Out feedback(Req r) {
        String text = URLDecoder.decode(r.p("content"), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return Out.no("请填写反馈内容");
        if (text.length() > 100) return Out.no("反馈内容不能超过100个字");
        st().feedback.add(Json.obj("uid", r.user.uid, "content", text, "time", Store.now()));
        return Out.ok("感谢你的反馈，我们会尽快处理", "");
    }

    /** The system messages (cid 1; the other category has a screen of its own), newest first; reading page 1 marks them read. */
    private Out messages(Req r) {
        Store st = st();
        List<Store.Msg> all = new ArrayList<>();
        for (int i = st.msgs.size() - 1; i >= 0; i--) {
            Store.Msg m = st.msgs.get(i);
            if (m.to == r.user.uid && m.kind == 5 && r.i("cid", 0) == 1) all.add(m);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Msg m : Views.page(all, r.page(), Math.max(1, r.i("perpage", 20)))) {
            out.add(Json.obj("title", m.title, "content", m.text,
                    "abstracts", m.text.length() > 20 ? m.text.substring(0, 20) + "…" : m.text,
                    "dateline", Views.s(m.addtime), "pic_url", st.url("img/message_cate_1.png")));
        }
        if (r.page() == 1) {
            for (Store.Msg m : all) m.read = true;
        }
        return Out.ok("获取成功", Json.obj("time", Views.s(Store.now()), "msgs", out));
    }
}
