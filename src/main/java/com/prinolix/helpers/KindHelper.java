/*
 * Builds and holds the filter entries used to browse videos. init reads parallel resource arrays
 * of type ids, display names and server names, loads each top-level kind from VodTagDBMgr, and
 * gives it a JSON field name and value pair that selects it. Then, keyed by that kind's renamed
 * server name, it stores lists of sub-category, area and language entries, plus one shared year
 * list. The getters read those caches and always return a new list, so init must run before any
 * getter returns data. One instance is shared through Ins().
 */
package com.prinolix.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.utils.AppUtils;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;

import dream.tube.phone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KindHelper {

    private static final String TAG = "KindHelper";
    /**
     * Volatile so that the double-checked locking in Ins() never hands out a partly built
     * instance.
     */
    private static volatile KindHelper instance;

    /**
     * The three maps are keyed by a top-level kind's name after init has replaced it with the
     * serNames entry.
     */
    private ArrayMap<String, List<VodKind>> cKindCacheMap;// 类型的类别
    private ArrayMap<String, List<VodKind>> areaCacheMap;// 类型的地区
    private ArrayMap<String, List<VodKind>> langCacheMap;//类型的语言
    private final int yearCount = 9;// 年份大小只有9个
    /**
     * Sized for yearCount single years plus the one "earlier" entry that initYearCache appends.
     */
    private List<VodKind> yearsCache = new ArrayList<>(yearCount + 1);
    /**
     * Top-level kinds in resource-array order; it only holds type ids that VodTagDBMgr found.
     */
    private List<VodKind> pVodKinds = new ArrayList<>();

    public KindHelper() {
        cKindCacheMap = new ArrayMap<>();
        areaCacheMap = new ArrayMap<>();
        langCacheMap = new ArrayMap<>();
    }

    /**
     * The null check is repeated inside the lock so that two threads racing past the first check
     * still create only one instance.
     */
    public static KindHelper Ins() {
        if (instance == null) {
            synchronized (KindHelper.class) {
                if (instance == null) {
                    instance = new KindHelper();
                }
            }
        }
        return instance;
    }

    //从缓存中获取地区
    public List<VodKind> getAreaCache(String pVarName) {
        List<VodKind> vodKinds = null;
        // A null or empty key, or a key with no cached list, yields a fresh empty list rather than
        // null.
        if (!TextUtils.isEmpty(pVarName)) vodKinds = areaCacheMap.get(pVarName);
        if (vodKinds == null) return new ArrayList<>();
        List<VodKind> tmpCList = new ArrayList<>(vodKinds.size());
        for (int i = 0, s = vodKinds.size(); i < s; i++) {
            // Each cached element is passed through AppUtils.deepCopy before it goes into the returned list,
            // and every call builds a new list.
            VodKind kind = AppUtils.deepCopy(vodKinds.get(i));
            tmpCList.add(kind);
        }
        return tmpCList;
    }

    //从缓存中获取类别
    public List<VodKind> getCKinds(String pVarKey) {
        List<VodKind> vodKinds = null;
        if (!TextUtils.isEmpty(pVarKey)) vodKinds = cKindCacheMap.get(pVarKey);
        if (vodKinds == null) return new ArrayList<>();
        List<VodKind> tmpCList = new ArrayList<>(vodKinds.size());
        for (int i = 0, s = vodKinds.size(); i < s; i++) {
            VodKind kind = AppUtils.deepCopy(vodKinds.get(i));
            tmpCList.add(kind);
        }
        return tmpCList;
    }

    //从缓存中获取语言
    public List<VodKind> getLangCache(String pVarName) {
        List<VodKind> vodKinds = null;
        if (!TextUtils.isEmpty(pVarName)) vodKinds = langCacheMap.get(pVarName);
        if (vodKinds == null) return new ArrayList<>();
        List<VodKind> tmpCList = new ArrayList<>(vodKinds.size());
        for (int i = 0, s = vodKinds.size(); i < s; i++) {
            VodKind kind = AppUtils.deepCopy(vodKinds.get(i));
            tmpCList.add(kind);
        }
        return tmpCList;
    }

    /**
     * Returns an empty list before init has run or after a pass where no type id was found.
     */
    public List<VodKind> getPKinds() {
        int size = pVodKinds.size();
        ArrayList<VodKind> tmpC = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            tmpC.add(AppUtils.deepCopy(pVodKinds.get(i)));
        }
        return tmpC;
    }

    public List<VodKind> getYearsCache() {
        int size = yearsCache.size();
        ArrayList<VodKind> tmpC = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            tmpC.add(AppUtils.deepCopy(yearsCache.get(i)));
        }
        return tmpC;
    }

    public boolean kindFromSer(VodKind pVK) {
        // List.contains matches through VodKind.equals, so the result depends on how that class
        // defines equality.
        return pVK != null && pVodKinds.contains(pVK);
    }

    public void init(Context pC) {
        // Clearing every cache first makes a repeated init rebuild the data instead of appending
        // duplicates.
        pVodKinds.clear();
        cKindCacheMap.clear();
        areaCacheMap.clear();
        langCacheMap.clear();
        yearsCache.clear();

        Resources res = pC.getResources();
        String[] typeIdsArr = res.getStringArray(R.array.home_page_ex_kind_type_id_arr);
        String[] uiNames = res.getStringArray(R.array.home_page_ex_kind_ui_name_arr);
        String[] serNames = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
        // typeIdsArr, uiNames and serNames are read as parallel arrays by index, so uiNames and
        // serNames must be at least as long as typeIdsArr.
        int len = typeIdsArr.length;

        String serVs = res.getString(R.string.kind_val_yy);
        String serNetflix = res.getString(R.string.kind_val_netflix);
        String serDsn = res.getString(R.string.kind_val_dsn);
        String serDolby = res.getString(R.string.kind_val_dolby);
        String serBdx = res.getString(R.string.kind_val_bdx);

        VodTagDBMgr dbHelper = VodTagDBMgr.Ins();
        VodKind kind;
        for (int l = 0; l < len; l++) {
            //1.先获取现在的一级栏目
            kind = dbHelper.queryKindForTypeId(typeIdsArr[l]);
            // A type id with no database record is skipped, and its display and server names are
            // skipped with it.
            if (kind == null) continue;
            // The name from the database is kept before it is overwritten, because the branches
            // below match against this stored name and not against serNames.
            String _kName = kind.getName();
            // 设置时重新设置这三个属性
            kind.setName(serNames[l]);
            kind.setUiName(uiNames[l]);
            kind.setStatus(2);

            if (_kName.equals(serVs)) {
                kind.setJsonFieldName("vod_language");
                kind.setJsonFieldValue(res.getString(R.string.home_kind_tag_yy_vod_lang));
            } else if (_kName.equals(serNetflix)) {
                kind.setJsonFieldName("type_class");
                kind.setJsonFieldValue(res.getString(R.string.home_kind_tag_netflix_class));
                kind.setNoWithChild(true);
            } else if (_kName.equals(serDsn)) {
                kind.setJsonFieldName("type_class");
                kind.setJsonFieldValue(res.getString(R.string.home_kind_tag_dsn_class));
                kind.setNoWithChild(true);
            } else if (_kName.equals(serDolby)) {
                kind.setJsonFieldName("type_class");
                kind.setJsonFieldValue(res.getString(R.string.home_kind_tag_dolby_class));
                // Besides its class filter, this kind adds a type_id group parameter, while the
                // Netflix, DSN and BDX branches set noWithChild.
                kind.addOrDelGroupParams("type_id", res.getString(R.string.home_kind_tag_dy));
            } else if (_kName.equals(serBdx)) {
                kind.setJsonFieldName("type_class");
                kind.setJsonFieldValue(res.getString(R.string.home_kind_tag_bdx_class));
                kind.setNoWithChild(true);
                kind.addOrDelGroupParams("type_id", res.getString(R.string.home_kind_tag_dm));
            } else {
                // Kinds with no special name are selected by their own type id.
                kind.setJsonFieldName("type_id");
                kind.setJsonFieldValue(kind.getTypeId());
            }
            pVodKinds.add(kind);

            //2.再获取类别
            initCKindCache(pC, kind, typeIdsArr, serNames);
            //3.再获取地区
            initAreaCache(pC, kind);
            //4.再获取语言
            initLangCache(pC, kind);
        }

        //5.再获取年份
        initYearCache(pC);
    }

    // 初始化类别
    public void initCKindCache(Context pC, VodKind pVodKind, String[] typeIdsArr, String[] serNames) {
        int len = typeIdsArr.length;

        ArrayList<VodKind> tmpCList = new ArrayList<>();
        String[] classNames = pVodKind.makeClassNames();
        String[] classTrans = pVodKind.makeClassNameTrans();
        int cLen = classNames == null ? 0 : classNames.length;
        int cTransLen = classTrans == null ? 0 : classTrans.length;

        String pvName = pVodKind.getName();
        String serVsForClass = pC.getString(R.string.kind_val_yy);
        String serNetflixForClass = pC.getString(R.string.kind_val_netflix);
        String serDsnForClass = pC.getString(R.string.kind_val_dsn);
        String serDolbyForClass = pC.getString(R.string.kind_val_dolby);
        String serBdxForClass = pC.getString(R.string.kind_val_bdx);

        // pvName is the renamed server name. The suffix rule applies only when that name equals
        // the Netflix or DSN string itself.
        boolean replaceSuffixForClass = pvName.equals(serNetflixForClass) || pvName.equals(serDsnForClass);

        String serNetflixDyForClass = pC.getString(R.string.kind_val_netflix_dy);
        String serNetflixDsjForClass = pC.getString(R.string.kind_val_netflix_dsj);
        String serDsnDyForClass = pC.getString(R.string.kind_val_dsn_dy);
        String serDsnDsjForClass = pC.getString(R.string.kind_val_dsn_dsj);

        String serSeForClass = pC.getString(R.string.kind_val_se);

        int j;
        String _cN;
        String tagKt = pC.getString(R.string.home_kind_tag_kt);
        for (int i = 0; i < cLen; i++) {
            VodKind vk = new VodKind();
            String fieldName = "type_class", fieldValue = _cN = classNames[i];
            if (_cN.equals(serVsForClass)) {
                fieldName = "vod_language";
                fieldValue = pC.getString(R.string.home_kind_tag_yy_vod_lang);
            } else if (_cN.equals(serNetflixForClass)) {
                fieldValue = pC.getString(R.string.home_kind_tag_netflix_class);
            } else if (_cN.equals(serDsnForClass)) {
                fieldValue = pC.getString(R.string.home_kind_tag_dsn_class);
            } else if (_cN.equals(serDolbyForClass)) {
                fieldValue = pC.getString(R.string.home_kind_tag_dolby_class);
            } else if (_cN.equals(serBdxForClass)) {
                fieldValue = pC.getString(R.string.home_kind_tag_bdx_class);
            } else if (_cN.equals(serNetflixDyForClass) || _cN.equals(serDsnDyForClass)) {
                // Film and series sub-classes of these two platforms keep their type_class filter
                // and also restrict type_id through a group parameter.
                vk.addOrDelGroupParams("type_id", pC.getString(R.string.home_kind_tag_dy));
            } else if (_cN.equals(serNetflixDsjForClass) || _cN.equals(serDsnDsjForClass)) {
                vk.addOrDelGroupParams("type_id", pC.getString(R.string.home_kind_tag_dsj));
            } else if (_cN.equals(serSeForClass)) {
                // 该类别按 type_id 过滤，值取 home_kind_tag_kt
                fieldName = "type_id";
                fieldValue = tagKt;
            } else {
                // 与一级栏目同名的类别按其 type_id 过滤
                for (j = 0; j < len; j++) {
                    String sName = serNames[j];
                    if (sName.equals(_cN)) {
                        fieldName = "type_id";
                        fieldValue = typeIdsArr[j];
                        break;
                    }
                }
            }
            vk.setStatus(2);
            vk.setName(_cN);
            // A translation is used only when one exists at the same index; otherwise the UI name
            // stays the raw class name.
            if (i < cTransLen) {
                _cN = classTrans[i];
            }
            vk.setUiName(_cN);
            Log.d(TAG, "replaceSuffixForClass=" + replaceSuffixForClass + " " + pVodKind.getJsonFieldValue());
            if (replaceSuffixForClass) {
                // This strips the parent's class tag from the label and trims it. For example, if
                // the parent's value were "X", the label "X Movies" would become "Movies".
                vk.setUiName(vk.getUiName().replace(pVodKind.getJsonFieldValue(), "").trim());
            }
            Log.d(TAG, "initCKindCache pVodKind=" + pVodKind + " jsonFieldName=" + fieldName + " jsonFieldValue=" + fieldValue);
            vk.setJsonFieldName(fieldName);
            vk.setJsonFieldValue(fieldValue);
            tmpCList.add(vk);
        }
        String pvKindName = pVodKind.getName();
        // If two kinds share a server name, the later list replaces the earlier one.
        cKindCacheMap.put(pvKindName, tmpCList);
    }

    // 初始化地区
    public void initAreaCache(Context pC, VodKind pVodKind) {
        String[] vodAreaArr = pVodKind.makeAreas();
        String[] vodAreaTransArr = pVodKind.makeAreaTrans();
        int kLen = vodAreaArr == null ? 0 : vodAreaArr.length;
        int kTransLen = vodAreaTransArr == null ? 0 : vodAreaTransArr.length;

        ArrayList<VodKind> tmpList = new ArrayList<>(kLen);
        for (int i = 0; i < kLen; i++) {
            String areaKey = vodAreaArr[i];
            VodKind vk = new VodKind();
            vk.setName(areaKey);
            vk.setUiName(i < kTransLen ? vodAreaTransArr[i] : vk.getName());
            vk.setJsonFieldName("area");
            vk.setJsonFieldValue(vk.getName());
            vk.setStatus(2);
            tmpList.add(vk);
        }
        // The list is keyed by the parent's name, even when it is empty because makeAreas returned
        // null.
        areaCacheMap.put(pVodKind.getName(), tmpList);
    }

    // 初始化语言
    public void initLangCache(Context pC, VodKind pVodKind) {
        String[] vodLangArr = pVodKind.makeLangs();
        String[] vodLangTransArr = pVodKind.makeLangTrans();
        int kLen = vodLangArr == null ? 0 : vodLangArr.length;
        int kTransLen = vodLangTransArr == null ? 0 : vodLangTransArr.length;

        ArrayList<VodKind> tmpList = new ArrayList<>(kLen);
        for (int i = 0; i < kLen; i++) {
            String langKey = vodLangArr[i];
            VodKind vk = new VodKind();
            vk.setName(langKey);
            vk.setUiName(i < kTransLen ? vodLangTransArr[i] : vk.getName());
            vk.setJsonFieldName("vod_language");
            vk.setJsonFieldValue(vk.getName());
            vk.setStatus(2);
            tmpList.add(vk);
        }
        langCacheMap.put(pVodKind.getName(), tmpList);
    }

    // 初始化年份
    public void initYearCache(Context pC) {
        // Uses the device clock's current year. For current year N, the loop adds N, N-1, down to
        // N-8.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < yearCount; i++) {
            String year = String.valueOf(currentYear - i);
            VodKind vk = new VodKind();
            vk.setName(year);
            vk.setUiName(year);
            vk.setJsonFieldName("year");
            vk.setJsonFieldValue(year);
            vk.setStatus(2);
            yearsCache.add(vk);
        }
        String gz = pC.getString(R.string.gz);
        VodKind vk = new VodKind();
        vk.setName(gz);
        vk.setUiName(gz);
        vk.setJsonFieldName("earlier_year");
        // The catch-all entry uses a different field name, earlier_year, and copies the value of
        // the last single-year entry. For current year N, its value is N-8.
        vk.setJsonFieldValue(yearsCache.get(yearCount - 1).getJsonFieldValue());
        vk.setStatus(2);
        yearsCache.add(vk);
    }

    /**
     * Clears the class cache and drops the shared instance, so the next Ins() creates a fresh
     * helper that needs init again.
     */
    public void release() {
        cKindCacheMap.clear();
        cKindCacheMap = null;
        instance = null;
    }
}
