/*
 * Turns numeric language IDs into Locales and derives a language ID from the last three digits of
 * a book ID, storing it in AppPreferences. Chooses the app's Locale from its package name, or from
 * "language"/"languagecountry" string resources, and applies it to a Context. attachLocale runs
 * getAppLocale and then updateContextLocale. Two static caches are kept: cachedLocale, which is
 * set once and not cleared here, and cachedLocaleString, the system locale text, which
 * updateContextLocale resets.
 */
package com.tormelin.commonlib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import androidx.core.os.ConfigurationCompat;

import com.tormelin.commonlib.AppPreferences;

import java.util.Locale;

/**
 * 应用程序多语言帮助类
 */
public class LanguageHelper {
	/**
	 * 保存语言ID的key
	 */
    public static String langIdKey = "LangId"; 
	/**
	 * 需要切换语言标志的key
	 */
    public static String needChangeLanguageKey = "need_change_language";
    public static final String lastLanguageChangeTime = "LAST_LANGUAGE_CHANGE_TIME";
    /**
	 * 语言ID 转为统一的Java Locale
	 */
    private static SparseArray<Locale> localeById = new SparseArray<Locale>();
    /**
     * Holds the system Locale's toString(). It is reset to null by updateContextLocale, so the
     * next getSystemLocaleString call computes it again.
     */
    private static String cachedLocaleString;
    /**
     * Once set, getAppLocale returns this for any Context passed in.
     */
    static Locale cachedLocale;

	static {
		// IDs 19 and 20 map to the same Locales as 1 and 2. Keys not listed here give null from
		// getLocaleById.
		localeById.append(1,  Locale.SIMPLIFIED_CHINESE);//zh-Hans
		localeById.append(2,  Locale.TAIWAN);//zh-Hant
		localeById.append(3,  Locale.ENGLISH);//en
		localeById.append(4,  new Locale("es", "ES"));
		localeById.append(5,  new Locale("pt", "PT"));
		localeById.append(6, new Locale("fr", "FR"));
		localeById.append(7,  new Locale("ru", "RU"));
		localeById.append(8,  new Locale("it", "IT"));
		localeById.append(9,  Locale.JAPAN);
		localeById.append(10,  new Locale("ar", "SA"));
		localeById.append(11,  new Locale("in", "ID"));
		localeById.append(12, new Locale("th", "TH"));
		localeById.append(13, new Locale("vi", "VN"));
		localeById.append(14,new Locale("ko", "KR"));
		localeById.append(15, new Locale("fil", "PH"));
		localeById.append(16, new Locale("de", "DE"));
		localeById.append(17, new Locale("hi", "IN"));
		localeById.append(18, new Locale("bn", "BD"));
		localeById.append(19, Locale.SIMPLIFIED_CHINESE);//zh-Hans
		localeById.append(20, Locale.TAIWAN);//zh-Hant
		localeById.append(22, new Locale("tr", "TR")); //土耳其
		// Key 21 is appended after 22. SparseArray.append falls back to a sorted insert when a key
		// is smaller than the last one, so lookups still work.
		localeById.append(21, new Locale("ms", "MY")); //马来语
		localeById.append(23, new Locale("pl", "PL")); //波兰语
	}

	/**
	 * 根据书籍ID末三位切换保存的语言ID，语言变化时返回true
	 * @param bookId 书籍ID
	 * @param defaultLangId 默认语言ID
	 */
	public static boolean applyBookLanguage(String bookId, int defaultLangId) {

		// A suffix needs at least three characters. Null, "" or "12" return false without touching
		// preferences.
		if (TextUtils.isEmpty(bookId) || bookId.length() < 3) {
			return false;
		}
		// For example, "1000322" gives the suffix "322", which maps to language ID 3. An unknown
		// suffix gives -1 and returns false.
		int langSuffix = parseLangIdSuffix(bookId.substring(bookId.length() - 3));
		if (langSuffix < 0) {
			return false;
		}
		int curLangId = defaultLangId;
		// When preferences are unavailable, the caller's default stands in as the current ID.
		if (AppPreferences.available) {
			curLangId = AppPreferences.getStore().getInt(langIdKey,defaultLangId);
		}

		// For example, with 16 stored and suffix "322" (ID 3), 3 is stored and true is returned.
		// When preferences are unavailable, true is still returned, but nothing is saved.
		if (curLangId != langSuffix) {
			if (AppPreferences.available) {
				AppPreferences.getStore().putInt(langIdKey, langSuffix);
			}
			return true;
		}

		return false;
	}

	// 书籍ID语言后缀转换为语言ID
	public static int parseLangIdSuffix(String bookIdLanguage) {
        // Maps a three-digit suffix to a key of localeById. A switch on a null String throws
        // NullPointerException, and applyBookLanguage never passes null.
        switch (bookIdLanguage) {
        	case "322":
        		return 3;//英语
			case "412":
				return 16;
			case "375":
				return 4;
			case "409":
				return 5;
			case "410":
				return 6;
			case "418":
				return 7;
			case "413":
				return 8;
			case "419":
				return 9;
			case "415":
				return 10;
			case "414":
				return 11;
			case "433":
				return 12;
			case "435":
				return 13;
			case "436":
				return 14;
			case "445":
				return 15;
			case "447":
				return 17;
			case "448":
				return 18;
			case "491":
				return 19;
			case "492":
				return 20;
			case "495":
				return 21;//马来语
			case "497":
				return 22;//土耳其
			case "501":
				return 23;//波兰语
        	default:
        		return -1;
        }
	}

	/**
	 * 设置语言
	 */
	private static Context updateContextLocale(Context context, Locale locale) {
		// The locale is about to change, so the cached system locale text is dropped.
		cachedLocaleString = null;
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		 
		configuration.setLocale(locale);
		
		try {
			// Failures are logged, and the Configuration change still reaches
			// createConfigurationContext below.
			resources.updateConfiguration(configuration, displayMetrics);
		} catch (Throwable e) {
			LogUtil.logThrowable(e);
		}
        // On N and later, a new Context is built from the configuration. Before N, the same
        // Context is returned, with its Resources updated in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createConfigurationContext(configuration);
        } 
		return context; 
	}
	
	public static String getSystemLocaleString() {
		if (null != cachedLocaleString) {
			return cachedLocaleString;
		}

		Locale locale = getSystemLocale();
		// A null Locale gives "" and is not cached, so the lookup runs again next time.
		if (null == locale) {
			return "";
		}

		return cachedLocaleString = locale.toString();
	}
	
	public static Locale getSystemLocale() {
		// On N and later, the first Locale in the system's list is used. If that fails, the code
		// falls through to Locale.getDefault().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
			} catch (Throwable e) {
				LogUtil.logThrowable(e);
			}
		}

		return Locale.getDefault();
	}
	
	public static Locale getLocaleById(int langId) {
		// Returns null for IDs with no entry, such as 0 or 24.
		return localeById.get(langId,  null);
	}

	public static Locale getAppLocale(Context context) {
		if (null != cachedLocale) {
			return cachedLocale;
		}

		try {
			String packageName = context.getPackageName();
			// A package name listed below fixes the Locale. Any other name leaves the default
			// Locale in place, to be refined from resources further down.
			switch (packageName) {
				case "com.jr.cdxs.stories":{
					cachedLocale = Locale.TRADITIONAL_CHINESE;
					break;
				}
				case "com.jr.cdxs.ereader": {
					cachedLocale = Locale.ENGLISH;
					break;
				}
				case "com.jr.cdxs.spain":{
					cachedLocale = new Locale("es", "ES");
					break;
				}
				case "com.jr.cdxs.ptreader": {
					cachedLocale = new Locale("pt", "PT");
					break;
				}
				case "com.jr.cdxs.frreader": {
					cachedLocale = Locale.FRANCE;
					break;
				}
				case "com.jr.cdxs.rureader": {
					cachedLocale = new Locale("ru", "RU");
					break;
				}
				case "com.jr.cdxs.jareader": {
					cachedLocale = Locale.JAPAN;
					break;
				}
				case "com.jr.cdxs.threader": {
					cachedLocale = new Locale("th", "TH");
					break;
				}

				default: {
					cachedLocale = Locale.getDefault();
				}
			}
		} catch (Throwable e) {
			LogUtil.logThrowable(e);
			cachedLocale = Locale.getDefault();
		}

		// A reference comparison. It is true after the default or catch branch, since both stored
		// the very object that Locale.getDefault() returned.
		if (cachedLocale == Locale.getDefault()) {
			String languagekey = "language";
			// getIdentifier returns 0 when no such resource exists.
			int languageid = context.getResources().getIdentifier(languagekey,
					"string", context.getPackageName());

			int languagecountryId = context.getResources().getIdentifier(
					"languagecountry", "string", context.getPackageName());

			// Only "language" is checked. If "languagecountry" is missing, getString(0) throws,
			// the error is caught, and the default Locale stays.
			if (languageid > 0) {
				try {
					String language = context.getResources().getString(languageid);
					String languagecountry = context.getResources()
							.getString(languagecountryId);

					// An empty "language" string leaves the default Locale in place.
					if (!TextUtils.isEmpty(language)) {
						cachedLocale = new Locale(language, languagecountry);
					}
				} catch (Throwable e) {
					LogUtil.logThrowable(e);
				}
			}
		}

		return cachedLocale;
	}
	
	/**
	 * If any step throws, the error is logged and base is returned with its locale unchanged.
	 */
	public static Context attachLocale(Context base) {
		try {
			Locale appLocale = LanguageHelper.getAppLocale(base);
			return updateContextLocale(base, appLocale);
		} catch (Throwable e) {
			LogUtil.logThrowable(e);
		}

		return base;
	}
	
	public static String identity(String s) {
		return s;
	}
}
