/*
 * Builds and sends every HTTP request the app makes to its rebate API, with one static method per
 * endpoint. Each endpoint method packs its arguments into RequestParams, appends a path to
 * BASE_URL and hands off to one of the private get, post or put helpers. All helpers share one
 * static AsyncHttpClient and reset its timeout and Accept header on every call, so those settings
 * apply to every request that client sends. The four get/post helpers wrap the caller's handler in
 * UpdateTokenHttpResponseHandler, while put and the two updateToken* methods pass it straight
 * through. Keyword suggestions alone use a separate FinalHttp client and callback type.
 */
package com.valnefen.purchase.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.AESCrypt;
import com.valnefen.purchase.utils.MD5Crypt;

import java.io.InputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Holds no instance state; every member is static, and callers get results only through the
 * response handler they pass in, on the library's asynchronous callback path.
 */
public class HttpUtils implements IConstants{
    
    private static final String TAG = "HttpUtils";
    
    /**
     * Read once when the class loads, from the named system property, falling back to the built-in
     * default; every endpoint path is appended to it directly, so it must end with a slash.
     */
    private static final String BASE_URL = System.getProperty("rebate.api.url", "http://api.rebate-app.example/");

    /**
     * Shared by every request method except getTaobaoKeyWords, so a timeout or header set here
     * affects all later requests on it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The keyword is appended after the trailing query parameter as given, with no URL-encoding,
     * so callers must pass text that is already safe in a query string.
     */
    private static final String BASE_SEARCH_URL = System.getProperty("rebate.search.url", "http://suggest.taobao.com/sug?code=utf-8&callback=&q=");

    /**
     * Replaces a null params with an empty RequestParams so the wrapper handler below always
     * receives a non-null params object.
     */
    private static void get(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        // 5000 ms, set on the shared client each time rather than once, so any other value set
        // elsewhere is overwritten by the next call here.
        client.setTimeout(5000);
        if (params == null) {
            params = new RequestParams();
        }
        client.addHeader("Accept", "application/json");
        // The wrapper is given method code 0 for GET, the url, the params and the caller's
        // handler; the caller's handler receives its callbacks through this wrapper.
        client.get(url, params, new UpdateTokenHttpResponseHandler(0, url,
        		params,responseHandler));
    }

    /**
     * Used only where the endpoint needs no query parameters; the wrapper still gets a fresh empty
     * RequestParams even though none is sent with the request.
     */
    private static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(5000);
        client.addHeader("Accept", "application/json");
        client.get(url, new UpdateTokenHttpResponseHandler(0, url,
        		new RequestParams(),responseHandler));
    }

    /**
     * Same steps as the four-argument get, but sends a POST and tags the wrapper with method code
     * 1.
     */
    private static void post(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(5000);
        if (params == null) {
            params = new RequestParams();
        }
        client.addHeader("Accept", "application/json");
        client.post(url, params, new UpdateTokenHttpResponseHandler(1, url,
        		params,responseHandler));
    }

    /**
     * POST with no body parameters; the wrapper gets an empty RequestParams, matching the
     * two-argument get.
     */
    private static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(5000);
        client.addHeader("Accept", "application/json");
        client.post(url, new UpdateTokenHttpResponseHandler(1, url,
        		new RequestParams(),responseHandler)); 
    }
    
    /**
     * Unlike get and post, passes the caller's handler straight to the client with no
     * UpdateTokenHttpResponseHandler wrapper and no null check on params.
     */
    private static void put(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(5000);
        client.addHeader("Accept", "application/json");
        client.put(url, params, responseHandler);    
    }
    
    /**
     * Public, unwrapped GET: the caller's handler goes straight to the client, so the response
     * reaches it with no UpdateTokenHttpResponseHandler in between.
     */
    public static void updateTokenGet(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler){
        client.setTimeout(5000);
        client.addHeader("Accept", "application/json");
        client.get(url, params, responseHandler);
    }
    
    /**
     * Public, unwrapped POST, the counterpart of updateTokenGet.
     */
    public static void updateTokenPost(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler){
        client.setTimeout(5000);
        client.addHeader("Accept", "application/json");
        client.post(url, params, responseHandler);
    }

    /**
     * Goes through put, so this PUT to the token path is unwrapped, while umengGetToken sends a
     * wrapped POST to the same path.
     */
    public static void updateToken(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String url = BASE_URL + "token";
        put(url, params, responseHandler);
    }

    public static void getBannerList(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        String url = BASE_URL + "banner";
        get(url, params, responseHandler);
    }

    /**
     * The access token is optional here and is sent only when non-null and non-empty; the fixed
     * checkuse value "3" is also sent by getUserInfo, getTaskInfo, getMyTasks and getHotTaskList.
     */
    public static void getTaskList(String accessToken, String taskType,
            int curPage, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if(accessToken != null && accessToken.length() > 0){
        	 params.put("accessToken", accessToken);
        }
        params.put("type", taskType);
        // Here the pagenum field carries the page index itself, e.g. curPage 3 sends pagenum=3,
        // whereas getMyTasks and getShoppingMainGoods send page separately and fix pagenum at
        // "20".
        params.put("pagenum", Integer
                .toString(curPage));
        params.put("checkuse",
                "3");

        String url = BASE_URL + "TaskTypeList";
        get(url, params, responseHandler);
    }

    /**
     * The password is AES-encrypted on the device before sending; only the phone goes in plain
     * form.
     */
    public static void getToken(String phone, String password,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // If encryption throws, the stack trace is printed and the POST is still sent, carrying
        // the phone but no password field; registeUser returns instead in the same case.
        try {
        	params.put("password", new AESCrypt().encrypt(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
        String url = BASE_URL + "loginin";
        post(url, params, responseHandler);
    }
    
    public static void getUserInfo(String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();

        // Sent even when null or empty, unlike the optional-token endpoints such as getTaskList.
        params.put("accessToken", accessToken);
        params.put("checkuse", "3");
        String url = BASE_URL + "user";
        get(url, params, responseHandler);
    }

    /**
     * Numeric ids are converted to decimal strings, e.g. taskId 42 and type 1 send taskid=42 and
     * tasktype=1; the token is optional as in getTaskList.
     */
    public static void getTaskInfo(String accessToken, int taskId,
            int type, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if(accessToken != null && accessToken.length() > 0){
            params.put("accessToken", accessToken);
        }
        params.put("taskid", Integer.toString(taskId));
        params.put("tasktype", Integer.toString(type));
        params.put("checkuse",
                "3");
        String url = BASE_URL + "taskinfo";
        get(url, params, responseHandler);
    }

    /**
     * POSTs the given open id and app type to the token path together with a derived openidEncry
     * value, plus the user name and avatar as given.
     */
    public static void umengGetToken(String id, String type,
            String name, String avatar, AsyncHttpResponseHandler responseHandler) {
    	
        RequestParams params = new RequestParams();
        params.put("openid", id);
        params.put("apptype", type);
        try {
        	 // openidEncry is the MD5 of the AES ciphertext of id, computed in that order; if
        	 // either step throws, the field is left out and the request is still sent.
        	 params.put("openidEncry",MD5Crypt.encrypt(new AESCrypt().encrypt(id)));
		} catch (Exception e) {
			e.printStackTrace();
		}
       
        params.put("username", name);
        params.put("avatar", avatar);
        
        String url = BASE_URL + "token";
        post(url, params, responseHandler);
    }

    /**
     * Shares the user path and POST with bindPhone, bindAlipay and modifyUserIcon; only the set of
     * fields differs between these calls.
     */
    public static void modifyNickname(String nickname, String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("username", nickname);
        params.put("accessToken", accessToken);
        String url = BASE_URL + "user";
        post(url, params, responseHandler);
    }


    /**
     * Sent as a GET even though it changes state; all four values go in as given, with no
     * empty-string checks.
     */
    public static void praiseUser(String imageId, String taskType,
            String taskId, String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("imgid", imageId);
        params.put("type", taskType);
        params.put("taskid", taskId);
        params.put("accessToken", accessToken);
        String url = BASE_URL + "ImgZan";
        get(url, params, responseHandler);
    }

    public static void getUserHome(String uid, String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("hid", uid);
        params.put("accessToken", accessToken);
        String url = BASE_URL + "homeuser";
        get(url, params, responseHandler);
    }

    /**
     * hid is omitted when uid is null or empty, so the request carries only page and token in that
     * case.
     */
    public static void getTimeLine(String uid, String accessToken, int page,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if (uid != null && uid.length() > 0) {
            params.put("hid", uid);
        }
        // The page index is turned into text by string concatenation, e.g. page 2 sends page=2;
        // other methods use Integer.toString to the same effect.
        params.put("page", ""+ page);
        params.put("accessToken", accessToken);
        String url = BASE_URL + "timeLine";
        get(url, params, responseHandler);
    }

    public static void addCare(String uid, String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("careid", uid);
        params.put("accessToken", accessToken);
        String url = BASE_URL + "addCare";
        get(url, params, responseHandler);
    }

    public static void cancelCare(String uid, String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("careid", uid);
        params.put("accessToken", accessToken);
        String url = BASE_URL + "cancelCare";
        get(url, params, responseHandler);
    }

    /**
     * Sends the same three fields as getCareList; only the path differs.
     */
    public static void getFansList(int page, String uid, String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", Integer.toString(page));
        params.put("hid", uid);
        params.put("accessToken", accessToken);
        String url = BASE_URL + "fanslist";
        get(url, params, responseHandler);
    }

    public static void getCareList(int page, String uid, String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", Integer.toString(page));
        params.put("hid", uid);
        params.put("accessToken", accessToken);
        String url = BASE_URL + "carelist";
        get(url, params, responseHandler);
    }
    /**
     * type is fixed at "1" here and in sendEvaluate, and no access token is sent.
     */
    public static void getEvaluateList(int page, String imageId,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", Integer.toString(page));
        params.put("mainid", imageId);
        params.put("type", "1");
        String url = BASE_URL + "replylist";
        get(url, params, responseHandler);
    }

    /**
     * rid and replyid are added together or not at all.
     */
    public static void sendEvaluate(String imageId, String content,
            String rid, String replyid, String accessToken,
            AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("mainid", imageId);
        params.put("accessToken", accessToken);
        params.put("content", content);
        // The checks run left to right, so null or empty rid never reaches parseInt; a non-numeric
        // rid throws NumberFormatException before anything is sent, and rid "0" leaves both fields
        // out.
        if(null != rid && rid.length() > 0 && Integer.parseInt(rid) != 0){
            params.put("rid", rid);
            params.put("replyid", replyid);
        }
        params.put("type", "1");
        String url = BASE_URL + "replyadd";
        post(url, params, responseHandler);
    }

    /**
     * The parameter spelled anwser is sent under the field name answer.
     */
    public static void submitAdv(String accessToken, String taskId, String taskType, String questionId, String anwser, AsyncHttpResponseHandler responseHandler) {
    	 RequestParams params = new RequestParams();
    	 params.put("accessToken", accessToken);
    	 params.put("taskid", taskId);
    	 params.put("type",taskType);
    	 params.put("questionId", questionId);
    	 params.put("answer", anwser);
    	 
    	 String url = BASE_URL + "adsTask";
         post(url, params, responseHandler);
	}
    
    /**
     * Same fields as submitAdv except type, sent to a different path.
     */
    public static void submitAns(String accessToken, String taskId, String questionId, String anwser, AsyncHttpResponseHandler responseHandler) {
      	 RequestParams params = new RequestParams();
      	 params.put("accessToken", accessToken);
      	 params.put("taskid", taskId);
      	 params.put("questionId", questionId);
      	 params.put("answer", anwser);
      	 
      	 String url = BASE_URL + "questionTask";
           post(url, params, responseHandler);
  	}
    
    public static void getForwardCallback(String accessToken, String taskId,
    		AsyncHttpResponseHandler responseHandler) {
      	 RequestParams params = new RequestParams();
      	 params.put("accessToken", accessToken);
      	 params.put("taskid", taskId);

      	 String url = BASE_URL + "callbackForWord";
           get(url, params, responseHandler);
  	}
    
	/**
	 * Passing an InputStream to RequestParams makes the body multipart, with the stream under the
	 * image field and the other values as plain text parts.
	 */
	public static void submitImage(String accessToken, String taskId, String taskType, InputStream is, String content,
			AsyncHttpResponseHandler responseHandler) {
	     	 RequestParams params = new RequestParams();
	     	 params.put("accessToken", accessToken);
	     	 params.put("taskid", taskId);
	     	 params.put("image", is);
	     	 params.put("content", content);
	     	 params.put("type", taskType);

	     	 String url = BASE_URL + "imgtaskupload";
	          post(url, params, responseHandler);
	}
   

	/**
	 * Sends the phone as destination; getResetPasswordVerify uses the same path and adds noUnique,
	 * and getVerifyCodeWithoutBind sends a token instead of a phone.
	 */
	public static void getVerifyCode(String phone,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("destination", phone);
		String url = BASE_URL + "identify";
		get(url, params, responseHandler);
	}

	public static void getVerifyCodeWithoutBind(String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		String url = BASE_URL + "identify";
		get(url, params, responseHandler);
	}

	/**
	 * The code obtained from the identify path is sent back here as the identify field.
	 */
	public static void bindPhone(String accessToken, String phone,
			String verifyCode, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("phonenumber", phone);
		params.put("identify", verifyCode);
		String url = BASE_URL + "user";
		post(url, params, responseHandler);
	}

	/**
	 * The verification code is required alongside the account and real name.
	 */
	public static void bindAlipay(String accessToken, String alipay,
			String name, String verifyCode,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("identify", verifyCode);
		params.put("alipay", alipay);
		params.put("realname", name);
		String url = BASE_URL + "user";
		post(url, params, responseHandler);
	}

	/**
	 * The int type is sent as its decimal text, e.g. type 2 sends apptype=2; unbindThirdAccount
	 * uses the same encoding but no open id.
	 */
	public static void bindThirdAccount(int type, String accessToken,
			String openid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("apptype", "" + type);
		params.put("accessToken", accessToken);
		params.put("openid", openid);
		String url = BASE_URL + "oauth";
		post(url, params, responseHandler);
	}

	public static void unbindThirdAccount(int type, String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("apptype", "" + type);
		params.put("accessToken", accessToken);
		String url = BASE_URL + "unbindOauth";
		post(url, params, responseHandler);
	}

	/**
	 * Multipart POST with the stream under the avatar field, to the same user path used for other
	 * profile changes.
	 */
	public static void modifyUserIcon(String accessToken, InputStream stream,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("avatar", stream);
		String url = BASE_URL + "user";
		post(url, params, responseHandler);
	}

	public static void getShoppingOrderList(String accessToken, int page,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("page", "" + page);
		String url = BASE_URL + "order";
		get(url, params, responseHandler);
	}
	

	/**
	 * Same fields as getShoppingOrderList, sent to a different path.
	 */
	public static void getIncompleteOrderList(String accessToken, int page,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("page", "" + page);
		String url = BASE_URL + "BaiChuanlist";
		get(url, params, responseHandler);
	}

	/**
	 * The only endpoint using the two-argument get, so no query parameters are sent at all.
	 */
	public static void checkUpdate(AsyncHttpResponseHandler responseHandler) {
		String url = BASE_URL + "version";
		get(url, responseHandler);
	}

	/*
	 * 小游戏
	 */
	public static void saveGameScore(String accessToken, String taskId,
			String score, AsyncHttpResponseHandler responseHandler) {
		// score is passed as a String and sent unchanged.
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("taskid", taskId);
		params.put("score", score);
		String url = BASE_URL + "sendGameScore";
		get(url, params, responseHandler);
	}
	
	/**
	 * Sends both id and taskid with the token.
	 */
	public static void shareGameMoney(String accessToken, String id,
			String taskId, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("taskid", taskId);
		params.put("id", id);
		String url = BASE_URL + "GameMoney";
		get(url, params, responseHandler);
	}
	
	public static void setGameFirstPlayFlag(String accessToken, String taskId,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("taskid", taskId);
		String url = BASE_URL + "callbackGame";
		get(url, params, responseHandler);
	}

	/*
	 * 我的任务
	 */
	public static void getMyTasks(String accessToken, int page,
			AsyncHttpResponseHandler responseHandler) {
		// pagenum is fixed at "20" while page carries the index.
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("checkuse","3");
        params.put("pagenum","20");
		params.put("page", "" + page);
		String url = BASE_URL + "mytasklist2";
		get(url, params, responseHandler);
	}

	/*
	 * 作弊举报
	 */
	public static void reportUser(String accessToken, String imgId, String taskId,
			String reptype, AsyncHttpResponseHandler responseHandler) {
		// content is always sent as an empty string, so the reported record never carries free
		// text.
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("imgid", imgId);
		params.put("taskid", taskId);
		params.put("reptype", reptype);
		params.put("content", "");
		String url = BASE_URL + "ReportZanImg";
		post(url, params, responseHandler);
	}
	
	
	/*
	 * 晒单列表
	 */
	public static void getImageList(String accessToken, String taskId, String taskType, int page,
			int isHot, AsyncHttpResponseHandler responseHandler) {
		// hot is sent as the decimal text of isHot; the token is optional here.
		RequestParams params = new RequestParams();
		if(accessToken != null && accessToken.length() > 0){
            params.put("accessToken", accessToken);
		}
		params.put("type", taskType);
		params.put("taskid", taskId);
		params.put("page", "" + page);
		params.put("hot", ""+ isHot);
		String url = BASE_URL + "imglist";
		get(url, params, responseHandler);
	}
	
	
	/*
	 * 获取账单列表
	 */
	public static void getBillList(String accessToken, int page,
			int type, AsyncHttpResponseHandler responseHandler) {
		// A type of 0 leaves the type field out entirely; any other value is sent, e.g. type 3
		// sends type=3.
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("page", "" + page);
		if(type != 0){
			params.put("type", "" + type);
		}
		String url = BASE_URL + "moneylog";
		get(url, params, responseHandler);
	}
	
	/*
	 * 获取用户余额
	 */
	public static void getUserBalance(String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		String url = BASE_URL + "UserMoney";
		get(url, params, responseHandler);
	}
	
	/*
	 * 用户兑换
	 */
	public static void userExchange(String accessToken, int type,
			AsyncHttpResponseHandler responseHandler) {
		// The int parameter named type is sent under the field name id.
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("id", "" + type);
		String url = BASE_URL + "convert201510";
		post(url, params, responseHandler);
	}
	
	/*
	 * 获取徒弟信息
	 */
	public static void getApprenticeInfo(String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		String url = BASE_URL + "inviteinfo";
		get(url, params, responseHandler);
	}
	
	/*
	 * 幸运儿信息
	 */
	public static void getLuckDrawInfo(String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		String url = BASE_URL + "Lucky2";
		get(url, params, responseHandler);
	}


	/*
	 * 幸运儿报名
	 */
	public static void sendLuckDraw(String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		String url = BASE_URL + "Luckyman2";
		get(url, params, responseHandler);
	}
	
	/*
	 * 获取徒弟列表
	 */
	public static void getApprenticeList(String accessToken, int type, int page,
			AsyncHttpResponseHandler responseHandler) {
		// Selects the path by type: 1 gives invitefirst, and every other value, including 0 or 2,
		// gives invitesecond.
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("page", ""+page);
		String action;
		if(type == 1){
			action = "invitefirst";
		}else{
			action ="invitesecond";
		}
		String url = BASE_URL + action;
		get(url, params, responseHandler);
	}
	
	/*
	 * 绑定推荐人
	 */
	public static void bindMaster(String accessToken, String masterId,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("masterid", masterId);
		String url = BASE_URL + "bingMaster";
		get(url, params, responseHandler);
	}
	
	/*
	 * 获取评论列表
	 */
	public static void getEvaluateInfoByImageId(String accessToken,
			String imageid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("imgid", imageid);
		String url = BASE_URL + "ByImgidGetList";
		get(url, params, responseHandler);
	}
	

	/**
	 * page is a String here and is sent unchanged, unlike the int pages elsewhere.
	 */
	public static void getPraiseList(String accessToken, String taskid,
			String page, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("taskid", taskid);
		params.put("page", page);
		String url = BASE_URL + "zanOrderList";
		get(url, params, responseHandler);
	}
	
	
	/*
	 * 用户注册
	 */
	public static void registeUser(String phone, String password, String identify, String username, AsyncHttpResponseHandler responseHandler) {
		
		// The password is AES-encrypted before sending, as in getToken.
		RequestParams params = new RequestParams();
        params.put("phone", phone);
     
        try {
			params.put("password",new AESCrypt().encrypt(password));
		} catch (Exception e) {
			e.printStackTrace();
			// On encryption failure nothing is sent and the handler is never called, so the caller
			// gets no callback.
			return;
		}
        
		params.put("identify", identify);
		params.put("username", username);
		
		String url = BASE_URL + "tokenWithPhone";
		post(url, params, responseHandler);

	}
	
	//商品分类列表
	
	public static void getGoodsSort(AsyncHttpResponseHandler responseHandler) {
			
		// Sends an empty parameter set through the four-argument get.
		RequestParams params = new RequestParams();
		String url = BASE_URL + "goodsCate";
		get(url, params, responseHandler);

	}
	
	//消息详情列表
	public static void getMessageDetailsList(String accessToken, int type, int page,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("type", ""+type);
		params.put("page", ""+page);
		String url = BASE_URL + "getMsgList";
		get(url, params, responseHandler);
	}
	
	//消息提醒列表
	public static void getMessageTips(String accessToken, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		String url = BASE_URL + "getMsgStatus";
		get(url, params, responseHandler);
	}
	

	/**
	 * type is sent under the field name keys; pagenum is fixed at "20".
	 */
	public static void getShoppingMainGoods(String accessToken,int page,String type,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		if(accessToken != null && accessToken.length() > 0){
            params.put("accessToken", accessToken);
		}
		params.put("keys", type);
		params.put("page", ""+page);
		params.put("pagenum","20");
		String url = BASE_URL + "goodsList2";
		get(url, params, responseHandler);
	}
	
	//banner
	public static void getShoppingMainBanner(String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		if(accessToken != null && accessToken.length() > 0){
            params.put("accessToken", accessToken);
		}
		String url = BASE_URL + "helpbanner";
		get(url, params, responseHandler);
	}
	
	//搜索联想淘宝关键字
	public static void getTaobaoKeyWords(String inputKeyword,
			AjaxCallBack responseHandler) {
		// A new FinalHttp instance per call, outside the shared client, so the 5000 ms timeout and
		// Accept header set elsewhere do not apply, and the result arrives through an
		// AjaxCallBack.
		FinalHttp mFinal = new FinalHttp();
		   mFinal.get(BASE_SEARCH_URL + inputKeyword,responseHandler);
	}
	
	/*
	 * 找回密码：获取验证码
	 */
	public static void getResetPasswordVerify(String phone,
			AsyncHttpResponseHandler responseHandler) {
		// Same path and field as getVerifyCode plus noUnique set to "1".
		RequestParams params = new RequestParams();
		params.put("destination", phone);	
		params.put("noUnique", "1");	
		String url = BASE_URL + "identify";
		get(url, params, responseHandler);
	}
	
	/*
	 * 找回密码
	 */
	public static void resetPassword(String phone,
			String identify,
			AsyncHttpResponseHandler responseHandler) {
		// PUT to the path used by registeUser's POST, with phone and verification code only and no
		// password; it goes through the unwrapped put helper.
		RequestParams params = new RequestParams();
        params.put("phone", phone);
		params.put("identify", identify);

		String url = BASE_URL + "tokenWithPhone";
		put(url, params, responseHandler);
	}
	
	/*
	 * 设置/修改密码
	 */
	public static void setPassword(String accessToken, String password,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		// On encryption failure the PUT is still sent, with the token but no password field.
		try {
			params.put("password",new AESCrypt().encrypt(password));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = BASE_URL + "password";
		put(url, params, responseHandler);
	}
	
	/*
	 * 获取首页红点弹窗提醒
	 */
	public static void getMainTips(String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		// The channel is read from the application instance at call time and turned into text by
		// concatenation, so that instance must already exist when this runs.
		params.put("channel", ""+BaseApplication.getInstance().getChannel()); // 渠道号
		String url = BASE_URL + "MainReddot";
		get(url, params, responseHandler);
	}
	
	/*
	 * 删除评论
	 */
	public static void delReply(String accessToken,String imageid,String replyid,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("imgid", imageid);
		params.put("replyid", replyid);
		// Deletion is sent as a GET carrying the token, image id and reply id.
		String url = BASE_URL + "replyDel";
		get(url, params, responseHandler);
	}
	
	/*
	 * 获取热门任务
	 */
	public static void getHotTaskList(String accessToken,
			AsyncHttpResponseHandler responseHandler) {
		// The token is optional; checkuse is fixed at "3" as in getTaskList.
		RequestParams params = new RequestParams();
		if(accessToken != null && accessToken.length() > 0){
            params.put("accessToken", accessToken);
		}
		params.put("checkuse",
                "3");
		String url = BASE_URL + "HotTask";
		get(url, params, responseHandler);
	}
	
	
	/*
	 * 修改用户背景图
	 */
	public static void modifyUserBackgroundImage(String accessToken, InputStream stream,
			AsyncHttpResponseHandler responseHandler) {
		// Multipart POST with the stream under bgimg, to its own path, unlike modifyUserIcon,
		// which uses the user path.
		RequestParams params = new RequestParams();
		params.put("accessToken", accessToken);
		params.put("bgimg", stream);
		String url = BASE_URL + "bgimgUpload";
		post(url, params, responseHandler);
	}
	
	//获取百川订单链接
	
	public static void getBaichuanLink(String orderlink,
			AsyncHttpResponseHandler responseHandler) {
		// No access token is sent; only the given order link goes in the POST body.
		RequestParams params = new RequestParams();
		params.put("orderlink", orderlink);
		String url = BASE_URL + "baichuanLink";
		post(url, params, responseHandler);
	}
}
