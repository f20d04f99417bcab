// Stand-in for the app's API server: image posts, praise, reports and comments.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** imglist, zanOrderList, ImgZan, ReportZanImg, ByImgidGetList, replylist, replyadd, replyDel. */
final class PostApi extends StubServer.Area {

    PostApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "imglist", StubServer.OPTIONAL, this::list);
        srv.on("GET", "zanOrderList", StubServer.OPTIONAL, this::ranking);
        srv.on("GET", "ImgZan", StubServer.LOGIN, this::praise);
        srv.on("POST", "ReportZanImg", StubServer.LOGIN, this::report);
        srv.on("GET", "ByImgidGetList", StubServer.OPTIONAL, this::detail);
        srv.on("GET", "replylist", StubServer.NONE, this::comments);
        srv.on("POST", "replyadd", StubServer.LOGIN, this::addComment);
        srv.on("GET", "replyDel", StubServer.LOGIN, this::deleteComment);
    }

    private Store.Post post(Req r, String param) {
        return st().posts.get(r.i(param, -1));
    }

    /** The post imgid of the task taskid (and of that task's type, where one is given), or null. */
    private Store.Post taskPost(Req r) {
        Store.Post p = post(r, "imgid");
        if (p == null || p.taskid != r.i("taskid", -1)) return null;
        return r.has("type") && st().tasks.get(p.taskid).type != r.i("type", -1) ? null : p;
    }

    /** Public posts of a task; hot=0 most praised first, hot=1 newest first. */
    private Out list(Req r) {
        Store st = st();
        List<Store.Post> all = new ArrayList<>();
        for (Store.Post p : st.posts.values()) {
            if (p.taskid == r.i("taskid", -1) && p.state == 1) all.add(p);
        }
        if (r.i("hot", 0) == 0) {
            all.sort(Comparator.comparingInt((Store.Post p) -> -p.zan.size()).thenComparingLong(p -> -p.addtime));
        } else {
            all.sort(Comparator.comparingLong((Store.Post p) -> -p.addtime));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Post p : Views.page(all, r.page(), 10)) out.add(Views.praiseData(st, p, r.user, null));
        return Out.ok("获取成功", out);
    }

    /** The contest ranking of a type-6 task; status "1" marks a paid prize. */
    private Out ranking(Req r) {
        Store st = st();
        Store.Task t = st.tasks.get(r.i("taskid", -1));
        if (t == null || t.type != 6) return Out.no("任务不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Post p : Views.page(st.ranking(t), r.page(), 10)) {
            out.add(Views.praiseData(st, p, r.user, p.awarded ? "1" : "0"));
        }
        return Out.ok("获取成功", out);
    }

    private Out praise(Req r) {
        Store st = st();
        Store.Post p = taskPost(r);
        if (p == null || !st.visible(p, r.user)) return Out.no("晒单不存在");
        Store.Task t = st.tasks.get(p.taskid);
        if (t.type == 6 && t.settled) return Out.no("活动已结束");
        if (!p.zan.add(r.user.uid)) return Out.no("你已经赞过了");
        if (p.uid != r.user.uid) {
            st.message(p.uid, 1, r.user.uid, p.id, 0, 0, p.content, t.name, p.content);
        }
        return Out.ok("点赞成功", "");
    }

    private Out report(Req r) {
        Store.Post p = taskPost(r);
        if (p == null || !st().visible(p, r.user)) return Out.no("晒单不存在");
        if (p.uid == r.user.uid) return Out.no("不能举报自己的晒单");
        if (r.p("reptype").isEmpty()) return Out.no("请选择举报原因");
        if (p.reports.putIfAbsent(r.user.uid, r.p("reptype")) != null) return Out.no("你已经举报过了");
        return Out.ok("举报成功，我们会尽快处理", "");
    }

    private Out detail(Req r) {
        Store st = st();
        Store.Post p = post(r, "imgid");
        if (p == null || !st.visible(p, r.user)) return Out.no("晒单不存在或正在审核");
        Store.Task t = st.tasks.get(p.taskid);
        Store.User u = st.users.get(p.uid);
        List<Integer> zanBy = new ArrayList<>(p.zan);
        List<Map<String, Object>> zanUsers = new ArrayList<>();
        for (int i = zanBy.size() - 1; i >= 0 && zanUsers.size() < 8; i--) {
            Store.User z = st.users.get(zanBy.get(i));
            zanUsers.add(Json.obj("uid", Views.s(z.uid), "avatar", st.url(z.avatar), "username", z.username));
        }
        return Out.ok("获取成功", Json.obj(
                "id", Views.s(p.id), "taskid", Views.s(t.id), "type", Views.s(t.type),
                "uid", Views.s(u.uid), "username", u.username, "avatar", st.url(u.avatar),
                "content", p.content, "imgs", st.url(p.pic), "imgm", st.url(p.pic),
                "addtime", Views.s(p.addtime), "commentnum", Views.s(st.commentCount(p)),
                "zan", Views.s(p.zan.size()), "iszan", r.user != null && p.zan.contains(r.user.uid) ? 1 : 0,
                "zanUser", zanUsers));
    }

    /** Comments of a post, newest first; a reply names the replied user in rid/rname. */
    private Out comments(Req r) {
        Store st = st();
        List<Store.Comment> all = new ArrayList<>();
        for (Store.Comment c : st.comments.values()) {
            if (c.postId == r.i("mainid", -1) && !c.deleted) all.add(c);
        }
        all.sort(Comparator.comparingLong((Store.Comment c) -> -c.addtime).thenComparingInt(c -> -c.id));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Comment c : Views.page(all, r.page(), 10)) {
            Store.User u = st.users.get(c.uid);
            Store.User ru = c.rid == 0 ? null : st.users.get(c.rid);
            out.add(Json.obj(
                    "id", Views.s(c.id), "mainid", Views.s(c.postId), "uid", Views.s(u.uid),
                    "username", u.username, "avatar", st.url(u.avatar), "content", c.content,
                    "addtime", Views.s(c.addtime),
                    "rid", Views.s(c.rid), "rname", ru == null ? "" : ru.username,
                    "replyid", Views.s(c.replyid), "atuid", Views.s(c.rid), "type", "1", "state", "1"));
        }
        return Out.ok("获取成功", out);
    }

    private Out addComment(Req r) {
        Store st = st();
        Store.Post p = post(r, "mainid");
        if (p == null || !st.visible(p, r.user)) return Out.no("晒单不存在");
        String text = r.p("content");
        if (text.isEmpty()) return Out.no("评论内容不能为空");
        if (text.length() > 140) return Out.no("评论不能超过140个字");
        Store.Comment c = new Store.Comment();
        if (r.has("rid") && r.i("rid", 0) != 0) {
            Store.Comment to = st.comments.get(r.i("replyid", -1));
            if (!st.users.containsKey(r.i("rid", -1)) || to == null || to.postId != p.id || to.deleted) {
                return Out.no("回复的评论不存在");
            }
            c.rid = r.i("rid", 0);
            c.replyid = to.id;
        }
        c.id = st.nextId();
        c.postId = p.id;
        c.uid = r.user.uid;
        c.content = text;
        c.addtime = Store.now();
        st.comments.put(c.id, c);
        String taskName = st.tasks.get(p.taskid).name;
        if (c.rid != 0 && c.rid != r.user.uid) {
            st.message(c.rid, 2, r.user.uid, p.id, c.id, 4, p.content, taskName, text);
        }
        if (p.uid != r.user.uid && p.uid != c.rid) {
            st.message(p.uid, 2, r.user.uid, p.id, c.id, 2, p.content, taskName, text);
        }
        return Out.ok("评论成功", "");
    }

    private Out deleteComment(Req r) {
        Store.Comment c = st().comments.get(r.i("replyid", -1));
        if (c == null || c.deleted || c.postId != r.i("imgid", -1)) return Out.no("评论不存在");
        if (c.uid != r.user.uid) return Out.no("只能删除自己的评论");
        c.deleted = true;
        return Out.ok("删除成功", "");
    }
}
