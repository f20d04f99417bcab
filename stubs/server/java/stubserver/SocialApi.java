// Stand-in for the app's API server: user home pages, time lines and follows.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** homeuser, timeLine, addCare, cancelCare, fanslist, carelist. */
final class SocialApi extends StubServer.Area {

    SocialApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "homeuser", StubServer.OPTIONAL, this::home);
        srv.on("GET", "timeLine", StubServer.OPTIONAL, this::timeLine);
        srv.on("GET", "addCare", StubServer.LOGIN, this::addCare);
        srv.on("GET", "cancelCare", StubServer.LOGIN, this::cancelCare);
        srv.on("GET", "fanslist", StubServer.OPTIONAL, r -> followList(r, true));
        srv.on("GET", "carelist", StubServer.OPTIONAL, r -> followList(r, false));
    }

    /** The user named by hid, or the caller when hid is empty. */
    private Store.User target(Req r) {
        String hid = r.p("hid");
        if (hid.isEmpty()) return r.user;
        return st().users.get(r.i("hid", -1));
    }

    private List<Map<String, Object>> posts(Store.User owner, Store.User viewer, int page) {
        Store st = st();
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : st.posts.values()) {
            if (p.uid == owner.uid && st.visible(p, viewer)) list.add(p);
        }
        list.sort(Comparator.comparingLong((Store.Post p) -> -p.addtime));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Post p : Views.page(list, page, 10)) {
            Store.Task t = st.tasks.get(p.taskid);
            out.add(Json.obj(
                    "id", Views.s(p.id), "type", Views.s(t.type), "taskid", Views.s(t.id), "taskname", t.name,
                    "uid", Views.s(owner.uid), "username", owner.username, "avatar", st.url(owner.avatar),
                    "content", p.content, "imgs", st.url(p.pic), "imgm", st.url(p.pic),
                    "addtime", Views.s(p.addtime), "zan", Views.s(p.zan.size()), "zanstr", Views.zanNames(st, p),
                    "iszan", viewer != null && p.zan.contains(viewer.uid) ? 1 : 0,
                    "commentnum", st.commentCount(p), "strkey", p.state));
        }
        return out;
    }

    private Out home(Req r) {
        Store.User u = target(r);
        if (u == null) return Out.no(r.p("hid").isEmpty() ? "请先登录" : "用户不存在");
        Store st = st();
        Map<String, Object> info = Json.obj(
                "avatar", st.url(u.avatar), "username", u.username,
                "carenum", Views.s(st.careCount(u.uid)), "fansnum", Views.s(st.fansCount(u.uid)),
                "bgimg", st.url(u.bgimg), "jifen", u.total,
                "iscare", r.user != null && st.follow(r.user.uid, u.uid) != null ? 1 : 0);
        return Out.ok("获取成功", Json.obj("info", info, "list", posts(u, r.user, 1)));
    }

    private Out timeLine(Req r) {
        Store.User u = target(r);
        if (u == null) return Out.no(r.p("hid").isEmpty() ? "请先登录" : "用户不存在");
        return Out.ok("获取成功", posts(u, r.user, r.page()));
    }

    private Out addCare(Req r) {
        Store st = st();
        Store.User u = st.users.get(r.i("careid", -1));
        if (u == null) return Out.no("用户不存在");
        if (u == r.user) return Out.no("不能关注自己");
        if (st.follow(r.user.uid, u.uid) != null) return Out.no("已经关注过了");
        Store.Follow f = new Store.Follow();
        f.id = st.nextId();
        f.uid = r.user.uid;
        f.careid = u.uid;
        f.addtime = Store.now();
        st.follows.add(f);
        st.message(u.uid, 3, r.user.uid, 0, 0, 0, "", "", r.user.username + "关注了你");
        return Out.ok("关注成功", "");
    }

    private Out cancelCare(Req r) {
        Store.Follow f = st().follow(r.user.uid, r.i("careid", -1));
        if (f == null) return Out.no("尚未关注");
        st().follows.remove(f);
        return Out.ok("已取消关注", "");
    }

    /** Fans of hid (row user = follower, in "uid") or those hid follows (row user in "careid"). */
    private Out followList(Req r, boolean fans) {
        Store st = st();
        Store.User u = target(r);
        if (u == null) return Out.no(r.p("hid").isEmpty() ? "请先登录" : "用户不存在");
        List<Store.Follow> list = new ArrayList<>();
        for (Store.Follow f : st.follows) {
            if (fans ? f.careid == u.uid : f.uid == u.uid) list.add(f);
        }
        list.sort(Comparator.comparingLong((Store.Follow f) -> -f.addtime));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Follow f : Views.page(list, r.page(), 10)) {
            Store.User row = st.users.get(fans ? f.uid : f.careid);
            out.add(Json.obj(
                    "id", Views.s(f.id), "uid", Views.s(f.uid), "careid", Views.s(f.careid),
                    "username", row.username, "avatar", st.url(row.avatar),
                    "carenum", Views.s(st.careCount(row.uid)), "fansnum", Views.s(st.fansCount(row.uid)),
                    "addtime", Views.s(f.addtime),
                    "isfans", r.user != null && st.follow(r.user.uid, row.uid) != null ? 1 : 0,
                    "onlinetime", row.onlinetime));
        }
        return Out.ok("获取成功", out);
    }
}
