/*
 * Turns server reply text into ResponseObject values, with one static converter for each payload
 * type. Most converters follow the same steps. They read "status" and "info" from the top-level
 * JSON object, decode "data" with Gson into the type fixed by a TypeToken, and in a finally block
 * copy whatever was read into a new ResponseObject. The caller therefore gets an object back even
 * after a parse failure, with state -1, an empty description and null data as the defaults. The
 * converters share no state, and each call builds its own parsers. json2SearchResultList instead
 * reads a "result" array of pairs and sets the state itself, and json2ModifyUserBackground keeps
 * "data" as plain text.
 */
package com.valnefen.purchase.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnefen.purchase.bean.AnswerTaskBean;
import com.valnefen.purchase.bean.Apprentice;
import com.valnefen.purchase.bean.ApprenticeInfo;
import com.valnefen.purchase.bean.AttentionMessageDetails;
import com.valnefen.purchase.bean.AudiTaskBean;
import com.valnefen.purchase.bean.Banner;
import com.valnefen.purchase.bean.BillList;
import com.valnefen.purchase.bean.CommentMessageDetails;
import com.valnefen.purchase.bean.EvaluateContentBean;
import com.valnefen.purchase.bean.EvaluateInfoBean;
import com.valnefen.purchase.bean.FansBean;
import com.valnefen.purchase.bean.ForwardTaskBean;
import com.valnefen.purchase.bean.GameTaskBean;
import com.valnefen.purchase.bean.Goods;
import com.valnefen.purchase.bean.IncompleteOrderList;
import com.valnefen.purchase.bean.LuckDrawBean;
import com.valnefen.purchase.bean.LuckyManBean;
import com.valnefen.purchase.bean.MainTips;
import com.valnefen.purchase.bean.MessageTips;
import com.valnefen.purchase.bean.MyTaskList;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.bean.PraiseMessageDetails;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.SearchResult;
import com.valnefen.purchase.bean.ShopSortBean;
import com.valnefen.purchase.bean.ShoppingMainBanner;
import com.valnefen.purchase.bean.ShoppingOrderListBean;
import com.valnefen.purchase.bean.SystemMessageDetails;
import com.valnefen.purchase.bean.TaskBean;
import com.valnefen.purchase.bean.TokenBean;
import com.valnefen.purchase.bean.UserBalance;
import com.valnefen.purchase.bean.UserHomeBean;
import com.valnefen.purchase.bean.UserHomeListBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.bean.VersionUpdate;
import com.valnefen.purchase.interfaces.IConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields and only static converters, so calls never share mutable state through this class.
 */
public class GSONHelper<T> implements IConstants{

	public GSONHelper() {
		super();
	}
	
	/**
	 * 转换01
	 * @param JsonData(String类型数据)
	 * @return ResponseObject
	 */
	public static ResponseObject json2ResponseObject(String JsonData) {
		Gson gson = new Gson();
		// Reads only the envelope fields status and info and never looks at data, so it fits
		// replies where only success or failure and a message matter. The returned ResponseObject
		// is raw, with no payload type.
		ResponseObject ro = new ResponseObject();

		// The defaults mean absent or unreadable: status stays -1 and info stays empty when the
		// key is missing, null, or unreachable because parsing failed earlier.
		int status = -1;
		String info = "";

		ResponseObject root = null;
		try {
			// The constructor throws for text that is not a JSON object, such as a top-level array
			// or truncated text. The catch then leaves both defaults in place.
			JSONObject jsonObject = new JSONObject(JsonData);

			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// keeps status at -1 instead of throwing from getInt.
			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

		} catch (Exception e) {
			// The trace is only printed, and no exception reaches the caller. A caller learns of a
			// failure only through the state and data left in the result.
			e.printStackTrace();
		} finally {
			// Runs after both a normal finish and a caught failure, so the result carries every
			// field read before the failure. For example, a bad info value after "status":1 still
			// yields state 1 with an empty description.
			root = ro;
			ro.setState(status);
			ro.setDescription(info);
		}
		return root;
	}
	
	/**
	 * 转换02
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<List<Banner>>
	 */
	public static ResponseObject<List<Banner>> json2BannerList(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Serves as the template for every Gson converter below. The steps are: parse the
		// envelope, read status, then info, then data, and let the finally block fill the result.
		// Only the TypeToken's type changes from one converter to the next.
		ResponseObject<List<Banner>> mFeedbackBean = new ResponseObject<List<Banner>>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		List<Banner> data = null;
		ResponseObject<List<Banner>> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			// Gson is reached only for a non-null data value. A missing or null data therefore
			// gives a null payload without any decode attempt.
			if (!jsonObject.isNull("data")) {
				// The anonymous TypeToken subclass keeps the full generic type List<Banner>, which
				// erasure would otherwise lose. Without it Gson would not know to build Banner
				// elements and would fall back to generic maps.
				Type gsonType = new TypeToken<List<Banner>>() {
				}.getType();
				// The data value is read as text with getString and then decoded by Gson. If data
				// holds an object where an array is expected, Gson throws. The catch keeps the
				// status and info already read and leaves data null.
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The object is filled in the order state, description, data, always from locals. Each
			// local holds either its default or the last value read before any failure.
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换03
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<TokenBean>
	 */
	public static ResponseObject<TokenBean> json2TokenBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Same envelope handling as json2BannerList, but data is decoded as a single TokenBean
		// object. A JSON array in data makes Gson throw, which leaves the payload null.
		ResponseObject<TokenBean> mFeedbackBean = new ResponseObject<TokenBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		TokenBean data = null;
		ResponseObject<TokenBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			// A reply such as {"status":0,"info":"x","data":null} skips Gson and yields state 0,
			// description x and null data. That is the same payload as a failed decode, so the
			// state and description must be checked to tell the two apart.
			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<TokenBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换04
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<List<TaskBean>>
	 */
	public static ResponseObject<List<TaskBean>> json2TaskListBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as a JSON array of TaskBean objects. Apart from the element type, the steps
		// match json2BannerList.
		ResponseObject<List<TaskBean>> mFeedbackBean = new ResponseObject<List<TaskBean>>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		List<TaskBean> data = null;
		ResponseObject<List<TaskBean>> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<TaskBean>>() {
				}.getType();
				// Gson turns an empty JSON array into an empty list, not null. A null list here
				// therefore means data was absent, null or could not be decoded.
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换05
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<UserInfoBean>
	 */
	public static ResponseObject<UserInfoBean> json2UserInfoBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one UserInfoBean. Gson fills fields by matching JSON keys. Keys with no
		// matching field are skipped and missing keys leave field defaults, so a partial object
		// still decodes.
		ResponseObject<UserInfoBean> mFeedbackBean = new ResponseObject<UserInfoBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		UserInfoBean data = null;
		ResponseObject<UserInfoBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<UserInfoBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换06
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<AnswerTaskBean>
	 */
	public static ResponseObject<AnswerTaskBean> json2AnswerTaskBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one AnswerTaskBean, following the same read order: status, then info,
		// then data.
		ResponseObject<AnswerTaskBean> mFeedbackBean = new ResponseObject<AnswerTaskBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		AnswerTaskBean data = null;
		ResponseObject<AnswerTaskBean> root = null;
		try {
			// Each call creates its own Gson and JSONObject, and nothing is cached between calls.
			// Concurrent calls share no parser state here.
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<AnswerTaskBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换07
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<ForwardTaskBean>
	 */
	public static ResponseObject<ForwardTaskBean> json2ForwardTaskBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one ForwardTaskBean, following the same envelope steps as the converters
		// above.
		ResponseObject<ForwardTaskBean> mFeedbackBean = new ResponseObject<ForwardTaskBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		ForwardTaskBean data = null;
		ResponseObject<ForwardTaskBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			// A status that getInt cannot turn into a number throws at once. Info and data are
			// then never read, so the result is state -1, an empty description and null data.
			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<ForwardTaskBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换08
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<AudiTaskBean>
	 */
	public static ResponseObject<AudiTaskBean> json2AudiTaskBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one AudiTaskBean, following the same envelope steps.
		ResponseObject<AudiTaskBean> mFeedbackBean = new ResponseObject<AudiTaskBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		AudiTaskBean data = null;
		ResponseObject<AudiTaskBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<AudiTaskBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// root is assigned inside finally so that the single return below serves both the
			// normal path and the failed path, and both return the same object.
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换09
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<GameTaskBean>
	 */
	public static ResponseObject<GameTaskBean> json2GameTaskBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one GameTaskBean. The object returned to the caller is created here,
		// before any parsing begins.
		ResponseObject<GameTaskBean> mFeedbackBean = new ResponseObject<GameTaskBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		GameTaskBean data = null;
		ResponseObject<GameTaskBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			// Only a present, non-null data value reaches the TypeToken and Gson. Otherwise the
			// payload stays at its initial null.
			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<GameTaskBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换10
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<List<UserHomeListBean>>
	 */
	public static ResponseObject<List<UserHomeListBean>> json2UserHomeListBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as a JSON array of UserHomeListBean elements. The list type is captured by
		// the TypeToken below.
		ResponseObject<List<UserHomeListBean>> mFeedbackBean = new ResponseObject<List<UserHomeListBean>>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		List<UserHomeListBean> data = null;
		ResponseObject<List<UserHomeListBean>> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<UserHomeListBean>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换11
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<UserHomeBean>
	 */
	public static ResponseObject<UserHomeBean> json2UserHomeBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one UserHomeBean, not a list, so the reply's data must be a JSON object
		// for the payload to be filled.
		ResponseObject<UserHomeBean> mFeedbackBean = new ResponseObject<UserHomeBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		UserHomeBean data = null;
		ResponseObject<UserHomeBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<UserHomeBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换12
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<List<EvaluateInfoBean>>
	 */
	public static ResponseObject<List<EvaluateInfoBean>> json2TaskEvaluateInfoBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Despite the name, data is decoded as a JSON array, giving a List<EvaluateInfoBean>. A
		// single object in data would fail to decode and leave the payload null.
		ResponseObject<List<EvaluateInfoBean>> mFeedbackBean = new ResponseObject<List<EvaluateInfoBean>>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		List<EvaluateInfoBean> data = null;
		ResponseObject<List<EvaluateInfoBean>> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<EvaluateInfoBean>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换13
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<ShoppingOrderListBean>
	 */
	public static ResponseObject<ShoppingOrderListBean> json2ShoppingOrderList(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one ShoppingOrderListBean object rather than as a JSON array, because
		// the TypeToken names the bean type itself.
		ResponseObject<ShoppingOrderListBean> mFeedbackBean = new ResponseObject<ShoppingOrderListBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		ShoppingOrderListBean data = null;
		ResponseObject<ShoppingOrderListBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<ShoppingOrderListBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换14
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<IncompleteOrderList>
	 */
	public static ResponseObject<IncompleteOrderList> json2IncompleteOrderList(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one IncompleteOrderList object, following the same envelope steps.
		ResponseObject<IncompleteOrderList> mFeedbackBean = new ResponseObject<IncompleteOrderList>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		IncompleteOrderList data = null;
		ResponseObject<IncompleteOrderList> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<IncompleteOrderList>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换15
	 * @param content(String类型数据)
	 * @return ResponseObject<VersionUpdate>
	 */
	public static ResponseObject<VersionUpdate> json2VersionUpdate(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one VersionUpdate object. The parameter name differs from the earlier
		// converters, but the input is the same kind of JSON reply text.
		ResponseObject<VersionUpdate> mFeedbackBean = new ResponseObject<VersionUpdate>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		VersionUpdate data = null;
		ResponseObject<VersionUpdate> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<VersionUpdate>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换16
	 * @param content(String类型数据)
	 * @return ResponseObject<MyTaskList>
	 */
	public static ResponseObject<MyTaskList> json2MyTaskList(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one MyTaskList object, following the same envelope steps.
		ResponseObject<MyTaskList> mFeedbackBean = new ResponseObject<MyTaskList>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		MyTaskList data = null;
		ResponseObject<MyTaskList> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<MyTaskList>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换17
	 * @param content(String类型数据)
	 * @return ResponseObject<List<PraiseDataBean>>
	 */
	public static ResponseObject<List<PraiseDataBean>> json2PraiseDataBean(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as a List<PraiseDataBean>. json2PraiseRankBean further down decodes the
		// same type with identical steps.
		ResponseObject<List<PraiseDataBean>> mFeedbackBean = new ResponseObject<List<PraiseDataBean>>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		List<PraiseDataBean> data = null;
		ResponseObject<List<PraiseDataBean>> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<PraiseDataBean>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换18
	 * @param content(String类型数据)
	 * @return ResponseObject<List<FansBean>>
	 */
	public static ResponseObject<List<FansBean>> json2FansBean(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as a JSON array of FansBean elements. An empty array gives an empty list
		// with the reply's state.
		ResponseObject<List<FansBean>> mFeedbackBean = new ResponseObject<List<FansBean>>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		List<FansBean> data = null;
		ResponseObject<List<FansBean>> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<FansBean>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换19
	 * @param content(String类型数据)
	 * @return ResponseObject<BillList>
	 */
	public static ResponseObject<BillList> json2BillList(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one BillList object. A malformed data value keeps the status and info
		// already read.
		ResponseObject<BillList> mFeedbackBean = new ResponseObject<BillList>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		BillList data = null;
		ResponseObject<BillList> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<BillList>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换20
	 * @param content(String类型数据)
	 * @return ResponseObject<UserBalance>
	 */
	public static ResponseObject<UserBalance> json2UserBalance(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one UserBalance object, following the same envelope steps.
		ResponseObject<UserBalance> mFeedbackBean = new ResponseObject<UserBalance>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		UserBalance data = null;
		ResponseObject<UserBalance> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<UserBalance>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换21
	 * @param content(String类型数据)
	 * @return ResponseObject<ApprenticeInfo>
	 */
	public static ResponseObject<ApprenticeInfo> json2ApprenticeInfo(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one ApprenticeInfo object. Compare json2ApprenticeList, which expects an
		// array of Apprentice instead.
		ResponseObject<ApprenticeInfo> mFeedbackBean = new ResponseObject<ApprenticeInfo>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		ApprenticeInfo data = null;
		ResponseObject<ApprenticeInfo> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<ApprenticeInfo>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换22
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<LuckDrawBean>
	 */
	public static ResponseObject<LuckDrawBean> json2LuckDrawBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one LuckDrawBean object, following the same envelope steps.
		ResponseObject<LuckDrawBean> mFeedbackBean = new ResponseObject<LuckDrawBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		LuckDrawBean data = null;
		ResponseObject<LuckDrawBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<LuckDrawBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"), gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换23
	 * @param content(String类型数据)
	 * @return ResponseObject<LuckyManBean>
	 */
	public static ResponseObject<LuckyManBean> getLuckyMan(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one LuckyManBean. It works the same way as the json2 converters despite
		// its get prefix.
		ResponseObject<LuckyManBean> mFeedbackBean = new ResponseObject<LuckyManBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		LuckyManBean data = null;
		ResponseObject<LuckyManBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<LuckyManBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换24
	 * @param content(String类型数据)
	 * @return ResponseObject<List<Apprentice>>
	 */
	public static ResponseObject<List<Apprentice>> json2ApprenticeList(String content) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as a JSON array of Apprentice elements into a List<Apprentice>.
		ResponseObject<List<Apprentice>> mFeedbackBean = new ResponseObject<List<Apprentice>>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		List<Apprentice> data = null;
		ResponseObject<List<Apprentice>> root = null;
		try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<Apprentice>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换25
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<EvaluateContentBean>
	 */
	public static ResponseObject<EvaluateContentBean> json2EvaluateContentBean(String JsonData) {
		// 创建Gson类
		Gson gson = new Gson();
		// Decodes data as one EvaluateContentBean object, following the same envelope steps.
		ResponseObject<EvaluateContentBean> mFeedbackBean = new ResponseObject<EvaluateContentBean>();

		// 通过Gson解析数据
		int status = -1;
		String info = "";
		EvaluateContentBean data = null;
		ResponseObject<EvaluateContentBean> root = null;
		try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<EvaluateContentBean>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
		return root;
	}
	
	/**
	 * 转换26
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<List<PraiseDataBean>>
	 */
    public static ResponseObject<List<PraiseDataBean>> json2PraiseRankBean(String JsonData) {
        // 创建Gson类
        Gson gson = new Gson();
        // Same type and steps as json2PraiseDataBean: data is decoded as a List<PraiseDataBean>.
        ResponseObject<List<PraiseDataBean>> mFeedbackBean = new ResponseObject<List<PraiseDataBean>>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        List<PraiseDataBean> data = null;
        ResponseObject<List<PraiseDataBean>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<PraiseDataBean>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换27
	 * @param JsonData(String类型数据)
	 * @return ResponseObject<List<ShopSortBean>>
	 */
    public static ResponseObject<List<ShopSortBean>> json2ShopSortBean(String JsonData) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as a JSON array of ShopSortBean elements.
        ResponseObject<List<ShopSortBean>> mFeedbackBean = new ResponseObject<List<ShopSortBean>>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        List<ShopSortBean> data = null;
        ResponseObject<List<ShopSortBean>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(JsonData);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<ShopSortBean>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换28
	 * @param content(String类型数据)
	 * @return ResponseObject<List<SystemMessageDetails>>
	 */
    public static ResponseObject<List<SystemMessageDetails>> json2SystemMessageDetails(String content) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as a List<SystemMessageDetails>. A null or missing data gives a null list,
        // not an empty one.
        ResponseObject<List<SystemMessageDetails>> mFeedbackBean = new ResponseObject<List<SystemMessageDetails>>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        List<SystemMessageDetails> data = null;
        ResponseObject<List<SystemMessageDetails>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<SystemMessageDetails>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换29
	 * @param content(String类型数据)
	 * @return ResponseObject<List<CommentMessageDetails>>
	 */
    public static ResponseObject<List<CommentMessageDetails>> json2CommentMessageDetails(String content) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as a List<CommentMessageDetails>, following the same envelope steps.
        ResponseObject<List<CommentMessageDetails>> mFeedbackBean = new ResponseObject<List<CommentMessageDetails>>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        List<CommentMessageDetails> data = null;
        ResponseObject<List<CommentMessageDetails>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<CommentMessageDetails>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换30
	 * @param content(String类型数据)
	 * @return ResponseObject<List<PraiseMessageDetails>>
	 */
    public static ResponseObject<List<PraiseMessageDetails>> json2PraiseMessageDetails(String content) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as a List<PraiseMessageDetails>, following the same envelope steps.
        ResponseObject<List<PraiseMessageDetails>> mFeedbackBean = new ResponseObject<List<PraiseMessageDetails>>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        List<PraiseMessageDetails> data = null;
        ResponseObject<List<PraiseMessageDetails>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<PraiseMessageDetails>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换31
	 * @param content(String类型数据)
	 * @return ResponseObject<List<AttentionMessageDetails>>
	 */
    public static ResponseObject<List<AttentionMessageDetails>> json2AttentionMessageDetails(String content) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as a List<AttentionMessageDetails>, following the same envelope steps.
        ResponseObject<List<AttentionMessageDetails>> mFeedbackBean = new ResponseObject<List<AttentionMessageDetails>>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        List<AttentionMessageDetails> data = null;
        ResponseObject<List<AttentionMessageDetails>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<AttentionMessageDetails>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换32
	 * @param content(String类型数据)
	 * @return ResponseObject<MessageTips>
	 */
    public static ResponseObject<MessageTips> json2MessageTips(String content) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as one MessageTips object rather than as a list.
        ResponseObject<MessageTips> mFeedbackBean = new ResponseObject<MessageTips>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        MessageTips data = null;
        ResponseObject<MessageTips> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<MessageTips>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换33
	 * @param content(String类型数据)
	 * @return ResponseObject<List<Goods>>
	 */
    public static ResponseObject<List<Goods>> json2GoodsList(String content) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as a JSON array of Goods elements into a List<Goods>.
        ResponseObject<List<Goods>> mFeedbackBean = new ResponseObject<List<Goods>>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        List<Goods> data = null;
        ResponseObject<List<Goods>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<Goods>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换34
	 * @param content(String类型数据)
	 * @return ResponseObject<List<ShoppingMainBanner>>
	 */
    public static ResponseObject<List<ShoppingMainBanner>> json2ShoppingBanner(String content) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as a List<ShoppingMainBanner>, with the same steps as json2BannerList but a
        // different element type.
        ResponseObject<List<ShoppingMainBanner>> mFeedbackBean = new ResponseObject<List<ShoppingMainBanner>>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        List<ShoppingMainBanner> data = null;
        ResponseObject<List<ShoppingMainBanner>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<List<ShoppingMainBanner>>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换35
	 * @param content(String类型数据)
	 * @return ResponseObject<List<SearchResult>>
	 */
    public static ResponseObject<List<SearchResult>> json2SearchResultList(String content) {
       
        // Uses no Gson and no envelope. It reads a top-level "result" key and sets the state
        // itself: 0 when result is missing or null, 1 after every row is read, and -1 when
        // anything throws. Info is never assigned, so the description is always empty.
        ResponseObject<List<SearchResult>> mFeedbackBean = new ResponseObject<List<SearchResult>>();

        int status = -1;
        String info = "";
        List<SearchResult> data = null;
        ResponseObject<List<SearchResult>> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			// The early return leaves from inside try, but the finally block still runs. It writes
			// state 0 and null data into this same object before the caller receives it.
			if (jsonObject.isNull("result")) {
				status = 0;
				return mFeedbackBean;
			}

			// getJSONArray throws when result is present but not an array, for example a string.
			// That gives state -1 and null data.
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			List<SearchResult> results = new ArrayList<SearchResult>();
			// a failure inside the loop keeps the items read so far
			data = results;
			// Each element of result must itself be an array with at least two entries. For
			// {"result":[["shoes",12]]} the single row yields name "shoes" and count "12", and the
			// state becomes 1.
			for (int i = 0; i < jsonArray.length(); i++) {
				SearchResult item = new SearchResult();
				// Index 0 of the row becomes the name and index 1 the count, each turned into text
				// with toString. If a row has only one entry, get(1) throws after the name is set,
				// and that half-filled item is not added to the list.
				item.setGoodsName(jsonArray.getJSONArray(i).get(0).toString());
				item.setGoodsCount(jsonArray.getJSONArray(i).get(1).toString());
				results.add(item);
			}
			// Reached only when the loop finishes, so a list cut short by a bad row comes back
			// with state -1.
			status = 1;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    
    /**
	 * 转换36
	 * @param content(String类型数据)
	 * @return ResponseObject<MainTips>
	 */
    public static ResponseObject<MainTips> json2MainTips(String content) {
        // 创建Gson类
        Gson gson = new Gson();
        // Decodes data as one MainTips object, following the same envelope steps as the Gson
        // converters.
        ResponseObject<MainTips> mFeedbackBean = new ResponseObject<MainTips>();

        // 通过Gson解析数据
        int status = -1;
        String info = "";
        MainTips data = null;
        ResponseObject<MainTips> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {
				Type gsonType = new TypeToken<MainTips>() {
				}.getType();
				data = gson.fromJson(jsonObject.getString("data"),
						gsonType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
    
    /**
	 * 转换37
	 * @param content(String类型数据)
	 * @return ResponseObject<String>
	 */
    public static ResponseObject<String> json2ModifyUserBackground(String content) {
       
        // Follows the same envelope steps but does not decode data. The payload is the text of
        // data as read by getString.
        ResponseObject<String> mFeedbackBean = new ResponseObject<String>();

        int status = -1;
        String info = "";
        String data = null;
        ResponseObject<String> root = null;
        try {
			JSONObject jsonObject = new JSONObject(content);

			if (!jsonObject.isNull("status"))
				status = jsonObject.getInt("status");

			if (!jsonObject.isNull("info"))
				info = jsonObject.getString("info");

			if (!jsonObject.isNull("data")) {				
				// For a string value in data, the payload is that string unchanged. A missing or
				// null data leaves the payload null.
				data = jsonObject.getString("data");
			} 

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			root = mFeedbackBean;
			mFeedbackBean.setState(status);
			mFeedbackBean.setDescription(info);
			mFeedbackBean.setData(data);
		}
        return root;
    }
}
