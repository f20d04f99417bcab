// Stand-in for the app's API server: balances, the bill (money log) and exchanges.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** UserMoney, moneylog, convert201510. Amounts are integer C币 (100 = ￥1). */
final class MoneyApi extends StubServer.Area {

    /** Rewards by id: 8 phone credit, 9 cash to Alipay, 10 集分宝 to Alipay. */
    static final Map<String, String> REWARDS = Map.of("8", "￥30话费", "9", "￥30现金（支付宝）", "10", "3000集分宝");

    MoneyApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "UserMoney", StubServer.LOGIN, this::balance);
        srv.on("GET", "moneylog", StubServer.LOGIN, this::bill);
        srv.on("POST", "convert201510", StubServer.LOGIN, this::exchange);
    }

    private Out balance(Req r) {
        Store.User u = r.user;
        return Out.ok("获取成功", Json.obj(
                "jifenbao", Views.s(u.balance), "fanlijifen", Views.s(u.shopIncome),
                "taskjifen", Views.s(u.taskIncome), "jifenbao_total", Views.s(u.total)));
    }

    /** Newest first; type filters (1 shopping, 8 exchange, 9 task, 11 system, 12 draw, 13 apprentice). */
    private Out bill(Req r) {
        Store st = st();
        int type = r.i("type", 0);
        List<Store.Bill> all = new ArrayList<>();
        for (int i = st.bills.size() - 1; i >= 0; i--) {
            Store.Bill b = st.bills.get(i);
            if (b.uid == r.user.uid && (type == 0 || b.type == type)) all.add(b);
        }
        all.sort((a, b) -> Long.compare(b.time, a.time));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Bill b : Views.page(all, r.page(), 10)) {
            out.add(Json.obj("id", Views.s(b.id), "type", Views.s(b.type), "typeimg", st.url("img/bill_type_" + b.type + ".png"),
                    "content", b.content, "time", Views.s(b.time), "sort", Views.s(b.sort), "score", Views.s(b.score)));
        }
        r.user.seenBills = Store.now();
        return Out.ok("获取成功", Json.obj("list", out));
    }

    private Out exchange(Req r) {
        return exchange(r.user, r.p("id"));
    }

    /** The user exchanges for reward id; also the older version's convert (LegacyMoneyApi). */
    Out exchange(Store.User u, String id) {
        Store st = st();
        String name = REWARDS.get(id);
        if (name == null) return Out.no("兑换项目不存在");
        if (u.phone.isEmpty()) return Out.no("请先绑定手机");
        if (!"8".equals(id) && u.alipay.isEmpty()) return Out.no("请先绑定支付宝");
        if (u.balance < st.exchangeCost) return Out.no("C币不足，满" + st.exchangeCost + "C币才能兑换");
        st.debit(u, st.exchangeCost, 8, "兑换" + name);
        st.exchanges.add(Json.obj("id", st.nextId(), "uid", u.uid, "reward", id, "cost", st.exchangeCost, "time", Store.now()));
        String to = "8".equals(id) ? "手机" + u.phone : "支付宝" + u.alipay;
        st.message(u.uid, 5, 0, 0, 0, 0, "兑换申请已提交", "", "你兑换的" + name + "将在3个工作日内发放到" + to + "。");
        return Out.ok("兑换成功，将在3个工作日内发放", "");
    }
}
