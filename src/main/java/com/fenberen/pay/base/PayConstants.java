/*
 * Holds the shared payment settings: fixed protocol codes, channel and category codes, and mutable
 * ids and URLs. When the class loads, the mutable values start as defaults and are then
 * overwritten from app resources if AppContext.context exists. Each resource lookup first tries an
 * optional "_new" override by name and falls back to the bundled resource. The URL helpers add the
 * query suffix to whatever PAY_BASE_URL holds at call time.
 */
package com.fenberen.pay.base;

import android.content.Context;

import com.tormelin.commonlib.AppContext;

import java.util.UUID;

public class PayConstants {

	public static final int IP_ADDRESS = 0;
	public static final int OS_TYPE = 4;
	public static final String PARSER_VER = "3";
	public static final int SIGN_TYPE = 1;
	public static final int DATA_FORMAT = 1;
	public static final int RETURN_DATA_FORMAT = 1;
	public static final int HAS_COMPRESSED = 0;
	public static final String MERCHANDISE_NAME = "阅币充值";// 从200122获得
	// 支付相关接口的基类地址
	public static String PAY_BASE_URL = "https://mpay.example/paysdk.ashx";// 正式服的地址

	public static final String ALIPAY_PACKAGE_NAME = "com.alipay.android.app";
	public static final String ALIPAY_PACKAGE_NAME2 = "com.eg.android.AlipayGphone";
	public static final String RSA_PUBLIC_KEY = "e9fcb7f959934c422f6f178c608db9809a17d885f45d90351d2c1d4a5f27e83374bca21c36035208b2b24645bd72a3165449351e0e7d1783ab624b9c866ce583";

	/**
	 * Seven %s slots, filled with String.format in the listed order, from MerchantID through Sign.
	 */
	public static final String PAY_DYNAMIC_KEY = "?MerchantID=%s&AppID=%s&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
	/**
	 * Generated once when the class loads, so every request in the same process shares one session
	 * id.
	 */
	public static final String SESSION_ID = UUID.randomUUID().toString();

	public static final int ERROR_CODE_NOT_INSTALLED = 1001;// not installed preater package
	public static final int ERROR_CODE_NOT_SUPPORT = 1000;// do not support this action
	public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 1002;// the incoming
																// parameter is
																// illegal
																// argument

	public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_PLAY_BILLING = 1;
	public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_ALIPAY = 2;
	public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_WECHAT = 7;

	// 支付类别
	public static final int PAY_CATEGORY_CODE_PLAY_BILLING = 12;
	public static final int PAY_CATEGORY_CODE_WECHAT = 14;
	public static final int PAY_CATEGORY_CODE_ALIPAY = 3;
	public static final int PAY_CATEGORY_CODE_WEB = 15;
	public static final int PAY_CATEGORY_CODE_HUAWEI = 24;

	/**
	 * Not final, because init replaces it from resources; the literal is kept only when no Context
	 * is available.
	 */
	public static long APP_ID = 25001;// 正式ID
	public static String VERSION = "101";
	public static long MERCHANT_ID = 1001;// 与CP约定的merchant的ID，必填

	public static long MERCHANDISE_ID = 7757;// 商品ID必填
	public static long COIN_PAY_ID = 7777201;// 商品ID，充值阅币必填

	/**
	 * Not read from resources; init copies this value into MERCHANT_ID.
	 */
	public static long MERCHANTID = 1001;// 默认的merchant ID

	public static String APP_KEY = "YOUR_APP_KEY";

	/**
	 * Same value as PAY_CATEGORY_CODE_PLAY_BILLING.
	 */
	public static final int DEFAULT_PAY_CODE = 12;

	public static final String PAY_DEFAULT_CONFIG_FILENAME = "defaultconfig_v3.xml";

	@SuppressWarnings("all")
	public interface ReportPosition {
		/**
		 * 主页面启动时
		 */
		String mainLaunch = "1";

		/**
		 * 阅币商场
		 */
		String coinShop = "2";

		/**
		 * 套餐
		 */
		String bundleShop = "3";

		/**
		 * 小说书架
		 */
		String textView = "4";
		/**
		 * 漫画书架
		 */
		String webPage = "5";

		/**
		 * 后台退出时
		 */
		String backgroundBack = "6";

		/**
		 * 阅读中
		 */
		String textReading = "7";
		/**
		 * 切换用户
		 */
		String userChange = "8";

	}

	public static int GOOGLE_RECHARGE_REQUEST_CODE = 999;

	// 在所有默认值赋值之后，用资源中的配置覆盖
	static {
		// Java runs this block after the static field initializers above it, so values from
		// resources replace the defaults. If the context is still null, the defaults stay until
		// someone calls init directly.
		Context context = AppContext.context;
		if (context != null) {
			init(context);
		}
	}

	public static String getDynamicKeyUrl() {
		return PAY_BASE_URL + PAY_DYNAMIC_KEY;
	}

	public static String getPayCommonRequestUrl() {
		return PAY_BASE_URL + "?";
	}

	public static String getChangDuPayVersion(Context context) {
		// getIdentifier returns 0 when no resource has that name, so the bundled client_proid
		// integer is used and turned into a string.
		int nID = context.getResources().getIdentifier("client_proid_new", "string", context.getPackageName());
		if (nID > 0) {
			return context.getResources().getString(nID);
		}
		return String.valueOf(context.getResources().getInteger(R.integer.client_proid));
	}

	public static int getChangPayAppId(Context context) {
		int nID = context.getResources().getIdentifier("PAY_APP_ID_NEW", "integer", context.getPackageName());
		if (nID > 0) {
			return context.getResources().getInteger(nID);
		}
		return context.getResources().getInteger(R.integer.PAY_APP_ID);
	}

	public static String getPayBaseUrl(Context context) {
		int nID = context.getResources().getIdentifier("base_pay_url_new", "string", context.getPackageName());
		if (nID > 0) {
			return context.getResources().getString(nID);
		}
		return context.getResources().getString(R.string.base_pay_url);
	}

	public static long getMerchandiseId(Context context) {
		int nID = context.getResources().getIdentifier("merchandise_id_new", "integer", context.getPackageName());
		if (nID > 0) {
			return context.getResources().getInteger(nID);
		}
		return context.getResources().getInteger(R.integer.merchandise_id);
	}

	/**
	 * Also overwrites PAY_BASE_URL, so any earlier setPayBaseUrl value is lost when init runs
	 * again.
	 */
	public static void init(Context context) {
		APP_ID = getChangPayAppId(context);
		VERSION = getChangDuPayVersion(context);
		PAY_BASE_URL = getPayBaseUrl(context);
		MERCHANT_ID = MERCHANTID;
		MERCHANDISE_ID = getMerchandiseId(context);
	}

	/**
	 * The new path takes effect in later getDynamicKeyUrl and getPayCommonRequestUrl calls.
	 */
	public static void setPayBaseUrl(String path) {
		PAY_BASE_URL = path;
	}
}
