/*
 * Maps a locale tag, or the device default when none is given, to a target language code. The
 * result is the locale's own language, except that Chinese is replaced by a simplified or
 * traditional code read from string resources. getSysLangParams applies this to the default locale
 * and shortens two Chinese codes.
 */
package com.prinolix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import dream.tube.phone.R;

import java.util.Locale;

public class LangUtils
{
	private static final String TAG = "LangUtils";

	public static String getDstLang(Context context, String sysLang)
	{
		Locale locale = getLocale(sysLang);
		String country = locale.getCountry().trim();
		String language = locale.getLanguage().trim();
		Log.d(TAG, "getDstLang "+country+" "+language);
		if(language.equals("zh"))
		{
			Resources res = context.getResources();
			language = res.getString(R.string.google_translation_def_simplified_chinese_lang);
			String language_bak = res.getString(R.string.google_translation_def_traditional_chinese_lang);
			String languageFull = locale.toString().trim();
			String lang = "";
			int index = 0; 
			// a script suffix such as "_#Hant" takes precedence over the country
			if(languageFull.contains("_#"))
			{
				// For zh-Hant-TW, Locale.toString gives "zh_TW_#Hant", so index points just past
				// "_#" and lang becomes "Hant". Without a script, lang falls back to the country,
				// such as "HK".
				index = languageFull.indexOf("_#") + 2;
			}
			if(index > 0 && index < languageFull.length())
			{
				lang = languageFull.substring(index);
			}
			else 
				lang = country;
			if(!TextUtils.isEmpty(lang) && (
					lang.equalsIgnoreCase("HK") || 
					lang.equalsIgnoreCase("TW") || 
					lang.equalsIgnoreCase("HANT")))
			{
				language = language_bak;
			}
		}
		return language;
	}
	
	public static String getSysLangParams(Context context)
	{
		String dstLang = getDstLang(context, "");
		// zh-CN becomes zh and zh-TW becomes tw; any other value, including other resource codes,
		// is returned unchanged.
		if("zh-CN".equals(dstLang))
		{
			dstLang = "zh";
		} else if("zh-TW".equals(dstLang))
		{
			dstLang = "tw";
		}
		return dstLang;
	}
	
	public static Locale getLocale(String sysLocale)
	{
		Locale locale = Locale.getDefault();
		if(!TextUtils.isEmpty(sysLocale))
		{
			locale = Locale.forLanguageTag(sysLocale);
		}
		return locale;
	}
}
