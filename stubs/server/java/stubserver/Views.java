// Stand-in for the app's API server: JSON shapes used by more than one area (task rows, image posts, paging).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Numbers the app parses go out as decimal strings; times are unix seconds. */
final class Views {

    private Views() {
    }

    static String s(long v) {
        return String.valueOf(v);
    }

    /** The given 1-based page of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size() || size <= 0) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A TaskBean row (task list, my tasks). */
    static Map<String, Object> taskRow(Store st, Store.Task t, Store.User viewer) {
        Store.Part p = viewer == null ? null : st.part(viewer.uid, t.id, false);
        return Json.obj(
                "id", s(t.id), "name", t.name, "type", t.type,
                "pic_thumb_url", st.url(t.pic),
                "price", s(t.price),
                "status", st.isOpen(t) ? "1" : "0",
                "taskstar", s(t.star),
                "makenum", t.makenum, "donum", t.donum,
                "userstatus", st.userStatus(viewer, t),
                "totalprice", s(p == null ? 0 : p.earned),
                "checkuse", "3", "checkphone", t.checkphone ? "1" : "0",
                "topnum", s(t.istop), "istop", s(t.istop),
                "addtime", s(t.addtime), "updatetime", s(p == null ? t.addtime : p.time));
    }

    /** A PraiseDataBean (image post in lists, ranks and task pages). */
    static Map<String, Object> praiseData(Store st, Store.Post p, Store.User viewer, String status) {
        Store.User u = st.users.get(p.uid);
        return Json.obj(
                "id", s(p.id), "uid", s(p.uid), "username", u.username, "avatar", st.url(u.avatar),
                "content", p.content, "pic", st.url(p.pic), "picthumb", st.url(p.pic),
                "addtime", s(p.addtime), "zan", s(p.zan.size()), "zanstr", zanNames(st, p),
                "status", status == null ? s(p.state) : status,
                "commentnum", st.commentCount(p),
                "iszan", viewer != null && p.zan.contains(viewer.uid) ? 1 : 0);
    }

    /** The names of the first praisers, e.g. "小鹿,阿杰". */
    static String zanNames(Store st, Store.Post p) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int uid : p.zan) {
            if (n++ == 5) break;
            if (sb.length() > 0) sb.append(',');
            sb.append(st.users.get(uid).username);
        }
        return sb.toString();
    }
}
