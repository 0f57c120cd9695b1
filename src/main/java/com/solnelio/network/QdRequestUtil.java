/*
 * Builds the parameter maps for the app's HTTP POST requests. Each public make method puts its
 * call-specific fields into a TreeMap, so they come out in ascending key order, and hands that map
 * to makePostData. makePostData first adds device, app and network fields read from MyApplication,
 * PhoneUtil, DeviceUtil and Hawk storage, then merges in the caller's fields and returns the
 * result. Some builders also add an encrypted field, usually named data, from one of the encode
 * methods. Each of those builds a JSON object stamped with the current time in seconds, encrypts
 * it with MyScret.des3EncodeECB using a key taken from a string literal, and Base64 encodes the
 * result.
 */
package com.solnelio.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Size;

import com.orhanobut.hawk.Hawk;
import com.solnelio.log.LogUtil;
import com.solnelio.utils.DeviceUtil;
import com.solnelio.utils.LocalNetworkInfo;
import com.solnelio.utils.PhoneUtil;
import com.solnelio.utils.ToolUtil;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.javascript.MyApplication;
import org.json.JSONObject;

public class QdRequestUtil {
    private static final String PARAM_REPORT_TYPE = "report_type";//类型
    private static final String PARAM_RES_URL = "res_url";//视频级的url
    private static final String PARAM_RES_REFERER = "res_referer";//页面url
    private static final String PARAM_RES_ID = "res_id";//资源id
    private static final String PARAM_NAME_WORD = "word";
    private static final String PARAM_NAME_COUNT = "num";
    private static final String PARAM_NAME_CATE = "cate";
    private static final String PARAM_NAME_RANK = "rank";
    private static final String PARAM_NAME_APP_ID = "id";
    private static final String PARAM_NAME_ITEMID = "item_id";
    private static final String PARAM_NAME_CANCEL = "cancel";
    private static final String PARAM_NAME_PAGESIZE = "pagesize";
    private static final String PARAM_NAME_PAGE = "pageNum";
    private static final String PARAM_NAME_LAN = "lan";
    private static final String PARAM_NAME_DIRECTION = "direction";
    /**
     * Direction values: makeFeedListData sends up when fresh is true and down otherwise.
     */
    private static final String PARAM_DIRECTION_UP = "up";
    private static final String PARAM_DIRECTION_DOWN = "down";
    private static final String PARAM_NAME_STARTID = "cid_start";
    private static final String PARAM_NAME_PAGEFROM = "cf";
    private static final String PARAM_NAME_CTYPE = "ctype";
    private static final String PARAM_NAME_META = "meta";
    private static final String PARAM_NAME_LOCATION = "location";
    private static final String PARAM_NAME_SOURCE = "source";
    private static final String PARAM_NAME_KW = "kw";
    /**
     * Key used only by makeUserIdData; it is a different request field from the uid key that the
     * reward and account builders send.
     */
    private static final String USERID = "userId";
    private static final String PARAM_NAME_FROM = "from";

    // Orders name/value pairs by name; null entries compare as equal
    static final Comparator<NameValue> gComparator = new Comparator<NameValue>() {
        @Override
        public int compare(NameValue left, NameValue right) {
            // Names are compared with String.compareTo, which is case-sensitive by UTF-16 value,
            // so a name such as "Zone" sorts before "app". If either pair is null the result is 0,
            // and that pair stays wherever the sort leaves it.
            if (left != null && right != null) {
                return left.name.compareTo(right.name);
            }
            return 0;
        }
    };

    /**
     * Sends only uid on top of the common fields from makePostData.
     */
    public static Map<String, String> makeUid(String uid) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        return makePostData(params);
    }

    /**
     * The data value comes from encodeDestroyAccountParams. If encoding fails it is an empty
     * string, and the map still carries the plain uid.
     */
    public static Map<String, String> makeDestroyAccount(String uid) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("data", encodeDestroyAccountParams(uid));
        return makePostData(params);
    }

    /**
     * grade is turned into text by concatenation, e.g. 3 becomes "3". money is passed through
     * unchanged, and nothing here checks its format.
     */
    public static Map<String, String> makeWithdraw(String uid, String money,int grade) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("money", money);
        params.put("grade", grade+"");
        return makePostData(params);
    }

    /**
     * Carries the encodeDestroyAccountParams payload (uid plus the current second) under the key
     * date.
     */
    public static Map<String, String> makeCanExchangeFlow(String uid) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("date", encodeDestroyAccountParams(uid));
        return makePostData(params);
    }

    /**
     * TreeMap accepts null values, so a missing name, phone or address is handed to makePostData
     * as null rather than dropped.
     */
    public static Map<String, String> makeExchange(String uid, String name,String phone,String address) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", address);

        return makePostData(params);
    }

    public static Map<String, String> makeShareInfo(String uid, String type) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("type", type);
        return makePostData(params);
    }

    public static Map<String, String> makeGIAnswer(String uid, String qid, String qaid) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("qid", qid);
        params.put("qaid", qaid);
        return makePostData(params);
    }

    /**
     * task_id is sent both in plain form and inside the encrypted data payload from
     * encodeDailyRewardParams, together with uid and the current time in seconds.
     */
    public static Map<String, String> makeDailyReward(String uid, String taskId) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("task_id", taskId);
        params.put("data", encodeDailyRewardParams(uid, taskId));
        return makePostData(params);
    }

    /**
     * Put order does not matter here: the TreeMap yields type before uid whatever order they were
     * added in.
     */
    public static Map<String, String> makeHomePageData(String uid, String type) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("type", type);
        params.put("uid", uid);
        return makePostData(params);
    }

    public static Map<String, String> makeLotteryPageData(String uid) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        return makePostData(params);
    }


    /**
     * An empty or null word adds nothing, so the request then carries only the common fields from
     * makePostData.
     */
    public static Map<String, String> makeSearchFeedListData(String word) {
        Map<String, String> params = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(word)) {
            params.put(PARAM_NAME_WORD, word);
        }
        return makePostData(params);
    }

    public static Map<String, String> requestNewUserRedPacket(String id) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", id);
        return makePostData(params);
    }

    /**
     * isSubmit is always "1", while the four optional arguments are added only when non-empty. The
     * encrypted data field is built from uid and type alone, so sdk_type, action, taskid and
     * pkg_name travel only in plain form. Example: with sdkType and action given and the other two
     * empty, the keys come out as action, data, isSubmit, sdk_type, type, uid.
     */
    public static Map<String, String> makeAddGoldData(String id, String type,
                                                      String sdkType,
                                                      String action,
                                                      String taskId,
                                                      String pkgName) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("type", type);
        params.put("uid", id);
        params.put("isSubmit", "1");
        if (!TextUtils.isEmpty(sdkType)) {
            params.put("sdk_type", sdkType);//广告类型
        }
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        if (!TextUtils.isEmpty(taskId)) {
            params.put("taskid", taskId);//任务的id
        }
        if (!TextUtils.isEmpty(pkgName)) {
            params.put("pkg_name", pkgName);//包名
        }
        params.put("data", encodeParams(id, type));
        return makePostData(params);
    }

    /**
     * play_time is sent as given and also sealed inside data by encodeCmGameAddGoldParams, along
     * with uid and the current time.
     */
    public static Map<String, String> makeCMGameAddGold(String id, String playTime) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", id);
        params.put("play_time", playTime);
        params.put("data", encodeCmGameAddGoldParams(id,playTime));
        return makePostData(params);
    }

    public static Map<String, String> makeAdTypeData(String id, String type) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("type", type);
        params.put("uid", id);
        return makePostData(params);
    }

    public static Map<String, String> makeAppConfigData(String id) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", id);
        return makePostData(params);
    }

    /**
     * limit is always "0" for this request.
     */
    public static Map<String, String> makePageAdData(String id) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", id);
        params.put("limit", "0");
        return makePostData(params);
    }

    /**
     * Empty arguments are left out of the plain fields. encodeParams still writes uid into the
     * JSON whenever id is non-null, even when it is empty, and adds type and electricity only when
     * they are non-empty.
     */
    public static Map<String, String> makeUpdateRechargeData(String id, String type,String electricity) {
        Map<String, String> params = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(id)) {
            params.put("uid", id);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(electricity)) {
            params.put("electricity", electricity);
        }
        params.put("data", encodeParams(id, type,electricity));
        return makePostData(params);
    }

    /**
     * Each flow value appears in both the plain fields and the JSON only when non-empty. uid is
     * dropped from the plain fields when empty but still written into the JSON when non-null.
     */
    public static Map<String, String> makeUpdateFlowData(String id, String mobileFlow,String wifiFlow) {
        Map<String, String> params = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(id)) {
            params.put("uid", id);
        }
        if (!TextUtils.isEmpty(mobileFlow)) {
            params.put("mobile_flow", mobileFlow);
        }
        if (!TextUtils.isEmpty(wifiFlow)) {
            params.put("wifi_flow", wifiFlow);
        }
        params.put("data", encodeFlowParams(id, mobileFlow,wifiFlow));
        return makePostData(params);
    }
    /**
     * Serializes uid, the non-empty flow values and the current time to JSON, encrypts the UTF-8
     * bytes with MyScret.des3EncodeECB and Base64 encodes the ciphertext. Any exception in these
     * steps is caught, and the method then returns an empty string.
     */
    public static String encodeFlowParams(String id, String mobileFlow,String wifiFlow) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", id);
            if (!TextUtils.isEmpty(mobileFlow)) {
                jsonObject.put("mobile_flow", mobileFlow);
            }
            if (!TextUtils.isEmpty(wifiFlow)) {
                jsonObject.put("wifi_flow", wifiFlow);
            }
            // Integer division truncates to whole seconds, e.g. 1000123456789 ms gives
            // "1000123456". Two calls within the same second therefore carry the same time value.
            jsonObject.put("time", (System.currentTimeMillis() / 1000) + "");
            byte[] key = "YOUR_DES3_KEY".getBytes();
            // The JSON text is converted with an explicit UTF-8 charset, so non-ASCII values
            // produce the same plaintext bytes on every device.
            byte[] encryptedData = MyScret.des3EncodeECB(key, jsonObject.toString().getBytes("UTF-8"));
            // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline, so
            // the returned string contains newlines unless the caller removes them.
            String es = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            // In debug builds the ciphertext is decrypted back and the recovered JSON is logged,
            // which confirms the round trip with the same key.
            if (MyApplication.isDebug && (encryptedData != null)) {
                byte[] deData = MyScret.des3DecodeECB(key, encryptedData);
                LogUtil.d("QdRequestUtil", "dncodeECB =  " + new String(deData, "UTF-8")
                        + " uid = " + id + " mobile = " + mobileFlow + " wifi = "+ wifiFlow);
            }
            // This log call is not gated by isDebug here; whether it prints depends on LogUtil.
            LogUtil.d("QdRequestUtil", "encodeECB =  " + es + " uid = " + id + " mobile = "
                    + mobileFlow + " wifi = "+ wifiFlow);
            return es;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. The shown callers put this empty string into their
        // payload field and still build the request.
        return "";
    }

    /**
     * Same pipeline as encodeFlowParams, with type and electricity as the optional fields;
     * makeUpdateRechargeData uses it.
     */
    public static String encodeParams(String id, String type,String electricity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", id);
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type);
            }
            if (!TextUtils.isEmpty(electricity)) {
                jsonObject.put("electricity", electricity);
            }
            jsonObject.put("time", (System.currentTimeMillis() / 1000) + "");
            byte[] key = "YOUR_DES3_KEY".getBytes();
            byte[] encryptedData = MyScret.des3EncodeECB(key, jsonObject.toString().getBytes("UTF-8"));
            String es = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            if (MyApplication.isDebug && (encryptedData != null)) {
                byte[] deData = MyScret.des3DecodeECB(key, encryptedData);
                LogUtil.d("QdRequestUtil", "dncodeECB =  " + new String(deData, "UTF-8")
                        + " uid = " + id + " type = " + type);
            }
            LogUtil.d("QdRequestUtil", "encodeECB =  " + es + " uid = " + id + " type = " + type);
            return es;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike the three-argument overload, type is put without an emptiness check. An empty type is
     * written as "", while a null one leaves no type key, because org.json's put removes a name
     * whose value is null. makeAddGoldData uses this form.
     */
    public static String encodeParams(String id, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", id);
            jsonObject.put("type", type);
            jsonObject.put("time", (System.currentTimeMillis() / 1000) + "");
            byte[] key = "YOUR_DES3_KEY".getBytes();
            byte[] encryptedData = MyScret.des3EncodeECB(key, jsonObject.toString().getBytes("UTF-8"));
            String es = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            if (MyApplication.isDebug && (encryptedData != null)) {
                byte[] deData = MyScret.des3DecodeECB(key, encryptedData);
                LogUtil.d("QdRequestUtil", "dncodeECB =  " + new String(deData, "UTF-8")
                        + " uid = " + id + " type = " + type);
            }
            LogUtil.d("QdRequestUtil", "encodeECB =  " + es + " uid = " + id + " type = " + type);
            return es;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same JSON, encrypt and Base64 pipeline over uid, play_time and time; play_time is put
     * unconditionally.
     */
    public static String encodeCmGameAddGoldParams(String id, String playTime){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", id);
            jsonObject.put("play_time", playTime);
            jsonObject.put("time", (System.currentTimeMillis() / 1000) + "");
            byte[] key = "YOUR_DES3_KEY".getBytes();
            byte[] encryptedData = MyScret.des3EncodeECB(key, jsonObject.toString().getBytes("UTF-8"));
            String es = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            if (MyApplication.isDebug && (encryptedData != null)) {
                byte[] deData = MyScret.des3DecodeECB(key, encryptedData);
                LogUtil.d("QdRequestUtil", "dncodeECB =  " + new String(deData, "UTF-8")
                        + " uid = " + id + " playTime = " + playTime);
            }
            LogUtil.d("QdRequestUtil", "encodeECB =  " + es + " uid = " + id + " playTime = " + playTime);
            return es;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Same pipeline over uid, task_id and time; makeDailyReward sends the result as data.
     */
    public static String encodeDailyRewardParams(String id, String taskId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", id);
            jsonObject.put("task_id", taskId);
            jsonObject.put("time", (System.currentTimeMillis() / 1000) + "");
            byte[] key = "YOUR_DES3_KEY".getBytes();
            byte[] encryptedData = MyScret.des3EncodeECB(key, jsonObject.toString().getBytes("UTF-8"));
            String es = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            if (MyApplication.isDebug && (encryptedData != null)) {
                byte[] deData = MyScret.des3DecodeECB(key, encryptedData);
                LogUtil.d("QdRequestUtil", "dncodeECB =  " + new String(deData, "UTF-8")
                        + " uid = " + id + " task_id = " + taskId);
            }
            LogUtil.d("QdRequestUtil", "encodeECB =  " + es + " uid = " + id + " task_id = " + taskId);
            return es;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The smallest payload, holding only uid and time. makeDestroyAccount and makeCanExchangeFlow
     * both use it, so for one uid their payloads differ only in the time second.
     */
    public static String encodeDestroyAccountParams(String id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", id);
            jsonObject.put("time", (System.currentTimeMillis() / 1000) + "");
            byte[] key = "YOUR_DES3_KEY".getBytes();
            byte[] encryptedData = MyScret.des3EncodeECB(key, jsonObject.toString().getBytes("UTF-8"));
            String es = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            if (MyApplication.isDebug && (encryptedData != null)) {
                byte[] deData = MyScret.des3DecodeECB(key, encryptedData);
                LogUtil.d("QdRequestUtil", "dncodeECB =  " + new String(deData, "UTF-8") + " uid = " + id);
            }
            LogUtil.d("QdRequestUtil", "encodeECB =  " + es + " uid = " + id);
            return es;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * No call-specific fields, so the result is exactly the common fields from makePostData.
     */
    public static Map<String, String> makeSearchWordsData() {
        Map<String, String> params = new TreeMap<String, String>();
        return makePostData(params);
    }

    /**
     * pageNum below 1 and cate below 0 count as absent and are left out, e.g. (-1, "hot", 0) sends
     * only rank=hot. rank is always put, even when null.
     */
    public static Map<String, String> makeCateFeedListData(int cate, String rank, int pageNum) {
        Map<String, String> params = new TreeMap<String, String>();

        if (pageNum >= 1) {
            params.put(PARAM_NAME_PAGE, String.valueOf(pageNum));
        }
        if (cate >= 0) {
            params.put(PARAM_NAME_CATE, String.valueOf(cate));
        }
        params.put(PARAM_NAME_RANK, rank);
        return makePostData(params);
    }

    /**
     * fresh picks the direction, cid_start is sent under the key from, and the page size is fixed
     * at 18. Example: (true, "", 0) yields only direction=up and pageSize=18.
     */
    public static Map<String, String> makeFeedListData(boolean fresh, String cid_start, int pageNum) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put(PARAM_NAME_DIRECTION, fresh ? PARAM_DIRECTION_UP : PARAM_DIRECTION_DOWN);
        if (!TextUtils.isEmpty(cid_start)) {
            params.put("from", cid_start);
        }
        if (pageNum >= 1) {
            params.put(PARAM_NAME_PAGE, String.valueOf(pageNum));
        }
        params.put("pageSize", "18");
        return makePostData(params);
    }


    /**
     * A negative id omits the id field entirely; zero is still sent.
     */
    public static Map<String, String> makeAppDetailData(int id) {
        Map<String, String> params = new TreeMap<String, String>();
        if (id >= 0) {
            params.put(PARAM_NAME_APP_ID, String.valueOf(id));
        }
        return makePostData(params);
    }

    /**
     * location follows the same rule, where a negative value means absent; appId is always put.
     */
    public static Map<String, String> makeRecommendListData(int location, String appId) {
        Map<String, String> params = new TreeMap<String, String>();
        if (location >= 0) {
            params.put(PARAM_NAME_LOCATION, String.valueOf(location));
        }
        params.put("appId", appId);
        return makePostData(params);
    }


    public static Map<String, String> makeSendSms(String phone) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("phone", phone);
        return makePostData(params);
    }

    public static Map<String, String> makeModifyPhone(String phone, String code) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        return makePostData(params);
    }

    public static Map<String, String> makeBindWechat(String code) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("code", code);
        return makePostData(params);
    }

    public static Map<String, String> makeClickH5GameData(String appId) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("appId", appId);
        return makePostData(params);
    }

    public static Map<String, String> makeDoubleGoldData(String doubleRecordId) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("doubleRecordId", doubleRecordId);
        return makePostData(params);
    }

    /**
     * appId is optional, while type is always put.
     */
    public static Map<String, String> makeAppActionData(String type, String appId) {
        Map<String, String> params = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(appId)) {
            params.put("appId", appId);
        }
        params.put("type", type);
        return makePostData(params);
    }

    public static Map<String, String> makeTaskData(String taskId, String packageName, String appName) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("taskId", taskId);
        params.put("packageName", packageName);
        params.put("appName", appName);
        return makePostData(params);
    }

    public static Map<String, String> makeWebSitHitData(String webpageId) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("webpageId", webpageId);
        return makePostData(params);
    }

    /**
     * Like makeSearchWordsData, this and the next two builders carry only the common fields.
     */
    public static Map<String, String> makeUserInfoViewData() {
        Map<String, String> params = new TreeMap<String, String>();
        return makePostData(params);
    }

    public static Map<String, String> makeWalletViewData() {
        Map<String, String> params = new TreeMap<String, String>();
        return makePostData(params);
    }

    public static Map<String, String> makeSignData() {
        Map<String, String> params = new TreeMap<String, String>();
        return makePostData(params);
    }

    /**
     * pageNum is sent as given, with no lower-bound check unlike the feed builders; the page size
     * is fixed at 10.
     */
    public static Map<String, String> makeWalletListData(int pageNum) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        return makePostData(params);
    }
    /**
     * Produces the same fields as makeWalletListData.
     */
    public static Map<String, String> makeRecordeData(int pageNum) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        return makePostData(params);
    }

    public static Map<String, String> makeUserIdData(String userId) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put(USERID, userId);
        return makePostData(params);
    }

    public static Map<String, String> makeWithDrawData(String channelId,
                                                       String type,
                                                       String amountId) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("channelId", channelId);
        params.put("type", type);
        params.put("amountId", amountId);
        return makePostData(params);
    }

    public static Map<String, String> makeUpdateData(String versionCode, String channelName) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("versionCode", versionCode);
        params.put("channelName", channelName);
        return makePostData(params);
    }

    /**
     * Builds a NameValueList of common fields, copies the caller's map into it in ascending key
     * order, and returns parameters.toMap(). Device identifiers (MEID, IMEIs, stored MAC, Android
     * ID) are passed through ToolUtil.getMD5Str before sending. The Hawk lookups fall back to ""
     * when nothing is stored.
     */
    public static Map<String, String> makePostData(Map<String, String> params) {
        NameValueList parameters = new NameValueList();
        parameters.add("app_version", PhoneUtil.getVersionName(MyApplication.getInstance()));
        parameters.add("os_version", PhoneUtil.getSystemVersion());
        parameters.add("channel", PhoneUtil.getAppMetaData(MyApplication.getInstance(), "UMENG_CHANNEL"));
        parameters.add("device_brand", PhoneUtil.getDeviceBrand());//设备品牌
        parameters.add("location", Hawk.get("KEY_LOCATION", ""));
        parameters.add("meid", ToolUtil.getMD5Str(DeviceUtil.getMEID()));
        parameters.add("imei", ToolUtil.getMD5Str(DeviceUtil.getIMEI(MyApplication.getInstance())));
        // The two-argument getIMEI calls take index 0 and 1, reported as imei1 and imei2 alongside
        // the one-argument imei.
        parameters.add("imei1", ToolUtil.getMD5Str(DeviceUtil.getIMEI(MyApplication.getInstance(), 0)));
        parameters.add("imei2", ToolUtil.getMD5Str(DeviceUtil.getIMEI(MyApplication.getInstance(), 1)));
        parameters.add("mac", ToolUtil.getMD5Str(Hawk.get("KEY_MAC_ADDRESS", "")));
        parameters.add("android_id", ToolUtil.getMD5Str(DeviceUtil.getAndroidID(MyApplication.getInstance())));
        parameters.add("uuid", DeviceUtil.getIMEI(MyApplication.getInstance()));//不用加密
        // chanpin_id is the same constant for every request built here.
        parameters.add("chanpin_id", "10002");
        // oaid is omitted when MyApplication.OAID is empty or null, rather than sent blank.
        if (!TextUtils.isEmpty(MyApplication.OAID)) {
            parameters.add("oaid", MyApplication.OAID);
        }
        parameters.add("ip", Hawk.get("KEY_IP_ADDRESS", ""));
        // android.util.Size exists from API 21 (LOLLIPOP), so the resolution is only reported on
        // those versions; a 1080 by 2340 screen gives resol 1080*2340.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Size screenSize = PhoneUtil.getScreenRealSize(MyApplication.getInstance());
            parameters.add("resol", screenSize.getWidth() + "*" + screenSize.getHeight());//手机分辨率
        }
        parameters.add("version", PhoneUtil.getVersionCode(MyApplication.getInstance()));
        parameters.add("pmodel", PhoneUtil.getSystemModel());
        // A new LocalNetworkInfo is created on each call, so network_type reflects the network at
        // request time; an empty type leaves the field out.
        String typeName = new LocalNetworkInfo(MyApplication.getInstance()).getNetworkType();
        if (!TextUtils.isEmpty(typeName)) {
            parameters.add("network_type", typeName);
        }

        // Caller fields are added last, with put rather than add. If a caller key equals a common
        // one such as location, NameValueList's put decides which value is kept.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parameters.put(entry.getKey(), entry.getValue());
        }
        return parameters.toMap();
    }

    /**
     * Both flags are ignored, and the result is always an empty string.
     */
    public static String makeHeader(boolean post, boolean notShowMa) {
        return "";
    }

}
