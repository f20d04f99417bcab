/*
 * Wraps each server endpoint in a method that picks a fixed address and HTTP verb, then passes the
 * tag, parameters and the caller's listeners to one NetUtil, which builds and queues the Volley
 * request. Replies reach the caller as raw strings. The field finalurl is scratch state that each
 * call overwrites just before sending. Stored tokens are read and written through PreferenceUtil.
 * updateToken parses its own reply with getNetResponseStatus and Gson before forwarding it.
 * getReBate starts a commission lookup and a three-second timer, and switches to a second endpoint
 * if no reply arrives in time.
 */
package com.valnefen.purchase.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.bean.GetStatusBean;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.bean.TokenBean;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.utils.AESCrypt;
import com.valnefen.purchase.utils.MD5Crypt;
import com.valnefen.purchase.util.PreferenceUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理器
 *
 */
public class NetManager {

    /**
     * The one request helper this manager sends everything through; the constructor gives it the
     * context, so every request it builds is handed that context.
     */
    private NetUtil netUtil = new NetUtil();
    /**
     * Shared parser used by updateToken and the two status helpers to map reply JSON onto bean
     * classes.
     */
    public Gson gson = new Gson();
    /**
     * Address of the request being sent. Each endpoint method assigns it right before delegating,
     * so after a call it holds only the last address used and carries nothing meaningful between
     * calls. getTaskInfo sends without touching it.
     */
    private String finalurl;
    /**
     * Callback of the latest getReBate or updateToken call, also settable from outside. The
     * listeners inside those methods use their own captured request, not this field.
     */
    public IRequest irequest;
    /**
     * Preference store holding the tokens that getInviteList and updateToken read and that a
     * successful token refresh rewrites.
     */
    public PreferenceUtil pf;
    /**
     * Context used to start LoginActivity when a token refresh answers with status 9999.
     */
    private Context context;

    /**
     * Creates the preference store and hands the same context to NetUtil, so requests built
     * afterwards carry it.
     */
    public NetManager(Context context) {
        this.context = context;
        pf = new PreferenceUtil(context);
        netUtil.setContext(context);
    }

    /**
     * Exposes the helper so callers can change timeout and retry count or cancel requests by tag
     * directly.
     */
    public NetUtil getNetHandler() {
        return netUtil;
    }

    public void setCache(boolean bCache) {
        // getVolley returns the request NetUtil built most recently, and every post, get, put or
        // delete replaces it. This flag therefore changes caching only on that latest request, not
        // on later ones.
        netUtil.getVolley().setShouldCache(bCache);
    }

    public void getProductList(String tag, Map<String, String> params,
                               Response.Listener<String> responseListener,
                               Response.ErrorListener errorListener) {
        //获取商品列表
        finalurl = "http://api.shop.example/goodsList" ;
        // This GET overload passes the map to NetUtil, which appends it to the address instead of
        // sending a body.
        netUtil.get(tag, finalurl, params, responseListener, errorListener);
    }

    public void getBanner(String tag, String url,
                          String accesstoken,
                          Response.Listener<String> responseListener,
                          Response.ErrorListener errorListener) {
        finalurl = url;
        // The caller supplies the full address, and the GET overload without parameters sends it
        // unchanged.
        netUtil.get(tag, finalurl, responseListener, errorListener);

    }

    public void SignIn(Activity context,
                       String token,
                       Response.Listener<String> responseListener,
                       Response.ErrorListener errorListener) {
        // A null or empty token stops here with a toast asking to log in again; no request is sent
        // and neither listener is called.
        if (token == null || token.equals("")) {
            Toast.makeText(context, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", token);
        finalurl = "http://api.shop.example/signin";
        // Posts the token as the only parameter to the sign-in address that getSign also uses.
        netUtil.post("", finalurl, params, responseListener, errorListener);
    }

    public void getUserInfo(String tag, String token,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/user" ;
        // A missing token is sent as "0"; an empty one is sent as it is.
        if (token == null)
            token = "0";
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", token);
        netUtil.get(tag, finalurl, params, responseListener, errorListener);
    }


    public void getMyOrder(Map<String, String> map,
                           Response.Listener<String> responseListener,
                           Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/order";
        // Sent with an empty tag, like the other methods here that take no tag parameter.
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }

    public void getMALLOrder(Map<String, String> map,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/mallorder";
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }


    public void updateUserInfo(String tag, Map<String, String> map,
                               Response.Listener<String> responseListener,
                               Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/user";
        // Same address as getUserInfo, but sent by POST with the map passed as the request's
        // parameters.
        netUtil.post(tag, finalurl, map, responseListener, errorListener);

    }


    public void postPresent_guanggao(String tag, Map<String, String> map,
                                     Response.Listener<String> responseListener,
                                     Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/adsTask";
        // Posts to the address that getTaskInfo reads with index 5.
        netUtil.post(tag, finalurl, map, responseListener, errorListener);

    }

    public void postPresent_dati(String tag, Map<String, String> map,
                                 Response.Listener<String> responseListener,
                                 Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/questionTask";
        // Posts to the address that getTaskInfo reads with index 4.
        netUtil.post(tag, finalurl, map, responseListener, errorListener);
    }


    public void getRebateDetail(String tag, Map<String, String> params,
                                Response.Listener<String> responseListener,
                                Response.ErrorListener errorListener) {

        finalurl = "http://api.shop.example/goodsCommission";
        // Primary commission lookup raced by getReBate against its timer.
        netUtil.get(tag, finalurl, params, responseListener, errorListener);
    }

    public void getRebateDetailExtra(String tag, Map<String, String> params,
                                     Response.Listener<String> responseListener,
                                     Response.ErrorListener errorListener) {

        finalurl = "http://api.shop.example/goodsFanli";
        // Fallback commission lookup that getReBate sends once its three-second timer expires.
        netUtil.get(tag, finalurl, params, responseListener, errorListener);
    }

    public void getAppList(String tag, Map<String, String> params,
                           Response.Listener<String> responseListener,
                           Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/Azlist";
        netUtil.get(tag, finalurl, params, responseListener, errorListener);
    }

    /**
     * Asks for commission details and gives the primary endpoint three seconds. A reply within
     * that time cancels the timer, goes to request.onResponsed, and then cancels everything under
     * the tag. If the timer fires first, requests under the tag are cancelled and
     * getRebateDetailExtra is sent with the same tag and parameters, its reply or error going to
     * request. A failure of the primary lookup is only logged, so the fallback still runs when the
     * timer expires.
     */
    public void getReBate(final String tag, final Map<String, String> params, final IRequest request) {
        irequest = request;
        // Duration and interval are both 3000 ms and onTick is empty, so only onFinish acts.
        final CountDownTimer timer = new CountDownTimer(3*1000, 3*1000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                // Must run before the fallback is queued: the fallback shares the tag and would be
                // cancelled too if this came after.
                netUtil.cancelRequest(tag);
                getRebateDetailExtra(tag, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        request.onResponsed(s);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        request.onError();
                    }
                });
            }
        }.start();
        getRebateDetail(tag, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Stopping the timer keeps the fallback from being sent after this reply has been
                // delivered.
                timer.cancel();
                request.onResponsed(s);
                // Cancelling by tag also drops any other request still queued with the same tag.
                netUtil.cancelRequest(tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors of the primary lookup reach neither request callback; the timer's
                // fallback is what eventually answers.
                Log.i("volley", "error:" + volleyError.getMessage());
            }
        });
    }

    public void updateYingYong(String tag, Map<String, String> params,
                               Response.Listener<String> responseListener,
                               Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/AzSearch";
        // Same AzSearch address that searchApps reads with GET, sent here by PUT.
        netUtil.put(tag, finalurl, params, responseListener, errorListener);
    }


    public void updateToken(String tag, Map<String, String> params,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/token";
        // Plain PUT to the token address. Unlike updateToken(String, IRequest), it neither reads
        // nor stores tokens.
        netUtil.put(tag, finalurl, params, responseListener, errorListener);

    }

    public void resetPassword(String tag, Map<String, String> params,
                              Response.Listener<String> responseListener,
                              Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/tokenWithPhone";
        // Shares the phone-token address with getRegister, which POSTs to it instead.
        netUtil.put(tag, finalurl, params, responseListener, errorListener);

    }

    public void Password(String tag, Map<String, String> params,
                         Response.Listener<String> responseListener,
                         Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/password";
        netUtil.put(tag, finalurl, params, responseListener, errorListener);
    }


    public void getCertify(String tag, Map<String, String> params,
                           Response.Listener<String> responseListener,
                           Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/identify";
        // Same identify address that getVerify and getCheckNumber read.
        netUtil.get(tag, finalurl, params, responseListener, errorListener);
    }

    /**
     * 签到
     *
     * @param map
     * @param responseListener
     * @param errorListener
     */
    public synchronized void getSign(Map<String, String> map,
                                     Response.Listener<String> responseListener,
                                     Response.ErrorListener errorListener) {

        finalurl = "http://api.shop.example/signin";
        // Same sign-in address as SignIn, but with the caller's map and no token check.
        // synchronized only serialises the assignment and queuing on this instance.
        netUtil.post("", finalurl, map, responseListener, errorListener);
    }

    public IRequest getIrequest() {
        return irequest;
    }

    public void setIrequest(IRequest irequest) {
        this.irequest = irequest;
    }

    /**
     * Refreshes the tokens. It sends the stored access token under the accessToken and
     * refreshToken keys, plus a derived value. On status 1 it stores the new access and refresh
     * tokens from the reply, and on 9999 it opens LoginActivity. In every case it passes the raw
     * reply to request when request is non-null. Network errors go to request.onError.
     */
    public void updateToken(String tag, final IRequest request) {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", pf.getAccessToken());
        map.put("refreshToken", pf.getAccessToken());
        try {
            // MD5 of the AES ciphertext of the stored token. If either step throws, this key is
            // left out and the request is still sent without it.
            map.put("refreshTokenEncry", MD5Crypt.encrypt(new AESCrypt().encrypt(pf.getAccessToken())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        irequest = request;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // getNetResponseStatus yields "-1" for a body that is not a JSON object. That
                // matches neither branch, so such a reply is only forwarded.
                int status = Integer.parseInt(getNetResponseStatus(s));
                if (status == 1) {
                    StatusBean<TokenBean> statusBean = new StatusBean<TokenBean>();
                    Type type = new TypeToken<StatusBean<TokenBean>>() {
                    }.getType();
                    // Gson needs the TypeToken's full generic type; with the raw StatusBean class
                    // alone, the data field would not be built as a TokenBean.
                    statusBean = gson.fromJson(s,
                            type);
                    TokenBean tokenBean = statusBean.getData();
                    // Both tokens are overwritten before request is told, so its callback already
                    // sees the new values through PreferenceUtil.
                    pf.setAccessToken(tokenBean.getAccess_token());
                    pf.setRefreshToken(tokenBean.getRefresh_token());
                } else if (status == 9999) {
                    // 登录失效，跳转登录页
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, LoginActivity.class);
                    context.startActivity(mIntent);
                }

                // request may be null; the new tokens are then still stored, and no one is
                // notified.
                if (request != null) {
                    request.onResponsed(s);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (request != null) {
                    request.onError();
                }
            }
        };

        finalurl = "http://api.shop.example/token";
        // Sent by PUT under the given tag, so cancelRequest(tag) can abort a pending refresh.
        netUtil.put(tag, finalurl, map, listener, errorListener);
    }

    /**
     * Returns the reply's status field as text. The body is first parsed with JSONObject purely as
     * a check, so a body that is not a JSON object, such as an HTML error page, yields "-1".
     * Otherwise Gson reads it into GetStatusBean.
     */
    public String getNetResponseStatus(String aString) {

        GetStatusBean getStatusBean = new GetStatusBean();
        try {
            // The parsed object is discarded; only whether parsing throws matters.
            JSONObject jsonObj = new JSONObject(aString);

        } catch (JSONException ex) {
            ex.printStackTrace();

            return "-1";

        }

        Type type2 = new TypeToken<GetStatusBean>() {
        }.getType();

        getStatusBean = gson.fromJson(aString, type2);


        return getStatusBean.getStatus();

    }

    /**
     * Same check as getNetResponseStatus, but returns the info field. A body that is not a JSON
     * object gets the no-network message instead.
     */
    public String getNetResponseInfo(String aString) {

        GetStatusBean getStatusBean = new GetStatusBean();
        try {
            JSONObject jsonObj = new JSONObject(aString);

        } catch (JSONException ex) {
            ex.printStackTrace();

            return "无网络连接";

        }

        Type type2 = new TypeToken<GetStatusBean>() {
        }.getType();

        getStatusBean = gson.fromJson(aString, type2);


        return getStatusBean.getInfo();

    }

    public void getBaiChuan(Map<String, String> map,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/BaiChuanlist";
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }

    public void getYiJian(Map<String, String> map,
                          Response.Listener<String> responseListener,
                          Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/feedback";
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }

    public void getSendTheTask(Map<String, String> map,
                               Response.Listener<String> responseListener,
                               Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/Iamadver";
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }

    public void getScanHistory(Map<String, String> map,
                               Response.Listener<String> responseListener,
                               Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/views";
        // Plain GET with the caller's map; like the other map-only methods, it carries an empty
        // tag.
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }


    public void getTranspond(Map<String, String> map,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/callbackForWord";
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }

    public void getTaoLink(Map<String, String> map,
                           Response.Listener<String> responseListener,
                           Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/goodsurl";
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }

    public void getMallList(Map<String, String> map,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/malllist";
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }

    public void getAppInfo(Map<String, String> map,
                           Response.Listener<String> responseListener,
                           Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/Azinfo";
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }

    public void getBillList(Map<String, String> map,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/moneylog";
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }

    /**
     * 邀请好友信息
     *
     * @param responseListener
     * @param errorListener
     */
    public void getInviteList(Response.Listener<String> responseListener,
                              Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        // Unlike the map-taking methods, this builds its own parameters from the stored access
        // token.
        params.put("accessToken", pf.getAccessToken());
        finalurl = "http://api.shop.example/invite";
        netUtil.get("", finalurl, params, responseListener, errorListener);
    }

    /**
     * 兑换订单
     *
     * @param map
     * @param responseListener
     * @param errorListener
     */
    public void getDuiHuan(Map<String, String> map,
                           Response.Listener<String> responseListener,
                           Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/convertGoods";
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }

    public void getTiXian(Map<String, String> map,
                          Response.Listener<String> responseListener,
                          Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/convert";

        // Withdrawal is the only convert call here sent by POST; getDuiHuan and getMyConvert read
        // with GET.
        netUtil.post("", finalurl, map, responseListener, errorListener);
    }

    public void getMyConvert(Map<String, String> map,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/convertApplies";
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }

    public void searchApps(Map<String, String> map,
                           Response.Listener<String> responseListener,
                           Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/AzSearch";
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }


    public void getAppsearch(Map<String, String> map,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/AzSearch";
        // searchApps, getAppsearch and getAppSouSuo hit the same address; only getAppSouSuo passes
        // the caller's tag.
        netUtil.get("", finalurl, map, responseListener, errorListener);

    }

    /**
     * app搜索
     */
    public void getAppSouSuo(String tag, Map<String, String> map,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/AzSearch";
        netUtil.get(tag, finalurl, map, responseListener, errorListener);

    }

    public void getUpdate(String tag, Map<String, String> map,
                          Response.Listener<String> responseListener,
                          Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/version";
        netUtil.get(tag, finalurl, map, responseListener, errorListener);
    }

    public void getRecord(Map<String, String> map,
                          Response.Listener<String> responseListener,
                          Response.ErrorListener errorListener) {
        finalurl = "http://api.partner.example/sortlist";
        // The only address in this class on the partner host rather than the shop host.
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }


    public void getVerify(Map<String, String> map,
                          Response.Listener<String> responseListener,
                          Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/identify";
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }


    public void getTranspond(int index, String tag, Map<String, String> map,
                             Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/getForwordInfo";
        // Reads the same forward-info address that getTaskInfo uses for index 3.
        netUtil.get("", finalurl, map, responseListener, errorListener);
    }


    public void getCheckNumber(String s, Map<String, String> map, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {

        finalurl = "http://api.shop.example/identify";
        netUtil.get(s, finalurl, map, stringListener, errorListener);

    }

    public void getRegister(String s, Map<String, String> map, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/tokenWithPhone";
        netUtil.post(s, finalurl, map, stringListener, errorListener);

    }

    public void getLogin(String s, Map<String, String> map, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/loginin";
        netUtil.post(s, finalurl, map, stringListener, errorListener);

    }

    /**
     * true posts to the oauth address. false switches finalurl to unbindOauth first, so the same
     * map goes there instead.
     */
    public void bindNumbers(boolean isBinding, String s, Map<String, String> map, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/oauth";
        if (isBinding) {
            netUtil.post(s, finalurl, map, stringListener, errorListener);
        } else {
            finalurl = "http://api.shop.example/unbindOauth";
            netUtil.post(s, finalurl, map, stringListener, errorListener);
        }

    }

    public void getTaskList(String s, Map<String, String> map, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/tasklistnew";
        netUtil.get(s, finalurl, map, stringListener, errorListener);

    }

    public void getMyTaskList(String s, Map<String, String> map, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/mytasklist";
        netUtil.get(s, finalurl, map, stringListener, errorListener);
    }

    public void getTaskPraise(int index, String s, Map<String, String> map, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/getImgorder";
        // Index 6 selects zanPage; every other index, including out-of-range ones, keeps
        // getImgorder.
        if (index == 6) {
            finalurl = "http://api.shop.example/zanPage";
        }
        netUtil.get(s, finalurl, map, stringListener, errorListener);

    }

    /**
     * Maps index 1 to 6 onto urls[index - 1]: 1 and 2 share getTaskInfo, 3 is getForwordInfo, 4
     * questionTask, 5 adsTask and 6 getZanInfo. Any other index sends nothing and calls no
     * listener.
     */
    public void getTaskInfo(int index, String s, Map<String, String> map, Response.Listener<String> stringListener,
                            Response.ErrorListener errorListener) {
        final String baseUrl = "http://api.shop.example/";
        String[] urls = {baseUrl + "getTaskInfo", baseUrl + "getTaskInfo", baseUrl + "getForwordInfo",
                baseUrl + "questionTask", baseUrl + "adsTask", baseUrl + "getZanInfo"};

        if (index >= 1 && index <= urls.length) {
            // For indexes 1 and 2, a missing type entry is filled with the index as text, so both
            // can share one address yet ask for different types. The caller's map is changed in
            // place and must be mutable. A type already present is kept, so index 2 with type "5"
            // sends type 5.
            if (index == 1 && map.get("type") == null) {
                map.put("type", "1");
            } else if (index == 2 && map.get("type") == null) {
                map.put("type", "2");
            }
            netUtil.get(s, urls[index - 1], map, stringListener, errorListener);
        }
    }

    public void setPraise(int index, String s, Map<String, String> map, Response.Listener<String> stringListener,
                          Response.ErrorListener errorListener) {
        finalurl = "http://api.shop.example/ImgClickGood";
        // Index 6 sends to ZanClick and any other index to ImgClickGood, the same split as in
        // getTaskPraise.
        if (index == 6) {
            finalurl = "http://api.shop.example/ZanClick";
        }
        netUtil.get(s, finalurl, map, stringListener, errorListener);
    }
}
