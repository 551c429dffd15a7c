/*
 * Parses a JSON channel list into category groups for live TV. parse resets the counters and maps,
 * then builds an "all" group named from a string resource. It adds one group per distinct category
 * in input order, inserts a favourites group at position 1 from the stored FAV-LIST, and appends a
 * final decoder group with two fixed entries. Callers read the public fields after parse; an empty
 * or channel-less input leaves categories and chalsByCategory null.
 */
package app.parser;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import category.CategoryItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.prinolix.utils.LangUtils;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.JsonHelper;
import com.models.live.datas.Chal;
import com.utils.AppMain;

import dream.tube.phone.R;

import java.util.ArrayList;

import outline.LogOutlines;

public final class ChalListParser {
    public CategoryItem currentCategory;
    public ArrayList<CategoryItem> categories;
    // 分组内的频道
    public ArrayMap<String, ArrayList<Chal>> chalsByCategory;
    public ArrayList<Chal> chalList;

    public int chalCount;
    /** 组的数量 */
    public int groupCount;
    public String dstLang;

    public ChalListParser() {
        // lists allocated and discarded
        new ArrayList<>(0);
        new ArrayList<>(0);
        TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
        // Resolves dstLang once from the app context, passing an empty default, and logs it.
        dstLang = LangUtils.getDstLang(AppMain.ctx(), "");
        Log.d("ChalListParser", LogOutlines.newBuilder("dstLang=").append(dstLang).toString());
    }

    public void parse(final String str) {
        // Counters and maps are cleared first, so an empty input returns with no groups.
        chalCount = 0;
        groupCount = 0;
        categories = null;
        chalsByCategory = null;
        if(TextUtils.isEmpty(str)) {
            return;
        }

        currentCategory = new CategoryItem();
        chalsByCategory = new ArrayMap<>();
        categories = new ArrayList<>();

        CategoryItem all = new CategoryItem();
        all.title = all.key = AppMain.ctx().getString(R.string.live_all_tv);
        categories.add(all);

        chalList = new ArrayList<>();
        // chalList doubles as the "all" group's list, so every channel added below also appears
        // under that key.
        chalsByCategory.put(all.key, chalList);

        try {
            JsonObject json = JsonHelper.getAsObject(str);
            JsonArray arrays = JsonHelper.getAsArray(json, "data");
            final int length = arrays==null ? 0 : arrays.size();
            Chal chal;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                JsonObject obj = arrays.get(i).getAsJsonObject();
                sb.setLength(0);
                String category = JsonHelper.getAsString(obj, "category");
                String deco = JsonHelper.getAsString(obj, "deco");
                String ref = JsonHelper.getAsString(obj, "name");
                chal = new Chal();
                chal.name = ref;
                chal.title = ref;
                // pureName strips punctuation, symbols and whitespace from the name, leaving only
                // its letters and digits joined together.
                chal.pureName = chal.title.replaceAll("\\p{P}|\\p{S}|\\s", "");
                chal.category = category;
                // A deco value of exactly "1" marks a radio channel; a missing or different value
                // does not.
                final boolean isRadio = !TextUtils.isEmpty(deco) && deco.equals("1");
                chal.isRadio = isRadio;
                chal.url = JsonHelper.getAsString(obj, "url");
                chal.icon = JsonHelper.getAsString(obj, "icon");
                chal.foreshow = JsonHelper.getAsString(obj, "foreshow");
                // currentCategory is reused as a lookup probe, so each new category name adds one
                // group and one empty channel list.
                currentCategory.key = category;
                if (!categories.contains(currentCategory)) {
                    CategoryItem item = new CategoryItem();
                    item.key = category;
                    item.title = category;
                    categories.add(item);
                    chalsByCategory.put(category, new ArrayList<>());
                }
                // Channel numbers start at 1 and follow input order across all categories.
                chal.num = ++chalCount;
                ArrayList<Chal> chals = chalsByCategory.get(category);
                chals.add(chal);
                chalList.add(chal);
            }
        } catch (Exception e) {
            LogOutlines.appendAndLog(e, LogOutlines.newBuilder("parse err: "), "ChalListParser");
        }

        // A parse error stops the loop but keeps channels already added; only a zero count
        // discards every group.
        if(chalCount <= 0) {
            chalCount = 0;
            groupCount = 0;
            categories = null;
            chalsByCategory = null;
            return;
        }

        String categoryText = AppMain.res().getString(R.string.sc_tv);
        CategoryItem fav = new CategoryItem();
        fav.key = categoryText;
        fav.title = categoryText;
        chalsByCategory.put(categoryText, new ArrayList<>());
        // The favourites group sits at index 1, right after "all", and each saved name is matched
        // against chalList with indexOf on a Chal that carries only that name.
        categories.add(1, fav);

        // 收藏分组
        ArrayList<Chal> chals = chalsByCategory.get(fav.key);
        ArrayList<String> favList = (ArrayList<String>) AppAdapter.Ins().getObj("FAV-LIST");
        if(null != favList) {
            final int size = favList.size();
            if (size > 0) {
                ArrayList<String> names = new ArrayList<>();
                Chal dummyChal;
                int index;
                for (int i = 0; i < size; i++) {
                    // 用于查找
                    dummyChal = new Chal();
                    dummyChal.name = favList.get(i);
                    index = chalList.indexOf(dummyChal);
                    if (index >= 0) {
                        chals.add(chalList.get(index));
                        names.add(dummyChal.name);
                    }
                }

                // The saved list is rewritten with only the names still found, or removed if none
                // remain, so stale favourites drop out.
                if (names.size() > 0) {
                    AppAdapter.Ins().saveObj("FAV-LIST", names);
                } else {
                    AppAdapter.Ins().remove("FAV-LIST");
                }
            }
        }


        // Added Decoder
        categoryText = AppMain.res().getString(R.string.live_decoder);
        CategoryItem decoder = new CategoryItem();
        decoder.key = categoryText;
        decoder.title = categoryText;
        categories.add(decoder);

        // groupCount includes the decoder group, which comes last; its two entries take their
        // names from the hw_dec and sf_dec strings, get no number and are not added to chalList.
        groupCount = categories.size();
        chals = new ArrayList<>(2);
        Chal chal = new Chal();
        chal.category = categoryText;
        String name = AppMain.res().getString(R.string.hw_dec);
        chal.title = name;
        chal.name = name;
        chals.add(chal);
        chal = new Chal();
        chal.category = categoryText;
        name = AppMain.res().getString(R.string.sf_dec);
        chal.title = name;
        chal.name = name;
        chals.add(chal);
        chalsByCategory.put(decoder.key, chals);
    }
}
