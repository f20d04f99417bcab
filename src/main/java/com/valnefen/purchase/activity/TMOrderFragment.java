/*
 * Loads the user's mall orders page by page into a pull-to-refresh list, using
 * NetManager.getBaiChuan requests of PERPAGER rows each. onActivityCreated and the retry view
 * start the first load when a network or a cached "taobao_order" string is present. Pull-down
 * resets curpage to 1 and pull-up advances it. getEveryPageData acts on the response status and
 * hands the parsed list to mHandler, which replaces the adapter contents for page 1 or appends for
 * later pages, while failed requests step curpage back so the next pull-up asks for the same page
 * again.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.MyTMorderAdapter;
import com.valnefen.purchase.base.BaseFragment;
import com.valnefen.purchase.bean.MallOrderBean;
import com.valnefen.purchase.bean.MallOrderListBean;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.net.NetManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMOrderFragment extends BaseFragment {

    private List<MallOrderBean> mallOrderBeans;
    /**
     * String read from preferences under "taobao_order"; only its length is checked, as a second
     * reason to load when the active network reports no connection.
     */
    private String response;
    private ListView mListView;
    private PullToRefreshListView pull_refresh_lv;
    private MyTMorderAdapter myTMOrderAdapter;
    /**
     * 1-based page number sent with each request.
     */
    private int curpage = 1;
    private LinearLayout ll_dingdan;
    private View mainView;
    /**
     * Page size sent as "pagenum".
     */
    public static final int PERPAGER = 10;
    private MallOrderListBean listBean;
    /**
     * Handler message codes: TAOREFRESH fills page 1 and TAOLOADMORE appends a later page.
     */
    private static final int TAOREFRESH = 1;
    private static final int TAOLOADMORE = 2;
    private LinearLayout layout_nothing;
    private LinearLayout layout_login_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.tmorder_fragement, container, false);
        initview();
        initlisteners();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        response = pf.readData("taobao_order");
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Loading proceeds when an active network is connected, or when one exists and the cached
        // string is non-empty; with no active network at all, the retry view and an error toast
        // appear.
        if (info != null && (info.isConnected() || response.length() > 0)) {
            ll_dingdan.setVisibility(View.GONE);
            loadData();
        } else {
            ll_dingdan.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
        }
    }

    private void initview() {
        ll_dingdan = (LinearLayout) mainView.findViewById(R.id.ll_dingdan);
        pull_refresh_lv = (PullToRefreshListView) mainView.findViewById(R.id.pull_refresh_lv);
        mListView = pull_refresh_lv.getRefreshableView();
        netManager = new NetManager(getActivity());
        layout_nothing = (LinearLayout) mainView.findViewById(R.id.layout_nothing);
        layout_login_submit = (LinearLayout) mainView.findViewById(R.id.layout_login_submit);
        // Sends the "com.mainpager.init" broadcast with init=true, then closes the host activity.
        layout_login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("init", true);
                intent.setAction("com.mainpager.init");
                getActivity().sendBroadcast(intent);
                getActivity().finish();
            }
        });
        ll_dingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Same check as in onActivityCreated, so a tap retries the load under identical
                // conditions.
                if (info != null && (info.isConnected() || response.length() > 0)) {
                    ll_dingdan.setVisibility(View.GONE);
                    loadData();
                } else {
                    ll_dingdan.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView tv_my_order_get_jifenbao = (TextView) mainView.findViewById(R.id.tv_myorder_get_jifenbao);
        // The reward line is filled only when the inflated layout contains that view.
        if (tv_my_order_get_jifenbao != null) {
            String money = String.format(getString(R.string.my_order_get_jifenbao),pf.getShoppingReward());
            tv_my_order_get_jifenbao.setText(money);
        }
    }

    private void initlisteners() {
        pull_refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新
                curpage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without an adapter no page has loaded yet, so pull-up retries the current page
                // instead of skipping ahead.
                if (myTMOrderAdapter != null) curpage++;
                loadData();
            }
        });
    }

    private void loadData() {
        getEveryPageData(curpage);
    }

    /**
     * Adapter updates run through this handler's queue, and each message reads mallOrderBeans as
     * it stands when handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TAOREFRESH:
                    // On page 1 with an existing adapter, its contents are replaced; otherwise a
                    // fresh adapter is created and attached.
                    if (curpage == 1 && myTMOrderAdapter != null) {
                        myTMOrderAdapter.clear();
                        myTMOrderAdapter.appendToList(mallOrderBeans);
                    } else {
                        myTMOrderAdapter = new MyTMorderAdapter(context, mallOrderBeans, getActivity(), pf.getUid());
                        mListView.setAdapter(myTMOrderAdapter);
                    }

                    break;
                case TAOLOADMORE:
                    // Sent only for pages after the first that returned rows, by which time the
                    // adapter from page 1 exists.
                    myTMOrderAdapter.appendToList(mallOrderBeans);
                    break;
            }
        }
    };

    private void getEveryPageData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", pf.getAccessToken());
        // The page number comes from curpage.
        params.put("page", curpage + "");
        params.put("pagenum", PERPAGER + "");
        netManager.getBaiChuan(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The status string is converted to an int to pick the branch. 9999 clears the
                // login state and closes the activity, and 9998 asks NetManager to refresh the
                // token, after which updateTokenRequest reloads.
                int status = Integer.parseInt(netManager.getNetResponseStatus(response));
                if (status == 9999) {
                    initloginstate();
                    dismissRefresh();
                    Toast.makeText(context, "登录过期，请重新登录", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } else if (status == 9998) {
                    Toast.makeText(context, "token过期", Toast.LENGTH_LONG).show();
                    netManager.updateToken("", updateTokenRequest);
                } else if (status == 1) {
                    statusBean = new StatusBean<>();
                    // TypeToken captures the generic type StatusBean<MallOrderListBean> so Gson
                    // can build the nested data object.
                    Type type = new TypeToken<StatusBean<MallOrderListBean>>() {
                    }.getType();
                    statusBean = gson.fromJson(response, type);
                    dismissRefresh();
                    listBean = (MallOrderListBean) statusBean.getData();
                    mallOrderBeans = listBean.getList();
                    // The empty-state layout appears only when the first page is empty; an empty
                    // later page keeps the list visible.
                    if (listBean.getList().size() == 0 && curpage == 1) {
                        layout_nothing.setVisibility(View.VISIBLE);
                        pull_refresh_lv.setVisibility(View.GONE);
                    } else {
                        layout_nothing.setVisibility(View.INVISIBLE);
                        pull_refresh_lv.setVisibility(View.VISIBLE);
                    }
                    // With curpage 1 the result goes to TAOREFRESH. With curpage 3 and 10 rows it
                    // goes to TAOLOADMORE. With curpage 3 and 0 rows, only the "已加载全部" toast is
                    // shown and nothing is appended.
                    if (curpage == 1) {
                        mHandler.sendEmptyMessage(TAOREFRESH);
                    } else if (mallOrderBeans != null && mallOrderBeans.size() >= 1) {
                        mHandler.sendEmptyMessage(TAOLOADMORE);
                    } else {
                        Toast.makeText(context, "已加载全部", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any other status rolls back one page, e.g. a failing page 3 leaves curpage
                    // at 2, while page 1 stays 1.
                    if (curpage > 1) curpage--;
                    dismissRefresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same rollback applies to network errors reported by Volley.
                if (curpage > 1) curpage--;
                dismissRefresh();
            }
        });
    }

    public void dismissRefresh() {
        // Does nothing when no refresh gesture is active, so every response path can call it.
        if (pull_refresh_lv.isRefreshing()) {
            pull_refresh_lv.onRefreshComplete();
        }
    }

    /**
     * Callback for the token refresh started on status 9998: success repeats the load for the
     * current page, and failure only ends the refresh indicator.
     */
    public IRequest updateTokenRequest = new IRequest() {
        @Override
        public void onResponsed(String response) {
            loadData();
        }

        @Override
        public void onError() {
            dismissRefresh();
        }
    };

}
