/*
 * Holds app-wide constants and mutable global state in one class. It defines endpoint URLs, most
 * of them on one API host, plus Taobao links, intent extra keys and login result codes. It also
 * has public static fields that other classes read and write directly: the logged-in user's
 * session, category name and index arrays, and activity tracking values. clearStringArray resets
 * such arrays in place.
 */
package com.valnefen.purchase.base;

import android.app.Activity;

public class AppConfig {

    /**
     * BASE_URL and IHTTP_BASE hold the same host, and later constants are built from one or the
     * other. Changing the host means changing both.
     */
    public static final String BASE_URL = "http://api.app.example/";//基地址
    
    
    public static final String APP_INFO_URL = "http://api.app.example/Azinfo";//应用信息地址
   
    public static final String BIND_URL = "http://api.app.example/oauth";//绑定地址
    /**
     * REGISTER_URL and CHONGZHI_URL resolve to the same endpoint.
     */
    public static final String REGISTER_URL = "http://api.app.example/tokenWithPhone";//注册地址
    public static final String CHONGZHI_URL = "http://api.app.example/tokenWithPhone";
    /**
     * LOGIN_URL points at loginin, while UPDATE_URL and IHTTP_LOGIN both resolve to the token
     * endpoint.
     */
    public static final String LOGIN_URL = "http://api.app.example/loginin";//登陆地址
    public static final String UPDATE_URL = "http://api.app.example/token";
    
    /**
     * This is the only endpoint on a different host, so changing BASE_URL does not move it.
     */
    public static final String RECORD_URL = "http://api.legacy.example/sortlist";//记录地址
    public static final String BAICHUAN_URL = "http://api.app.example/BaiChuanlist";
   
    public static final String GOODS_URL = "http://api.app.example/goodsList";//返利商品
    public static final String USERINFO_URL = "http://api.app.example/user";//用户信息
  
    
    public static final String CONVERT_URL = "http://api.app.example/convert";//兑奖
    public static final String SCANHISTORY_URL = "http://api.app.example/views";//查看历史
    /**
     * CHECKNUM_URL, SHOUJIYANZHENG_URL and PHONECERTIFY_URL are three names for the same identify
     * endpoint.
     */
    public static final String CHECKNUM_URL  = "http://api.app.example/identify";//检测手机绑定数
    
    
    public static final String UPDATEEX_URL = "http://api.app.example/version";//版本更新
    /**
     * Same value as DUIHUAN_URL.
     */
    public static final String MYCONVERT_URL = "http://api.app.example/convertApplies";//我的兑换
    public static final String MYORDER_URL = "http://api.app.example/order";//我的订单
    public static final String MALLLIST_URL = "http://api.app.example/malllist";//商城
    public static final String CONVERTGOODS_URL = "http://api.app.example/convertGoods";//奖品
    public static final String REBATEDETAIL_URL = "http://api.app.example/goodsCommission";//商品返利分佣
    public static final String REBATEDETAILEXTRA_URL = "http://api.app.example/goodsFanli";//商品返利分佣天数
    public static final String BILL_URL = "http://api.app.example/moneylog";//账单
    public static final String MALLORDER_URL = "http://api.app.example/mallorder";//商城兑换
    public static final String INVITE_URL = "http://api.app.example/invite";//邀请好友
    
    public static final String YINGYONG_URL = "http://api.app.example/AzSearch";//应用搜索
    public static final String YIJIAN_URL = "http://api.app.example/feedback";//意见反馈
    public static final String PASSWORD_URL = "http://api.app.example/password";//找回密码
    public static final String TOTAOLINK_URL = "http://api.app.example/goodsurl";//淘宝链接
    public static final String SYSTEM_URL = "http://api.app.example/systemConf";//系统配置
    
  
    public static final String PRESENE_URL = "http://api.app.example/adsTask";//活动任务（广告任务）
    public static final String PRESENE_DATI_URL = "http://api.app.example/questionTask";//活动任务（读图答题）
    public static final String PRESENE_TUPIAN_URL = "http://api.app.example/imgtaskupload";//活动任务（拓图赚钱）
 
    public static final String APP_LIST_URL = "http://api.app.example/Azlist";//应用列表
    public static final String SENDTHETASK_URL = "http://api.app.example/Iamadver";//送广告任务
   
    public static final String SHOUJIYANZHENG_URL = "http://api.app.example/identify";//手机认证
    public static final String PHONECERTIFY_URL = "http://api.app.example/identify";//手机认证
    
    public static final String  SIGN_URL = "http://api.app.example/signin";//签到
    public static final String BANNER_URL = "http://api.app.example/banner";//获取首页Banner图
    public static final String TRANSPOND_URL = "http://api.app.example/callbackForWord";
    public static final String DUIHUAN_URL = "http://api.app.example/convertApplies";//兑换
    public static final String UNBIND_URL = "http://api.app.example/unbindOauth";//解绑
    public static final String MALL_TB_NAME2 = "充值中心";//充值中心
    /**
     * Ends with "pid=", so callers must append a pid value before using it.
     */
    public static final String MALL_TB_URL2 = "http://wvs.m.taobao.com?pid=";//天猫外链
    
    
    //接口基地址
    public static final String IHTTP_BASE = "http://api.app.example/";
    //登陆
    public static final String IHTTP_LOGIN = IHTTP_BASE + "token";

    //签到
    public static final String IHTTP_SIGN = IHTTP_BASE + "signin";

    //获取商品分类
    public static final String IHTTP_GOODCATE = IHTTP_BASE + "goodscate";

    //获取商品九块九分类
    public static final String IHTTP_VALNEFEN_GOODCATE = IHTTP_BASE + "goodscatenine";

    //登陆的阿里妈妈API
    public static final String TAOBAO_URL = "http://ai.m.taobao.com?pid=YOUR_TAOKE_PID&unid=";
    //登陆的阿里妈妈API,pid
    public static final String TAOBAO_MM = "YOUR_TAOBAO_MM_PID";
    //拉取任务列表
    public static final String IHTTP_TASKLIST = IHTTP_BASE + "tasklistnew";
    //拉取我的任务
    public static final String IHTTP_MY_TASKS = IHTTP_BASE + "mytasklist";
    //淘宝查找词
    public static final String TAOBAO_FIND_URL = "http://suggest.taobao.com/sug?code=utf-8&callback=&q=";

    //查询手机号段的接口
    public static final String IHTTP_CHECK_PHONE = "http://tcc.taobao.com/cc/json/mobile_tel_segment.htm";

    /**
     * Resolves to the same address as PRESENE_URL, though this one is built from BASE_URL.
     */
    public static final String IHTTP_GUANGGAO_TASK = BASE_URL + "adsTask";//广告任务

    /**
     * Resolves to the same address as PRESENE_DATI_URL.
     */
    public static final String IHTTP_DATI_TASK = BASE_URL + "questionTask";//答题任务

    /**
     * IHTTP_SHIKE_TASK and IHTTP_SHENHE_TASK resolve to the same getTaskInfo endpoint.
     */
    public static final String IHTTP_SHIKE_TASK = BASE_URL + "getTaskInfo";//阅读有奖

    public static final String IHTTP_SHENHE_TASK = BASE_URL + "getTaskInfo";//审核任务

    /**
     * Same address as ZHUANFA_URL.
     */
    public static final String IHTTP_ZHUANFA_TASK = BASE_URL + "getForwordInfo";//转发任务

    public static final String IHTTP_PRAISE_TASK = BASE_URL + "getZanInfo";//获取点赞任务

    public static final String IHTTP_PRAISE = BASE_URL + "ImgClickGood";//点赞接口

    public static final String IHTTP_PRAISE_RANK = BASE_URL + "getImgorder";//点赞任务排行榜

    public static final String IHTTP_PRAISE_RANK_CLICK = BASE_URL + "zanPage";//点赞页

    public static final String IHTTP_PRAISE_CLICK = BASE_URL + "ZanClick";//点赞点击

    
    public static final String ZHUANFA_URL = "http://api.app.example/getForwordInfo";//转发信息
    public static final String TABOBAO_SEARCH_MAIN = "http://search.app.example/taobao/search";//淘宝搜索


    // activity intent参数标识
    public static final String INTENT_URL = "intent_data";
    /**
     * Intent extra keys: the sending and receiving screens must use the same constant for a value
     * to be found.
     */
    public static final String INTENT_COMMON_HINT = "common_hint";
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_LEFTTITLE = "intent_lefttitle";
    public static final String INTENT_PHONENUM = "intent_phonenum";
    //任务ID
    public static final String TASK_ID = "task_id";
    //任务类型
    public static final String TASK_TYPE = "task_type";
    public static final String INTENT_ALIPAY = "intent_alipay";
    public static final String INTENT_BOTTOM_BAR = "intent_bottom_bar";
    public static final String INTENT_SAVE_PICTURE = "intent_save_picture";
    public static final String TASKCOMMIT_CONTENT="task_commit_var";
    public static final String INTENT_MALL = "intent_mall";
    /**
     * Login outcome codes: 0 is failed, 1 is success, 2 is cancelled.
     */
    public static final int LOGIN_FAILED = 0;
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_CANCEL = 2;
    /**
     * Mutable static, so any class can switch debug behaviour at runtime.
     */
    public static  boolean bDebug = false;
    public static  int SORT_SEL = 0;
    /**
     * The four category arrays have the same fixed length and start with every slot empty. Code
     * fills them by index, and clearStringArray empties them again.
     */
    public static String[] MAIN_SORT = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    public static String[] MAIN_SORT_INDEX = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    public static String[] MAIN_SORT_NINE = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    public static String[] MAIN_SORT_NINE_INDEX = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    
    /**
     * The user's session lives in plain static fields. It is lost when the process ends and is
     * shared by every screen in the process.
     */
    public static boolean loginState = false;
    public static String openId = "";
    public static String userName = "";
    public static String userImage = "";
    public static String accessToken = "";
    public static String refreshToken = "";
    /**
     * Status starts as the string "0", not an empty string.
     */
    public static String status = "0";//用户状态
    public static String info = "";//用户备注信息
    public static String expire = "";//授权过期时间

    /**
     * Date pattern in SimpleDateFormat style. It is not final, so assignments elsewhere change
     * formatting everywhere.
     */
    public static String TIME_MODULE1 = "yyyy-MM-dd HH:mm:ss";
    /**
     * Null until some screen assigns it. BaseFragmentActivity plays its transitions on this
     * activity when tabPager is true.
     */
    public static Activity mainPagerActivity = null;
    public static String umengActivity = "";
    public static String topActivity = "";
    public static boolean isBackgroundActivity =false;
    public static String umengParams = "";
    /**
     * Default index is the string "-1", not a number.
     */
    public static String umeng_index= "-1";
    /**
     * Starts true, so the first task-info check sees that an update is needed.
     */
    public static boolean taskInfoNeedUpdate = true;

    /**
     * 逐个清空数组内容，遇到空数组即停止
     * @param str
     */
    public static void clearStringArray( String[] ... str){
    	// A null varargs array or a call with no arguments returns without doing anything.
    	if(str == null || str.length < 1){
    		return;
    	}
    	for(int k=0; k< str.length; k++){
    		// Uses break, not continue: the first null or empty array stops processing. For
    		// example, clearStringArray(a, null, b) clears a and leaves b untouched.
    		if(str [k] == null || str [k].length < 1){
    			break;
    		}
	    	for(int i=0; i< str [k].length; i++){
	    		// Overwrites elements of the caller's array in place. The length is unchanged and
	    		// every slot ends as "".
	    		str [k] [i] = "";
    		}
    	}
    }
}
