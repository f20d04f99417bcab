/*
 * Turns server JSON replies into ResponseObject wrappers, with most static methods handling one
 * payload type. Each method reads the envelope with org.json, copying status into state and info
 * into description. It then passes the string form of data to Gson together with a TypeToken for
 * the expected type. The defaults are state -1, an empty description and null data, or 0 for the
 * message count. They stand whenever a field is absent, JSON null or unparsable, and the finally
 * block writes whatever was gathered, so callers should check state before using data.
 */
package com.valnefen.purchase.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnefen.purchase.bean.Banner;
import com.valnefen.purchase.bean.GoodsBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.ShoppingSortBean;
import com.valnefen.purchase.bean.SystemConfigInfo;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GameTask;
import com.valnefen.purchase.model.MessageType;
import com.valnefen.purchase.model.NewHintInfo;
import com.valnefen.purchase.model.PraiseMessageEntity;
import com.valnefen.purchase.model.Radio;
import com.valnefen.purchase.model.SystemMessageEntity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * All methods are static and build their own Gson and ResponseObject per call, sharing nothing
 * between calls.
 */
public class GSonHelper implements IConstants {

    private static final String TAG = "GSonHelper";

    /**
     * Parses a reply whose data is a single JSON object into SystemConfigInfo. For example,
     * {"status":1,"info":"ok","data":{...}} yields state 1, description "ok" and a filled config,
     * while {"status":0} yields state 0, description "" and null data.
     */
    public static ResponseObject<SystemConfigInfo> json2SystemConfig(String json) {
        Gson gson = new Gson();
        ResponseObject<SystemConfigInfo> responseObject = new ResponseObject();
        // -1 marks that no status was read, either because the key was missing or because the text
        // was not valid JSON.
        int state = -1;
        String info = "";
        SystemConfigInfo data = null;
        try {
            // Throws for malformed or null input, which jumps to the catch block with all three
            // defaults untouched.
            JSONObject jsonO = new JSONObject(json);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // keeps the default.
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                // The anonymous TypeToken subclass records the full target type so Gson knows
                // which class to build.
                Type gsonType = new TypeToken<SystemConfigInfo>() {
                }.getType();
                // Gson parses the string form of the data value. If it does not fit
                // SystemConfigInfo, Gson throws and data stays null, while the state and info
                // already read are kept.
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * Same envelope handling as json2SystemConfig, with NewHintInfo as the data type; missing or
     * broken data gives null data.
     */
    public static ResponseObject<NewHintInfo> json2NewHint(String json) {
        Gson gson = new Gson();
        ResponseObject<NewHintInfo> responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        NewHintInfo data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<NewHintInfo>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * Expects data to be a JSON array of banners. An empty array gives an empty list, while a
     * missing or null data key gives null, so callers must tell the two apart.
     */
    public static ResponseObject<List<Banner>> json2Banner(String json) {
        Gson gson = new Gson();
        ResponseObject<List<Banner>> responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        List<Banner> data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                // The anonymous subclass keeps the List<Banner> element type at runtime, which a
                // plain List class could not carry past erasure; without it Gson would fill the
                // list with generic maps instead of Banner objects.
                Type gsonType = new TypeToken<List<Banner>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * Parses a list of GoodsBean from data. For example, {"status":1,"data":[{...},{...}]} gives
     * state 1, description "" because info is absent, and a two-element list.
     */
    public static ResponseObject<List<GoodsBean>> json2Goods(String json) {
        Gson gson = new Gson();
        ResponseObject<List<GoodsBean>> responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        List<GoodsBean> data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<GoodsBean>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * Parses a list of ShoppingSortBean. Status and info are read before data, so a bad data array
     * still leaves them set on the result.
     */
    public static ResponseObject<List<ShoppingSortBean>> json2ShoppingSort(String json) {
        Gson gson = new Gson();
        ResponseObject<List<ShoppingSortBean>> responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        List<ShoppingSortBean> data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<ShoppingSortBean>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * Parses a list of Radio items with the same fallbacks as the other list methods: state -1,
     * description "" and data null.
     */
    public static ResponseObject<List<Radio>> json2RadioList(String json){
        Gson gson = new Gson();
        ResponseObject<List<Radio>> responseObject = new ResponseObject<>();
        int state = -1;
        String info = "";
        List<Radio> data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<Radio>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * Reads only status and info; data is never set on the returned object here, so callers get
     * just the outcome of the request.
     */
    public static ResponseObject json2Response(String json) {
        Gson gson = new Gson();
        ResponseObject responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
        }
        return responseObject;
    }


    /**
     * 将json转换为系统消息类型的列表数据
     *
     * @param json json数据串
     * @return 系统消息类型的ArrayList数据
     */
    public static ResponseObject<List<MessageType>> json2MessageTypes(String json) {
        Gson gson = new Gson();
        ResponseObject<List<MessageType>> responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        List<MessageType> data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<MessageType>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }


    /**
     * json串转换成消息实体对象
     *
     * @param json json数据串
     * @return 消息实体对象
     */
    public static ResponseObject<SystemMessageEntity> json2MessageEntity(String json) {
        Gson gson = new Gson();
        ResponseObject<SystemMessageEntity> responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        SystemMessageEntity data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<SystemMessageEntity>() {
                }.getType();
                // Data is read as a single object, not a list, so a JSON array in data makes Gson
                // throw and leaves data null.
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * json串换成点赞消息实体对象
     *
     * @param json 点赞消息json数据串
     * @return 消息对象
     */
    public static ResponseObject<PraiseMessageEntity> json2PraiseMessageEntity(String json) {
        Gson gson = new Gson();
        ResponseObject<PraiseMessageEntity> responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        PraiseMessageEntity data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<PraiseMessageEntity>() {
                }.getType();
                // Only the data value is handed to Gson, so the PraiseMessageEntity fields must
                // sit directly inside data, not one level deeper.
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * json串换成任务对象
     *
     * @param json json数据串
     * @return 任务对象
     */
    public static ResponseObject<GameTask> json2GameTask(String json) {
        Gson gson = new Gson();
        ResponseObject<GameTask> responseObject = new ResponseObject();
        int state = -1;
        String info = "";
        GameTask data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<GameTask>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }

    /**
     * json串换成消息数
     *
     * @param json 消息数json数据串
     * @return 消息数
     */
    public static ResponseObject<Integer> json2MessageCount(String json) {
        Gson gson = new Gson();
        ResponseObject<Integer> responseObject = new ResponseObject<>();
        int state = -1;
        String info = "";
        // Unlike the other methods, the fallback is 0 rather than null because data is a primitive
        // int. A missing, null or non-numeric count therefore reads as 0 and cannot be told apart
        // from a real zero.
        int data = 0;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("status")) {
                state = jsonO.getInt("status");
            }
            if (!jsonO.isNull("info")) {
                info = jsonO.getString("info");
            }
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<Integer>() {
                }.getType();
                // Gson returns an Integer that is unboxed into data. A non-numeric value such as
                // "abc" throws and is caught, leaving 0. An empty string makes Gson return null,
                // whose unboxing also throws and is caught the same way.
                data = (Integer) gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }
        return responseObject;
    }
}
