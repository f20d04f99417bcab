/*
 * Runs a search screen: each edit of the query fetches suggestion terms over HTTP and lists them,
 * and picking a suggestion, pressing the keyboard search action or tapping the search button opens
 * a web page for the percent-encoded term in WebViewActivity. Text changes reach execuSerarch,
 * which numbers each request through mSearchRequestId so that only the newest response is applied.
 * The parsed rows are kept in data, which the response handler writes and the item click listener
 * reads by position. The clear icon is shown only while the field holds text.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.MySearchAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**=======搜索开始============**/

public class TaobaoFindActivity1 extends BaseActivity implements
        View.OnClickListener ,TextWatcher,View.OnFocusChangeListener {
    private ImageView iv_clear;
    private EditText edit_search;
    private TextView mSearchText;
    private ListView search_listview;
    private ListView collection_listview;
    /**
     * Rows from the latest accepted suggestion response, each map holding the term under
     * "tv_content" and its count under "tv_count". The item click listener indexes this list by
     * position, so it must be the same list the current adapter shows.
     */
    private List<HashMap<String, String>> data;
    private LinearLayout tips;
    private MySearchAdapter adapter;
    /**
     * Incremented once per suggestion request. A response is applied only if the id it captured
     * still equals this field. For example, typing "a" then "ab" starts requests 1 and 2; if
     * request 1 answers last, 1 != 2 and it is ignored.
     */
    private int mSearchRequestId;

    /**
     * Resume and pause are both forwarded to the analytics agent, which relies on the two calls
     * being paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_taobao_find1);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        mSearchText = (TextView)findViewById(R.id.activity_search_search_button);
        mSearchText.setOnClickListener(this);
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(this);
        edit_search.setOnFocusChangeListener(this);
        // Focus goes to the query field as soon as the screen opens.
        edit_search.requestFocus();
        // Only the IME search action is handled and consumed (true). Other actions return false,
        // so the keyboard keeps its default behaviour for them.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) edit_search.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(edit_search.getApplicationWindowToken(), 0);
                    }
                    String keyword;
                    try {
                        // The typed text is percent-encoded before doSearch, which places it
                        // unchanged into the URL. If encoding throws, no page opens.
                        keyword = URLEncoder.encode(edit_search.getText().toString(), "utf8");
                        doSearch(keyword);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        search_listview = (ListView)findViewById(R.id.search_listview);
        search_listview.setVerticalScrollBarEnabled(false);
        collection_listview = (ListView)findViewById(R.id.collection_listview);
        collection_listview.setVerticalScrollBarEnabled(false);
        tips = (LinearLayout)findViewById(R.id.tips);
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the term of the tapped row from data, then encodes it the same way as
                // typed text so doSearch always gets the encoded form. If encoding fails, the raw
                // term is passed on.
                String strText = data.get(position).get("tv_content");
                try {
                    strText = URLEncoder.encode(strText, "utf8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                doSearch(strText);
            }
        });

    }
    /**
     * Expects an already-encoded term. It builds the result URL from the term, a pid parameter and
     * pf.getUid() followed by the literal "f9", and passes the URL to WebViewActivity as the
     * "intent_data" extra.
     */
    public void doSearch(String strText) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Without an active, connected network only a toast is shown and no page opens.
        if(ni != null && ni.isConnected()){
            String url = "http://ai.m.taobao.com/search.html?q="+strText+"&pid=YOUR_TAOBAO_PID&unid="+pf.getUid()+"f9";
            Intent i = new Intent(this,WebViewActivity.class);
            i.putExtra("intent_data", url);
            startActivity(i);
        } else {
            Toast.makeText(TaobaoFindActivity1.this, "网络连接错误，请重新连接", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View v) {
        // The search button path checks connectivity itself and returns early when the field is
        // empty, so an empty query never opens a page. doSearch then checks connectivity a second
        // time.
        if(v.getId() == R.id.activity_search_search_button){
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(ni != null && ni.isConnected()){
                if(edit_search.getText() == null ||
                        edit_search.getText().toString().length() < 1){
                    return;
                }
                String keyword;
                try {
                    keyword = URLEncoder.encode(edit_search.getText().toString(), "utf8");
                    doSearch(keyword);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(TaobaoFindActivity1.this, "网络连接错误，请重新连接", Toast.LENGTH_SHORT).show();
            }
        }
        Intent intent = new Intent();
        // Clearing the text triggers onTextChanged, which hides the icon and starts a suggestion
        // request with an empty keyword.
        switch (v.getId()) {
            case R.id.iv_clear:
                edit_search.setText("");
                iv_clear.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }


    /**
     * This and beforeTextChanged are empty; they exist only because the TextWatcher interface
     * requires them.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
    /**
     * Runs on every change, deletions included. It toggles the clear icon by whether the field is
     * empty and always starts a new suggestion request.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (edit_search.getText() == null
                || edit_search.getText().toString().length() <= 0) {
            iv_clear.setVisibility(View.INVISIBLE);
        } else {
            iv_clear.setVisibility(View.VISIBLE);
        }

        execuSerarch();


    }

    /**
     * Hides the tips panel and the collection list before sending, so they stay hidden until a
     * response decides what to show. The base URL can be overridden with the system property
     * "rebate.search.url"; otherwise the built-in suggest address is used.
     */
    public void execuSerarch(){
        final int requestId = ++mSearchRequestId;
        tips.setVisibility(View.GONE);
        String keyword = null;
        try {
            keyword = URLEncoder.encode(edit_search.getText().toString(), "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        collection_listview.setVisibility(View.GONE);
        FinalHttp finalHttp = new FinalHttp();
        // The keyword is already percent-encoded, so it goes straight into q=. Each text change
        // starts its own request, and only the latest request's response fills the list.
        finalHttp.get(System.getProperty("rebate.search.url", "http://suggest.taobao.com/sug?code=utf-8&callback=&q=")+keyword, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // This is a stale response from an older request, so it is dropped.
                if (requestId != mSearchRequestId) {
                    return;
                }

                List<HashMap<String, String>> newData = new ArrayList<HashMap<String, String>>();
                try {

                    String json = object.toString();
                    // The body must be a JSON object whose "result" array holds [term, count]
                    // pairs. For example, {"result":[["shoe","120"]]} yields one row with
                    // tv_content "shoe" and tv_count "120". An empty body leaves newData empty,
                    // which shows the tips panel.
                    if (!TextUtils.isEmpty(json)){
                        JSONObject jo = new JSONObject(object.toString());
                        JSONArray array = jo.getJSONArray("result");
                        newData.clear();
                        for (int i = 0; i < array.length(); i++) {
                            final HashMap<String, String> map = new HashMap<String, String>();
                            JSONArray jArray = array.getJSONArray(i);
                            String keyword = jArray.get(0).toString();
                            String count = jArray.get(1).toString();
                            map.put("tv_content", keyword);
                            map.put("tv_count", count);
                            newData.add(map);
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON the handler returns before touching data or the views, so
                    // the previous list stays on screen.
                    e.printStackTrace();
                    return;
                }

                // data is replaced before the new adapter is attached, so click positions always
                // index the rows being displayed.
                data = newData;
                if(data.size() == 0){//tips
                    tips.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE, so the list keeps its layout space while the
                    // tips panel is shown.
                    search_listview.setVisibility(View.INVISIBLE);
                } else {
                    search_listview.setVisibility(View.VISIBLE);
                    // A fresh adapter is built for each response, binding the "tv_content" and
                    // "tv_count" keys to the tv_search and tv_count views in item_list_search.
                    adapter = new MySearchAdapter(getApplicationContext(), data,
                            R.layout.item_list_search, new String[]{"tv_content","tv_count"},
                            new int[] { R.id.tv_search,R.id.tv_count});
                    search_listview.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {

            case R.id.edit_search:
                edit_search.setFocusable(true);
                break;


            default:
                break;
        }
    }
}
