package com.valnefen.purchase.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.util.StringUtil;

import java.util.Map;

public class NetUtil {

    private NetRequest netRequest;
    private StringUtil stringUtil;
    private Context mContext;
    public int timeOut=7*1000;//默认
    public int retryCount=3;//默认


    public NetUtil() {
    }

    /**
     * A retry policy of its own for each request, from the current timeOut and retryCount.
     */
    private RetryPolicy retryPolicy() {
        return new DefaultRetryPolicy(timeOut, retryCount, 0f);
    }

    public void setContext(Context context) {
        mContext = context;
    }


    public NetRequest getVolley() {
        return netRequest;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 提交一个post请求
     *
     * @param tag           请求标签
     * @param url           请求路径
     * @param params        请求传递参数
     * @param listener      请求成功监听器
     * @param errorListener 请求失败监听器
     */
    public void post(final String tag, final String url, final Map<String, String> params, Response.Listener<String> listener,
                     Response.ErrorListener errorListener) {
        netRequest = new NetRequest(Request.Method.POST, url, params, new BaseHttpResponse(
                mContext, this, Request.Method.POST, tag, url, params, listener,
                errorListener), errorListener);
        netRequest.setTag(tag);
        netRequest.setRetryPolicy(retryPolicy());
        MyApplication.requestQueue.add(netRequest);
    }

    /**
     * 提交一个get请求
     *
     * @param tag           请求标签
     * @param url           请求路径
     * @param listener      请求成功监听器
     * @param errorListener 请求失败监听器
     */
    public void get(final String tag, final String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        netRequest = new NetRequest(Request.Method.GET, url, new BaseHttpResponse(
                mContext, this, Request.Method.GET, tag, url, null, listener,
                errorListener), errorListener);
        netRequest.setTag(tag);
        netRequest.setRetryPolicy(retryPolicy());
        MyApplication.requestQueue.add(netRequest);

    }

    /**
     * 提交一个get请求
     *
     * @param tag      请求标签
     * @param url      请求路径
     * @param params   请求传递参数
     * @param listener 请求成功监听器
     */
    public void get(final String tag, String url, final Map<String, String> params, Response.Listener<String> listener,
                    Response.ErrorListener errorListener) {
        stringUtil = new StringUtil();
        netRequest = new NetRequest(Request.Method.GET, stringUtil.getUrlParam(url, params),
                new BaseHttpResponse(mContext, this, Request.Method.GET, tag, url,
                        params, listener, errorListener), errorListener);
        // 该请求使用较短超时且不重试
        if (url.equals("http://api.partner.example/goodsCommission")) {
            timeOut = 3 * 1000;
            retryCount = 0;
        }
        netRequest.setTag(tag);
        netRequest.setRetryPolicy(retryPolicy());
        MyApplication.requestQueue.add(netRequest);
        timeOut=7*1000;
        retryCount=3;
    }

    /**
     * 提交一个put请求
     *
     * @param tag      请求标签
     * @param url      请求路径
     * @param params   请求传递参数
     * @param listener 请求成功监听器
     */
    public void put(final String tag, String url, Map<String, String> params,
                    Response.Listener<String> listener, Response.ErrorListener errorListener) {
        stringUtil = new StringUtil();
        netRequest = new NetRequest(Request.Method.PUT, url, params, listener, errorListener);
        netRequest.setTag(tag);
        netRequest.setRetryPolicy(retryPolicy());
        MyApplication.requestQueue.add(netRequest);
    }

    /**
     * 提交一个delete请求
     *
     * @param tag      请求标签
     * @param url      请求路径
     * @param params   请求传递参数
     * @param listener 请求成功监听器
     */
    public void delete(final String tag, String url, final Map<String, String> params,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        stringUtil = new StringUtil();
        netRequest = new NetRequest(Request.Method.DELETE, url, params, listener, errorListener);
        netRequest.setTag(tag);
        netRequest.setRetryPolicy(retryPolicy());
        MyApplication.requestQueue.add(netRequest);
    }

    public void cancelRequest(String tag) {
        MyApplication.requestQueue.cancelAll(tag);
    }

    private static final String[] LEGACY_ORIGINS = {"http://api.shop.example/",
            "http://api.savings.example/", "http://api.partner.example/"};

    /**
     * The address a request of the older servers goes to: with the system property
     * rebate.legacy.url set, their origin is replaced by it (http://api.shop.example/user becomes
     * rebate.legacy.url + "user"); unset, the address stays.
     */
    public static String legacyUrl(String url) {
        String base = System.getProperty("rebate.legacy.url");
        if (base != null) {
            for (String origin : LEGACY_ORIGINS) {
                if (url.startsWith(origin)) {
                    return base + url.substring(origin.length());
                }
            }
        }
        return url;
    }
}
