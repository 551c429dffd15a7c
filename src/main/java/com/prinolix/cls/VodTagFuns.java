/*
 * Builds the parameter maps for the video catalogue requests, one method per server call, and
 * sends them through a shared request routine. Each builder reads filters from the QueryBuilder,
 * adds only those that are set, and passes the map with an API method name to getRawDatasStream.
 * That routine adds language, account credentials and a signature, wraps everything as JSON with
 * method, params and system sections, and posts it. The String variants read the response body
 * into text, while the Stream variants return the body unread. Every request overwrites the
 * builder's methodStr with the method name.
 */
package com.prinolix.cls;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.linklib.data.UsrInfo;
import com.linklib.utils.CYUtil;
import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.utils.LangUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import query.QueryBuilder;

/**
 * @description:封装标准tag数据请求json的组织 转换 发送为返回 若返回为string主要用于vod检索使用
 */
public class VodTagFuns {
    private static final String TAG = "VodTagFuns";

    /**
     * Builds the filtered list query for getVideoList. type_id must be numeric or Integer.parseInt
     * throws NumberFormatException; a sortType of -1 means that key is omitted, and recommend is
     * sent only when it is positive.
     */
    public static String getListRawDatas(Context ctx, QueryBuilder bld) {
        int pg_num = bld.page;
        int num = bld.number;
        Log.d(TAG, "getListRawDatas haveSerPageCount="+pg_num);
        Log.d(TAG, "getListRawDatas reqSerMovieCount="+num);
        String typeId = bld.getParam("type_id");
        String year = bld.getParam("year");
        String earlSTR = bld.getParam("earlier_year");
        String typeClass = bld.getParam("type_class");
        String vodLanguage = bld.getParam("vod_language");
        String vodArea = bld.getParam("area");
        Map<String, Object> params = new HashMap<>();
        params.put("number", num);
        params.put("page", pg_num);
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", Integer.parseInt(typeId));
        }
        if (-1!=bld.sortType) {
            params.put("sortType", bld.sortType);
        }
        // earlier_year takes precedence: when both values are set, only earlier_year is sent and
        // year is dropped.
        if (!TextUtils.isEmpty(earlSTR)) {
            params.put("earlier_year", earlSTR);
        } else if (!TextUtils.isEmpty(year)) {
            params.put("year", year);
        }
        if (!TextUtils.isEmpty(typeClass)) {
            params.put("type_class", typeClass);
        }
        if (!TextUtils.isEmpty(vodLanguage)) {
            params.put("vod_language", vodLanguage);
        }
        if (!TextUtils.isEmpty(vodArea)) {
            params.put("area", vodArea);
        }
        if (bld.recommend > 0) {
            params.put("recommend", bld.recommend);
        }
        return getRawDatas(ctx, bld, params, "getVideoList");
    }

    /**
     * Search query for videoSearch; number, page, sortord and searchType are always sent, while
     * searchValue is left out when it is empty. A non-numeric type_id throws here as well.
     */
    public static String getSearchListRawDatas(Context ctx, QueryBuilder bld) {
        Map<String, Object> params = new HashMap<>();
        String typeId = bld.getParam("type_id");
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", Integer.parseInt(typeId));
        }
        String vodLanguage = bld.getParam("vod_language");
        if (!TextUtils.isEmpty(vodLanguage)) {
            params.put("vod_language", vodLanguage);
        }
        params.put("number", bld.number);
        params.put("page", bld.page);
        params.put("sortord", bld.sortOrder);
        params.put("searchType", bld.searchType);
        if (!TextUtils.isEmpty(bld.searchValue)) {
            params.put("searchValue", bld.searchValue);
        }
        return getRawDatas(ctx, bld, params, "videoSearch");
    }

    /**
     * Only type_id can narrow the tag request; without it, the map holds nothing but what
     * getRawDatasStream adds.
     */
    public static String getTagsRawDatas(Context ctx, QueryBuilder bld) {
        Map<String, Object> params = new HashMap<>();
        String typeId = bld.getParam("type_id");
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", Integer.parseInt(typeId));
        }
        return getRawDatas(ctx, bld, params, "getTypeTags");
    }

    /**
     * Detail request for a single video, keyed by vod_id and sent to getVideoDetails.
     */
    public static String getVideosRawDatas(Context ctx, QueryBuilder bld) {
        Map<String, Object> params = new HashMap<>();
        params.put("vod_id", bld.vodId);
        return getRawDatas(ctx, bld, params, "getVideoDetails");
    }

    /**
     * The topic list and the topic movies both call videoTopic and differ only in their filters:
     * topic_remarks and topic_type here, topic_id below.
     */
    public static ResponseBody getTopicsRawDatasStream(Context ctx, QueryBuilder bld) {
        Map<String, Object> params = new HashMap<>();
        String topicRemarks = bld.topicRemarks;
        String topicType = bld.topicType;
        if (!TextUtils.isEmpty(topicRemarks)) {
            params.put("topic_remarks", topicRemarks);
        }
        if (!TextUtils.isEmpty(topicType)) {
            params.put("topic_type", topicType);
        }
        return getRawDatasStream(ctx, bld, params, "videoTopic");
    }

    public static ResponseBody getTopicMoviesRawDatasStream(Context ctx, QueryBuilder bld) {
        Map<String, Object> params = new HashMap<>();
        // topicIds must be non-null because toString is called on it directly; an empty result
        // leaves topic_id out of the request.
        String topicIds = bld.topicIds.toString();
        if (topicIds.length() > 0) {
            params.put("topic_id", topicIds);
        }
        return getRawDatasStream(ctx, bld, params, "videoTopic");
    }

    public static ResponseBody getVoiceListRawDatasStream(Context ctx, QueryBuilder bld) {
        VodVoiceCfg voiceCfg = bld.voiceCfg;
        // With no voice config, null is returned and no request is made.
        if (null == voiceCfg) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        String typeId = bld.getParam("type_id");
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", Integer.parseInt(typeId));
        }
        // vod_id is added only when positive; search names come from the voice config, and
        // requestType is always taken from it.
        if (bld.vodId > 0) {
            params.put("vod_id", bld.vodId);
        }
        String vod_name = bld.vodName;
        if (!TextUtils.isEmpty(vod_name)) {
            params.put("vod_name", vod_name);
        }
        String search_name = voiceCfg.getSearchName();
        if (!TextUtils.isEmpty(search_name)) {
            params.put("search_name", search_name);
        }
        String search_name_director_actor = voiceCfg.getSearchNameDirectorActor();
        if (!TextUtils.isEmpty(search_name_director_actor)) {
            params.put("search_name_director_actor", search_name_director_actor);
        }
        params.put("number", bld.number);
        params.put("page", bld.page);
        params.put("sortord", bld.sortOrder);
        params.put("requestType", voiceCfg.getVoiceRequestType());
        return getRawDatasStream(ctx, bld, params, "voiceSearch");
    }

    /**
     * Adds its keys to the caller's params map, so the language and credential entries remain in
     * that map after the call.
     */
    public static ResponseBody getRawDatasStream(Context ctx, QueryBuilder bld, Map<String, Object> params, String apiPth) {
        UsrInfo usrInfo = UsrInfo.Ins();
        String methodStr = bld.methodStr = apiPth;
        Log.d(TAG, "getRawDatasStream methodStr="+methodStr);
        Map<String, Object> reqDt = new HashMap<>();
        reqDt.put("method",methodStr);
        // An explicit sysLang wins; the system language is looked up only when sysLang is empty
        // and useSysLang is set, and system_lang is omitted if both give nothing.
        String curLang = bld.sysLang;
        if(TextUtils.isEmpty(curLang) && bld.useSysLang){
            curLang = LangUtils.getSysLangParams(ctx);
        }
        if(!TextUtils.isEmpty(curLang)) {
            params.put("system_lang", curLang);
        }
        // Credentials and device identity come from the shared UsrInfo instance; device_id and sn
        // both carry the REG_SN value.
        params.put("client_id", usrInfo.getInfo("SER_ID"));
        params.put("password", usrInfo.getInfo("SER_PS"));
        params.put("device_id", usrInfo.getInfo("REG_SN"));
        params.put("hardware", usrInfo.getInfo("APP_HARDWARE"));
        params.put("sn", usrInfo.getInfo("REG_SN"));
        params.put("token", usrInfo.getInfo("SER_TOKEN"));
        reqDt.put("params", params);
        // genVS is called with the method name; its first element is sent as sign and its second
        // as time.
        String[] vStr = CYUtil.genVS(methodStr);
        Map<String, Object> systems = new HashMap<>();
        systems.put("from", usrInfo.getAppID());
        systems.put("sign", vStr[0]);
        systems.put("time", vStr[1]);
        systems.put("version", "V1");
        reqDt.put("system", systems);
        // The endpoint is the current data host plus the user's VOD API path, then /mac/api/ and
        // the method name, so the method appears both in the URL and in the JSON body's method
        // field.
        return OKHttpUtils.getIns().getJsonUrlStrBody(HostUtil.Ins().getCurDataHost() + usrInfo.getVodApiPath() + "/mac/api/" + apiPth, new Gson().toJson(reqDt));
    }

    /**
     * Sends the request and turns the response body into text with getStrFromBody.
     */
    public static String getRawDatas(Context ctx, QueryBuilder bld, Map<String, Object> params, String apiPth) {
        return OKHttpUtils.getIns().getStrFromBody(getRawDatasStream(ctx, bld, params, apiPth));
    }


    public static String getTopicMoviesRawDatas(Context ctx, QueryBuilder bld) {
        return OKHttpUtils.getIns().getStrFromBody(getTopicMoviesRawDatasStream(ctx, bld));
    }

    /**
     * When the voice config is missing, the stream builder returns null and that null is handed to
     * getStrFromBody.
     */
    public static String getVoiceListRawDatas(Context ctx, QueryBuilder bld) {
        return OKHttpUtils.getIns().getStrFromBody(getVoiceListRawDatasStream(ctx, bld));
    }

    public static String getTopicsRawDatas(Context ctx, QueryBuilder bld) {
        return OKHttpUtils.getIns().getStrFromBody(getTopicsRawDatasStream(ctx, bld));
    }


}
