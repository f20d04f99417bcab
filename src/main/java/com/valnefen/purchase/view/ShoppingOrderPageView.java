/*
 * Shows one paged order list, either complete or incomplete orders depending on the type, inside a
 * pull-to-refresh list with a load or error overlay and an empty view. Construction inflates the
 * layout and requests page 1. Each successful response appends its page to the held list, or
 * adopts it as the list when none is held, and advances mCurPage. Pulling down resets the page
 * number and the held list and then reloads; pulling up requests the next page. PullListUtils
 * gates pulls through canLoad and loadStart, and each request's onFinish releases it. Tapping a
 * complete-order row opens the item through OneSDK when logged in, or opens LoginActivity
 * otherwise.
 */
package com.valnefen.purchase.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.adapter.IncompleteOrderAdapter;
import com.valnefen.purchase.adapter.ShoppingOrderAdapter;
import com.valnefen.purchase.alibaba.OneSDK;
import com.valnefen.purchase.bean.IncompleteOrder;
import com.valnefen.purchase.bean.IncompleteOrderList;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.ShoppingOrder;
import com.valnefen.purchase.bean.ShoppingOrderListBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.List;

public class ShoppingOrderPageView extends RelativeLayout implements XLoadClickListener,
        PullToRefreshBase.OnRefreshListener2, IConstants, AdapterView.OnItemClickListener
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Chooses which request, list and adapter are used; a value matching neither constant loads
     * nothing.
     */
    private int mType;

    private XLoadView mLoadView;
    private EmptyView mEmptyView;
    private PullToRefreshListView mPullToRefreshList;
    private ListView mShoppingOrderList;

    private PullListUtils mPullListUtils;

    private RebatePreferencesUtils mPreUtils;

    /**
     * Null means no page has arrived since construction or the last pull-down; the first page
     * received becomes this list itself.
     */
    private List<ShoppingOrder> mShoppingOrderDatas;
    private List<IncompleteOrder> mIncompleteOrderDatas;

    private ShoppingOrderAdapter mCompleteOrderAdapter;
    private IncompleteOrderAdapter mIncompleteOrderAdapter;
    /**
     * Page number for the next request; it starts at 1, rises by one after each successful page
     * and returns to 1 on pull-down.
     */
    private int mCurPage = 1;

    public ShoppingOrderPageView(Context context, int type)
    {
        super(context);
        mContext = context;
        mType = type;
        mPreUtils = new RebatePreferencesUtils(context);
        mInflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews()
    {
        mInflater.inflate(R.layout.view_shopping_order_page, this);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPullToRefreshList = (PullToRefreshListView) findViewById(R.id.shopping_order_list);
        mEmptyView = (EmptyView) findViewById(R.id.shopping_order_empty);
        mShoppingOrderList = mPullToRefreshList.getRefreshableView();
        // BOTH enables pull-down to reload and pull-up to fetch more.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshList.setOnRefreshListener(this);
        mLoadView = (XLoadView) findViewById(R.id.shopping_order_xload);
        mLoadView.addXLoadPageClickListener(this);
        // The first request starts before mPullListUtils is assigned below, and its onFinish calls
        // mPullListUtils, so this relies on the response arriving after this method returns.
        switch (mType)
        {
            case SHOPPING_ORDER_COMPLETE:
                getShoppingOrders();
                break;
            case SHOPPING_ORDER_INCOMPLETE:
                getIncompleteOrders();
                break;
            default:
                break;
        }
        mPullListUtils = new PullListUtils(mContext, mPullToRefreshList);
    }

    private void setCompleteAdapter(List<ShoppingOrder> datas)
    {
        // The empty view shows only when the new page and the held list are both empty. For
        // example, if page 2 returns 0 items while 10 are held, the check fails and addAll adds
        // nothing.
        if ((datas == null || datas.size() == 0) && (mShoppingOrderDatas == null || mShoppingOrderDatas.size() == 0))
        {
            mPullToRefreshList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (mShoppingOrderDatas == null)
        {
            // The response list is adopted rather than copied, so later pages are appended into
            // this same instance.
            mShoppingOrderDatas = datas;
            mCompleteOrderAdapter = new ShoppingOrderAdapter(mContext, mShoppingOrderDatas);
            mShoppingOrderList.setAdapter(mCompleteOrderAdapter);
            // Only the complete-order list gets the click listener; incomplete rows are not
            // handled by onItemClick.
            mShoppingOrderList.setOnItemClickListener(this);
        }
        else
        {

            // The merged list is handed back to the adapter and a refresh is signalled, so the new
            // rows appear below the old ones.
            mShoppingOrderDatas.addAll(datas);
            mCompleteOrderAdapter.setData(mShoppingOrderDatas);
            mCompleteOrderAdapter.notifyDataSetChanged();
        }
    }

    private void setIncompleteAdapter(List<IncompleteOrder> datas)
    {
        if ((datas == null || datas.size() == 0) && (mIncompleteOrderDatas == null || mIncompleteOrderDatas.size() == 0))
        {
            mPullToRefreshList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (mIncompleteOrderDatas == null)
        {
            mIncompleteOrderDatas = datas;
            mIncompleteOrderAdapter = new IncompleteOrderAdapter(mContext, mIncompleteOrderDatas);
            mShoppingOrderList.setAdapter(mIncompleteOrderAdapter);
        }
        else
        {
            mIncompleteOrderDatas.addAll(datas);
            mIncompleteOrderAdapter.setData(mIncompleteOrderDatas);
            mIncompleteOrderAdapter.notifyDataSetChanged();
        }
    }

    private void getShoppingOrders()
    {
        // Sends the stored access token and the current page number.
        HttpUtils.getShoppingOrderList(mPreUtils.getAccessToken(),
                mCurPage, new RebateHttpResponseHandler()
                {

                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        // loadEnd pairs with the loadStart in the pull handlers, and
                        // refreshComplete stops the pull indicator, so the next pull is accepted.
                        mPullListUtils.loadEnd();
                        mPullListUtils.refreshComplete();
                    }

                    @Override
                    public void onSuccess(String content)
                    {
                        super.onSuccess(content);
                        ResponseObject<ShoppingOrderListBean> res = GSONHelper.json2ShoppingOrderList(content);
                        // State 1 means success; any other state shows the server's description as
                        // a toast.
                        if (res.getState() == 1)
                        {
                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                            setCompleteAdapter(res.getData().getList());
                            // The page number advances only on success, so a failed page is asked
                            // for again on the next pull-up.
                            mCurPage++;
                            int size = 0;
                            // A null page list counts as 0 items; the received count and 10 go to
                            // checkLoadAll.
                            if (res.getData().getList() != null)
                            {
                                size = res.getData().getList().size();
                            }
                            mPullListUtils.checkLoadAll(size, 10);
                        }
                        else
                        {
                            ToastUtils.makeText(mContext, res.getDescription(), Toast.LENGTH_SHORT).show();
                            // For state -1 the error overlay appears only when nothing is held
                            // yet, so a failed later page leaves the loaded rows visible.
                            if (res.getState() == -1)
                            {
                                switch (mType)
                                {
                                    case SHOPPING_ORDER_COMPLETE:
                                        if (mShoppingOrderDatas == null || mShoppingOrderDatas.size() == 0)
                                        {
                                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                                        }
                                        break;
                                    case SHOPPING_ORDER_INCOMPLETE:
                                        if (mIncompleteOrderDatas == null || mIncompleteOrderDatas.size() == 0)
                                        {
                                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error)
                    {
                        super.onFailure(error);
                        // A network failure follows the same rule: the error overlay appears only
                        // when no rows are held.
                        switch (mType)
                        {
                            case SHOPPING_ORDER_COMPLETE:
                                if (mShoppingOrderDatas == null || mShoppingOrderDatas.size() == 0)
                                {
                                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                                }
                                break;
                            case SHOPPING_ORDER_INCOMPLETE:
                                if (mIncompleteOrderDatas == null || mIncompleteOrderDatas.size() == 0)
                                {
                                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                                }
                                break;
                        }
                    }
                });
    }

    private void getIncompleteOrders()
    {
        HttpUtils.getIncompleteOrderList(mPreUtils.getAccessToken(),
                mCurPage, new RebateHttpResponseHandler()
                {

                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        mPullListUtils.loadEnd();
                        mPullListUtils.refreshComplete();
                    }

                    @Override
                    public void onSuccess(String content)
                    {
                        super.onSuccess(content);
                        // Mirrors getShoppingOrders but parses an IncompleteOrderList and fills
                        // the incomplete adapter.
                        ResponseObject<IncompleteOrderList> res = GSONHelper.json2IncompleteOrderList(content);
                        if (res.getState() == 1)
                        {
                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                            setIncompleteAdapter(res.getData().getList());
                            mCurPage++;
                            int size = 0;
                            if (res.getData().getList() != null)
                            {
                                size = res.getData().getList().size();
                            }
                            mPullListUtils.checkLoadAll(size, 10);
                        }
                        else
                        {
                            ToastUtils.makeText(mContext, res.getDescription(), Toast.LENGTH_SHORT).show();
                            if (res.getState() == -1)
                            {
                                switch (mType)
                                {
                                    case SHOPPING_ORDER_COMPLETE:
                                        if (mShoppingOrderDatas == null || mShoppingOrderDatas.size() == 0)
                                        {
                                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                                        }
                                        break;
                                    case SHOPPING_ORDER_INCOMPLETE:
                                        if (mIncompleteOrderDatas == null || mIncompleteOrderDatas.size() == 0)
                                        {
                                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error)
                    {
                        super.onFailure(error);
                        // This request is made only when mType is SHOPPING_ORDER_INCOMPLETE, so
                        // only the incomplete list is checked.
                        if (mIncompleteOrderDatas == null || mIncompleteOrderDatas.size() == 0)
                        {
                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // canLoad(true) asks whether a pull-down may start; loadStart marks the load as in
        // progress until onFinish.
        if (mPullListUtils.canLoad(true))
        {
            mPullListUtils.loadStart();
            // The page is reset and the held list cleared so that the first page received takes
            // the new-adapter branch and replaces the old rows. Until then the old adapter stays
            // attached, and a failure finds no held data and shows the error overlay.
            mCurPage = 1;
            switch (mType)
            {
                case SHOPPING_ORDER_COMPLETE:
                    mShoppingOrderDatas = null;
                    getShoppingOrders();
                    break;
                case SHOPPING_ORDER_INCOMPLETE:
                    mIncompleteOrderDatas = null;
                    getIncompleteOrders();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // Nothing is reset here; after pages 1 and 2 have loaded, mCurPage is 3 and that page is
        // requested.
        if (mPullListUtils.canLoad(false))
        {
            mPullListUtils.loadStart();
            switch (mType)
            {
                case SHOPPING_ORDER_COMPLETE:
                    getShoppingOrders();
                    break;
                case SHOPPING_ORDER_INCOMPLETE:
                    getIncompleteOrders();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // No complete-order list is held for the incomplete type, or between a pull-down and its
        // response, so the click is ignored.
        if (mShoppingOrderDatas == null)
        {
            return;
        }
        // The list's first position is taken by a header row, so the data index is position - 1;
        // tapping position 3 reads element 2.
        ShoppingOrder order = mShoppingOrderDatas.get(position - 1);
        if (mPreUtils.isLogin())
        {
            // The cast requires the view to have been built with an Activity context, and gid must
            // be a numeric string or parseLong throws.
            OneSDK.showItemDetailByOpenItemId((Activity) mContext, Long.parseLong(order.getGid()), 0,
                    mPreUtils.getUid());
        }
        else
        {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onErrorPageClick(XLoadView xLoadView)
    {
        // Without a connection the tap does nothing and the error overlay stays. Otherwise the
        // retry requests mCurPage, which failures never advance.
        if (InternetUtils.isInternetConnected(mContext))
        {
            xLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
            switch (mType)
            {
                case SHOPPING_ORDER_COMPLETE:
                    getShoppingOrders();
                    break;
                case SHOPPING_ORDER_INCOMPLETE:
                    getIncompleteOrders();
                    break;
                default:
                    break;
            }
        }
    }
}
