/*
 * Resolves day or night variants of colors, color state lists and drawables: a base name gets a
 * mode prefix and is looked up by name in the app package, with a caller-given resource id as
 * fallback. Each getter first goes through getThemeResourceId, which calls Resources.getIdentifier
 * on AppContext's context, and then loads the id it returns. ResourceTypes holds the type strings
 * and base names callers pass in. The two seekbar helpers combine a drawable lookup with a
 * resource-id lookup and hand both to SeekBarStyler. All methods are static and keep no state
 * beyond the two prefix constants.
 */
package com.tormelin.bookread.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.common.view.SeekBarStyler;
import com.tormelin.commonlib.utils.LogUtil;

public class ThemeResources {
	/**
	 * Prepended to every base name in day mode, so "menu_top_bg" is looked up as
	 * "dn_day_menu_top_bg".
	 */
	private static final String dayPrefix = "dn_day_";
	/**
	 * Prepended in night mode; the same base becomes "dn_night_menu_top_bg", so each themed
	 * resource needs one entry per mode.
	 */
	private static final String nightPrefix = "dn_night_";

	/**
	 * Resolves the color for the prefixed name, then for defResId; a null or empty name, or no
	 * themed color with defResId 0, returns 0, which as an ARGB int is fully transparent.
	 */
	public static int getThemeColor(String resName, int defResId,
			boolean isDay) {
		if (!TextUtils.isEmpty(resName)) {
			// The three-argument overload passes no default, so resId 0 here means the prefixed
			// name does not exist and the caller's defResId is tried next.
			int resId = getThemeResourceId(ResourceTypes.colorType, resName,
					isDay);
			if (resId != 0)
				return AppContext.getContext().getResources()
						.getColor(resId);
			if (defResId != 0) {
				return AppContext.getContext().getResources()
						.getColor(defResId);
			}
		}
		return 0;
	}

	/**
	 * With no fallback id, a missing themed color gives 0.
	 */
	public static int getThemeColor(String resName, boolean isDay) {
		return getThemeColor(resName, 0, isDay);
	}

	/**
	 * Same order of lookups as getThemeColor, but loads a ColorStateList and returns null where
	 * getThemeColor returns 0.
	 */
	public static ColorStateList getThemeColorStateList(String resName,
			int defResId, boolean isDay) {
		if (!TextUtils.isEmpty(resName)) {
			int resId = getThemeResourceId(ResourceTypes.colorType, resName,
					isDay);
			if (resId != 0)
				return AppContext.getContext().getResources()
						.getColorStateList(resId);
			if (defResId != 0) {
				return AppContext.getContext().getResources()
						.getColorStateList(defResId);
			}
		}
		return null;
	}

	public static ColorStateList getThemeColorStateList(String resName,
			boolean isDay) {
		// A missing themed list therefore yields null.
		return getThemeColorStateList(resName, 0, isDay);
	}

	/**
	 * Tries the prefixed drawable, then defResId, then the bare base name, the last only when
	 * defResId is 0; for example, in day mode with no default, "read_boy" is tried as
	 * dn_day_read_boy and then as read_boy.
	 */
	public static Drawable getThemeDrawable(String resName, int defResId,
			boolean isDay) {
		Drawable drawable = null;
		if (!TextUtils.isEmpty(resName)) {
			int resId = getThemeResourceId(ResourceTypes.drawableType, resName,
					isDay);
			// An exception thrown while loading, such as Resources.NotFoundException for an id
			// with no drawable, is logged and leaves drawable null.
			try {
				if (resId != 0) {
					drawable = AppContext.getContext().getResources()
							.getDrawable(resId);
				} else if (defResId != 0) {
					drawable = AppContext.getContext().getResources()
							.getDrawable(defResId);
				} else {
					// fall back to the unprefixed drawable name
					resId = AppContext
							.getContext()
							.getResources()
							.getIdentifier(
									resName,
									ResourceTypes.drawableType,
									AppContext.getContext()
											.getPackageName());
					// getIdentifier returns 0 for an unknown bare name, so drawable stays null.
					if (resId != 0) {
						drawable = AppContext.getContext()
								.getResources().getDrawable(resId);
					}
				}
			} catch (Exception e) {
				LogUtil.logThrowable(e);
			}
		}
		return drawable;
	}

	/**
	 * Passing 0 as defResId means a missing themed drawable falls through to the unprefixed name
	 * rather than returning null.
	 */
	public static Drawable getThemeDrawable(String resName, boolean isDay) {
		return getThemeDrawable(resName, 0, isDay);
	}

	/**
	 * Builds prefix + resName and asks getIdentifier for it in the application package, which
	 * returns 0 when nothing matches; then defResId is returned instead. Example: type "drawable",
	 * name "seekbar_thumb", night mode looks up drawable/dn_night_seekbar_thumb and returns
	 * R.drawable.seekbar_thumb if that is absent.
	 */
	public static int getThemeResourceId(String resType, String resName,
			int defResId, boolean isDay) {
		// isDay selects the prefix; there is no mode other than day and night.
		String prefix = isDay ? dayPrefix : nightPrefix;
		int resId = AppContext.getContext().getResources()
				.getIdentifier(prefix + resName, resType,
						AppContext.getContext().getPackageName());
		if (resId != 0) {
			return resId;
		}

		return defResId;
	}

	/**
	 * Returns 0 when the prefixed resource does not exist, which the color, state-list and
	 * drawable getters use to decide on their fallbacks.
	 */
	public static int getThemeResourceId(String resType, String resName,
			boolean isDay) {
		return getThemeResourceId(resType, resName, 0, isDay);
	}

	/**
	 * The progress drawable is resolved to a Drawable, while the thumb is passed on as a resource
	 * id. Both fall back to the seekbar resources in R when no themed variant exists.
	 */
	public static void applySeekBarStyle(SeekBar seekBar, boolean isDayMode) {
		// Because R ids are non-zero, the thumb id passed on is never 0, and the progress drawable
		// is null only if loading it throws.
		SeekBarStyler
				.applyProgressStyle(seekBar, ThemeResources.getThemeDrawable(
						ResourceTypes.ReaderThemeResources.seekbarStyle,
						R.drawable.seekbar_style, isDayMode),
						ThemeResources.getThemeResourceId(
								ResourceTypes.drawableType,
								ResourceTypes.ReaderThemeResources.seekbarThumb,
								R.drawable.seekbar_thumb,
								isDayMode));
	}

	/**
	 * Text variant of applySeekBarStyle. It falls back to seekbar_style_text and
	 * dn_day_seekbar_thumb_text from R.
	 */
	public static void applySeekBarTextStyle(SeekBar seekBar, boolean isDayMode) {
		// The thumb fallback is a resource whose name already has the day prefix, so in night mode
		// with no dn_night_seekbar_thumb_text the day thumb is used.
		SeekBarStyler
				.applyProgressStyle(seekBar,
						ThemeResources
								.getThemeDrawable(
										ResourceTypes.ReaderThemeResources.seekbarStyleText,
										R.drawable.seekbar_style_text,
										isDayMode), ThemeResources
								.getThemeResourceId(
										ResourceTypes.drawableType,
										ResourceTypes.ReaderThemeResources.seekbarThumbText,
										R.drawable.dn_day_seekbar_thumb_text,
										isDayMode));
	}

	/**
	 * Groups the type strings passed to getIdentifier with nested classes of base names; no name
	 * here carries a mode prefix, which getThemeResourceId adds.
	 */
	public static final class ResourceTypes {
		/**
		 * Each type string must equal the R inner-class name, e.g. "drawable" for R.drawable, or
		 * getIdentifier finds nothing.
		 */
		public static final String drawableType = "drawable";
		public static final String colorType = "color";
		public static final String styleType = "style";
		public static final String dimenType = "dimen";

		/**
		 * Holds one base name, resolved the same way as the others.
		 */
		public static final class SeekBarResources {

			public static final String seekStyle = "seek_style";
		}

		/**
		 * Base names for the reader menu, passed as resName to the getters above; for example
		 * contentBackground resolves to dn_day_content_background or dn_night_content_background
		 * by mode.
		 */
		public static final class ReaderMenuResources {

			public static final String menuTopTitle = "menu_top_title";

			public static final String tvPercentText = "tv_percent_text";

			public static final String labelRecommendTab = "label_recommend_tab";

			public static final String searchText = "search_text";

			public static final String searchBtnText = "search_btn_text";

			public static final String btnRollingExit = "btn_rolling_exit";

			public static final String labelRoll = "label_roll";

			public static final String playPercent = "play_percent";

			public static final String listTextSelector = "list_text_selector";

			public static final String uniformTabTitleSelector = "uniform_tab_title_selector";

			public static final String contentBackground = "content_background";

			public static final String cartoonChapterNameSelector = "cartoon_chapter_name_selector";

		}

		/**
		 * Base names for reader theme resources; the seekbar entries are the ones
		 * applySeekBarStyle and applySeekBarTextStyle pass in.
		 */
		public static final class ReaderThemeResources {

			public static final String titleSelector = "title_selector";

			public static final String moreSetting = "more_setting";

			public static final String readGirl = "read_girl";

			public static final String textMoreSettingBtnFontNew = "text_more_setting_btn_font_new";

			public static final String readBoy = "read_boy";

			/**
			 * Used by applySeekBarTextStyle as the themed thumb name.
			 */
			public static final String seekbarThumbText = "seekbar_thumb_text";

			public static final String readGuandong = "read_guandong";

			public static final String realVoice = "real_voice";

			public static final String readShichuan = "read_shichuan";

			public static final String changduLock = "changdu_lock";

			public static final String editBg = "edit_bg";

			/**
			 * This field is not final, unlike its neighbours, so assigning it changes the name
			 * every later lookup of it uses.
			 */
			public static String iconChapterRefresh = "icon_chapter_refresh";

			/** 菜单图标 搜索按钮 **/
			public static final String btnSearchSelector = "btn_search_selector";
			/** 设置面板的背景 **/
			public static final String panelSettingSelector = "panel_setting_selector";

			public static final String checkbox2Selector = "checkbox_2_selector";

			public static final String bookmarkNone = "bookmark_none";

			public static final String booknoteNone = "booknote_none";

			public static final String contentNone = "content_none";

			/** 分页得按钮 **/
			public static final String btnPageSelector = "btn_page_selector";
			/** 跳页 - 页码 **/
			public static final String textPageJump = "text_page_jump";
			/** tab 之首 **/
			public static final String tabLeftSelector = "tab_left_selector";
			/** tab 之中 **/
			public static final String tabCenterSelector = "tab_center_selector";
			/** tab 之尾 **/
			public static final String tabRightSelector = "tab_right_selector";
			/** tab 之条目 背景 **/
			public static final String tabBarBg = "tab_bar_bg";
			/** 跳转 list 条目选中的 高度 **/
			public static final String listHeightSelector = "list_height_selector";
			/** 跳转 list 条目 选中的状态+默认背景 */
			public static final String listSelector = "list_selector";
			/** 跳转 默认 空白条目 */
			public static final String blank = "blank";
			/** 跳转 书签详情+清除 */
			public static final String bookmarkDetail = "bookmark_detail";
			/** 跳转 笔记详情+清除 */
			public static final String booknoteDetail = "booknote_detail";
			/** 跳转 向左 */
			public static final String readLeftNor = "read_left_nor";
			/** 跳转 向左 选中的状态 */
			public static final String readLeftSelect = "read_left_select";
			/** 跳转 向右 */
			public static final String readRightNor = "read_right_nor";
			/** 跳转 向右 选中的状态 **/
			public static final String readRightSelect = "read_right_select";
			/** 跳转 - 隐藏 **/
			public static final String readCenterNor = "read_center_nor";
			/** 跳转 - 隐藏 选中的状态 + 显示 **/
			public static final String readCenterSelect = "read_center_select";
			/** 创建书签 选中的状态 **/
			public static final String textTopCreatecutSelector = "text_top_createcut_selector";
			/** 显示书签 **/
			public static final String textTopPresentSelector = "text_top_present_selector";
			/** 纠错 **/
			public static final String textTopErrorReport = "text_top_error_report";
			/** 搜索 **/
			public static final String textTopSearchSelector = "text_top_search_selector";
			/** 取消跟新提醒 + 已经跟新 **/
			public static final String textTopUpdatetipNoSelector = "text_top_updatetip_no_selector";
			/** 打开跟新提醒 并且 还没有跟新 **/
			public static final String textTopUpdatetipSelector = "text_top_updatetip_selector";
			/** 左边 **/
			public static final String bgTabLeftSelector = "bg_tab_left_selector";
			/** 右边 **/
			public static final String bgTabRightSelector = "bg_tab_right_selector";
			/** 中间 + 选中状态 + 默认背景色 */
			public static final String bgTabMiddleSelector = "bg_tab_middle_selector";
			/** 目录列表 */
			public static final String shelfMenu = "shelf_menu";
			/** 朗读慢 */
			public static final String texterSpeedSlowBgSelector = "texter_speed_slow_bg_selector";
			/** 朗读快 */
			public static final String texterSpeedFastBgSelector = "texter_speed_fast_bg_selector";
			/** 字体减号 */
			public static final String fontReduce = "font_reduce";
			/** 字体加号 */
			public static final String fontAdd = "font_add";
			/** 朗读 快 */
			public static final String speedFast = "speed_fast";
			/** 朗读 慢 */
			public static final String speedSlow = "speed_slow";
			/** 阅读器设置关闭按钮 **/
			public static final String textReaderCloseSelector = "text_reader_close_selector";
			/** 翻滚退出按钮 **/
			public static final String textScrollCloseSelector = "text_scroll_close_selector";

			/** 设置页面-翻页方式背景 **/
			public static final String textSetingTurnpagesBg = "text_seting_turnpages_bg";

			/** 更多设置 **/
			public static final String textMoreSettingBtnNor = "text_more_setting_btn_nor";

			/** 恢复系统亮度 图片 ，文字 */
			public static final String textSettingSystemBtnNorNew = "text_setting_system_btn_nor_new";

			/** 亮度 增加 */
			public static final String lightnessMaxSelector = "lightness_max_selector";
			/** 亮度 减少 */
			public static final String lightnessMinSelector = "lightness_min_selector";
			/**
			 * <p>
			 * (普通/设置--目录/书签)按钮【未选中】自定义
			 * </p>
			 * <p>
			 * 阅读器设置 等标题 大小圈选中 的Selector
			 */
			public static final String titleUnsel = "title_unsel";
			/** 菜单 顶部背景 */
			public static final String menuTopBg = "menu_top_bg";
			/** 菜单顶部 按钮 文字 title+content+(图标+书签) */
			public static final String menuTopBtnBgSelector = "menu_top_btn_bg_selector";
			/** 菜单顶部 返回 button */
			public static final String menuTopBackSelector = "menu_top_back_selector";
			/** 菜单顶部 内容标题 边上的小图标 */
			public static final String menuTopContentSelector = "menu_top_content_selector";
			/** 菜单顶部 书签 边上图标 */
			public static final String menuTopBookmarkSelector = "menu_top_bookmark_selector";
			/** 菜单顶部 下载 */
			public static final String menuTopDownloadSelector = "menu_top_download_selector";

			/** 段评开关 **/
			public static final String paraCommentOpenSelector = "para_comment_open_selector";

			/** 菜单底部 背景色 **/
			public static final String menuBottomBg = "menu_bottom_bg";
			/** 小说阅读 菜单 按钮 的icon 背景 */
			public static final String menuBottomBtnBgSelector = "menu_bottom_btn_bg_selector";

			/**
			 * Vertical and horizontal variants of the same base name, each needing its own day and
			 * night resource.
			 */
			public static final String menuBottomRepeatDriverVertical = "menu_bottom_repeat_driver_vertical";

			public static final String menuBottomRepeatDriverHorizontal = "menu_bottom_repeat_driver_horizontal";
			/** 底部翻滚按钮背景 **/
			public static final String textButtomBg = "text_buttom_bg";

			/** 停止自动 **/
			public static final String btnStopWatch = "btn_stop_watch";
			/** 退出自动 **/
			public static final String btnReadExit = "btn_read_exit";

			/** 底部 显示时间 */
			public static final String bottomTimeBg = "bottom_time_bg";

			public static final String slidImgBg = "slid_img_bg";

			/** 翻滚时 加减号 icon src */
			public static final String slidImgSrcSelector = "slid_img_src_selector";

			/** 网络版小说 的 菜单选项卡 **/
			public static final String slidImgBgWeb = "slid_img_bg_web";

			/** seekbar 的图 */
			public static final String seekbarThumb = "seekbar_thumb";

			/** seekbar 的style */
			public static final String seekbarStyle = "seekbar_style";

			/** seekbar 的thumb_text */
			public static final String dnDaySeekbarThumbText = "dn_day_seekbar_thumb_text";

			/** seekbar 的style_text */
			public static final String seekbarStyleText = "seekbar_style_text";

			/** 翻滚时 加减号 选中*/
			public static final String btnSubSelector = "btn_sub_selector";
			/** 翻滚时 加减号 选中*/
			public static final String btnAddSelector = "btn_add_selector";
			/** 翻滚时 图片浏览 百分比 背景 图*/
			public static final String tvPercentBg = "tv_percent_bg";
		}
	}
}
