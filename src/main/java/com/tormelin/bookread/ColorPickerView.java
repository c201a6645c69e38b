/*
 * Draws a square color panel whose hue changes across its width, lightening toward the top and
 * darkening toward the bottom, and below it a bar that fades from the selected color to white, and
 * lets one or two markers be dragged over them. onMeasure sizes the view, and updateLayout derives
 * the center, radius, default marker points and bar rectangle; onDraw, the hit tests and colorAt
 * all read these in coordinates centered on the view. A touch-down picks the marker and decides
 * whether the panel or the bar is being dragged. Moves and lifts then clamp the point, recompute
 * the color or bar fraction and report it to the listener. The marker images or resources must be
 * set before touches arrive, because the hit tests read their sizes.
 */
package com.tormelin.bookread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.commonlib.utils.LogUtil;

/**
 * 自定义颜色选择View <br/>
 */
public class ColorPickerView extends View {
	/**
	 * Sentinel for an unset coordinate; setFirstColor and setSecondColor treat a point as set once
	 * either of its coordinates differs from it, and the string holds the same value as text.
	 */
	public final static float UNSET_VALUE = -99999.0f;
	public final static String UNSET_STRING = Float.toString(UNSET_VALUE);
	/**
	 * MODE_FIRST and MODE_SECOND equal the picker indices 0 and 1, so setMode and touch-down use
	 * them directly as selectedIndex; onDraw draws panel markers only for MODE_BOTH, MODE_FIRST
	 * and MODE_SECOND.
	 */
	public final static int MODE_PREVIEW = 4;
	public final static int MODE_BOTH = 5;// 两个选择器具是可见的
	public final static int MODE_FIRST = 0;// 只有第一个颜色选择器是可见的
	public final static int MODE_SECOND = 1;// 只有第二个颜色选择器是可见的
	
	/**
	 * Passed to createShape as the size type, where only COLOR_INDEX_THIRD picks the larger
	 * default pickerSize; the matching bitmap slots are 0 for the panel marker, 1 for the selected
	 * panel marker and 2 for the bar slider.
	 */
	private final static int COLOR_INDEX_FIRST = 0;
	private final static int COLOR_INDEX_SECOND = 1;
	private final static int COLOR_INDEX_THIRD = 2;
	
	// default
	private final static int DEFAULT_INDEX = 0;// 默认选中的第一个
	/**
	 * The panel side is measuredWidth times this ratio, so a 500 px wide view gets a 400 px panel
	 * and a radius of 200.
	 */
	private final static float SIZE_RATIO = 0.8f;// 色彩显示区的占自身比率
	// light
	private final static int[] LIGHT_GRADIENT_COLORS = { 0xFFF0F0F0, 0x00F0F0F0 };
	// dark
	private final static int[] DARK_GRADIENT_COLORS = { 0xFFF0F0F0, 0xFF101010 };
	// colors
	private final static int[] HUE_COLORS = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF,
	        0xFFFF0000 };
	private final static String TAG = "ColorPickerView";
	/**
	 * 标志设置颜色时半径是否已经计算过
	 */
	private boolean radiusSet = false;
	/**
	 * 标志坐标是否已由外部设置
	 */
	private boolean[] pointSet = { false, false };
	/**
	 * Set on touch-down by the hit tests and read by updatePointer and clampPoint on later moves;
	 * when both are true the bar takes precedence.
	 */
	private boolean inSelectedPicker = true;
	/**
	 * Index, 0 or 1, of the picker being edited; it selects entries in pickerPoints, pickerColors,
	 * pickerPercents and the size and bitmap arrays.
	 */
	private int selectedIndex;
	private boolean inBar;
	private boolean needsRedraw;
	/**
	 * 显示模式
	 */
	private int mode;
	/** 默认小滑块 */
	private float smallPickerSize;
	/** 色带滑块的默认大小 */
	private float pickerSize;
	/** 计算高度时使用的间距 */
	private float barPadding;
	/** 色带的高度 */
	private float barHeight;
	/** 标题、色带与色彩面板之间的间距 */
	private float titleOffset;
	/** 底部间距 */
	private float spacingBottom;
	/** 顶部间距 */
	private float spacingTop;
	private String title;
	private float titleSize;
	private int measuredHeight;
	private int measuredWidth;
	private int centerX;
	private int centerY;
	private OnColorChangedListener colorChangedListener;
	private Paint fillPaint;
	private Paint strokePaint;
	private Paint gradientPaint;
	
	/**
	 * Half the panel side, set in updateLayout and 0 until the first measure; colorAt and the
	 * clamps scale with it, so colors computed before layout are recomputed there unless radiusSet
	 * is true.
	 */
	private float radius;
	private Shader lastShader;
	/**
	 * Two gradient stops for the bar: entry 0 follows the selected picker's color in drawBar and
	 * entry 1 stays white; updatePointer blends between them at the bar fraction.
	 */
	private int[] barColors;
	/**
	 * Three slots per picker, filled by the image and resource setters: panel marker, selected
	 * panel marker and bar slider; the size arrays hold the matching PickerSize at the same index.
	 */
	private Bitmap[] firstBitmaps;
	private Bitmap[] secondBitmaps;
	private PickerSize[] firstSizes;
	private PickerSize[] secondSizes;
	/**
	 * 颜色对应的坐标值（两个位置）
	 */
	private PointF[] pickerPoints = { new PointF(UNSET_VALUE, UNSET_VALUE),
	        new PointF(UNSET_VALUE, UNSET_VALUE) };
	/**
	 * 选择器颜色值
	 */
	private int[] pickerColors = { Color.BLACK, Color.WHITE };
	/**
	 * 对应的百分比值
	 */
	private float[] pickerPercents = { 0, 0 };
	private RectF barRect;
	
	public ColorPickerView(Context context) {
		this(context, null, 0);
	}
	
	public ColorPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * initPaints runs here, so the dp sizes, paints and slot arrays exist before any setter or
	 * measure.
	 */
	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initPaints();
	}
	
	/**
	 * 设置模式 <br/>
	 * 可以设置第一选择器，第二个选择器，同时设置，预览<br/>
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// The mode doubles as the selected picker index. MODE_PREVIEW and MODE_BOTH (4 and 5) start
		// on the first picker, as the two-entry arrays hold no other.
		this.selectedIndex = mode < MODE_PREVIEW ? mode : DEFAULT_INDEX;
	}
	
	/**
	 * 获取滑块的大小 <br/>
	 * 图片存在则適用图片的大小作为滑块的大小 否则就是用成员内的默认值
	 */
	private PickerSize createShape(Bitmap img, int type) {
		// A usable bitmap supplies the size; a null or recycled one falls back to a square of
		// pickerSize for the bar slider type, or of smallPickerSize otherwise.
		PickerSize size = new PickerSize();
		if (img != null && !img.isRecycled()) {
			PickerSize.setHeight(size, img.getHeight());
			PickerSize.setWidth(size, img.getWidth());
		}
		else {
			PickerSize.setHeight(size, type == COLOR_INDEX_THIRD ? pickerSize : smallPickerSize);
			PickerSize.setWidth(size, PickerSize.getHeight(size));
		}
		return size;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 当前点的坐标值
		float x = event.getX();
		float y = event.getY();
		// Masking strips the pointer index bits, leaving only the action code.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		// Down only decides what is being dragged and moves nothing; a down outside both panel and
		// bar leaves later moves doing nothing but a redraw.
		case MotionEvent.ACTION_DOWN:
			// 选定某一色彩哪一点
			float centeredX = x - centerX;
			float centeredY = y - centerY;
			if (mode == MODE_BOTH) {
				// 设置选中的选择器
				selectedIndex = hitTestPicker(centeredX, centeredY);
			}
			else {
				// Outside MODE_BOTH the picker is fixed by the mode, and preview falls back to the
				// first.
				selectedIndex = mode < MODE_PREVIEW ? mode : DEFAULT_INDEX;
			}
			inSelectedPicker = hitTestSelected(centeredX, centeredY);
			inBar = hitTestBar(centeredX, centeredY);
			break;
		
		case MotionEvent.ACTION_MOVE:
			updatePointer(x, y);
			break;
		
		case MotionEvent.ACTION_UP:
			updatePointer(x, y);
			break;
		}
		// Consuming every event, including the down, keeps the move and up events coming to this
		// view.
		return true;
	}
	
	/**
	 * 判断在点击相应的选择器具 <br/>
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private int hitTestPicker(float x, float y) {
		// The picker drawn as selected is tested with its selected-marker size (slot 1) and the
		// other with its normal size (slot 0). The second picker is tested first, so it wins where
		// the two overlap; a miss on both keeps the current selection.
		int ret = 0;
		int firstIndex = selectedIndex == 1 ? 0 : 1;
		PickerSize firstSize = firstSizes[firstIndex];
		int secondIndex = selectedIndex == 1 ? 1 : 0;
		PickerSize secondSize = secondSizes[secondIndex];
		if (isInsidePicker(pickerPoints[1], x, y, secondSize, secondIndex)) {
			ret = 1;
		}
		else if (isInsidePicker(pickerPoints[0], x, y, firstSize, firstIndex)) {
			ret = 0;
		}
		else {
			ret = selectedIndex;
		}
		return ret;
	}
	
	/**
	 * 设置颜色 <br/>
	 * 
	 * @param color
	 *        颜色数组
	 * @param percent
	 *        百分比数组
	 * @param points
	 *        坐标数组
	 */
	public void setColors(int[] color, float[] percent, PointF[] points) {
		// Only arrays of exactly two entries are applied; any other shape changes nothing except
		// the radiusSet update below.
		if (color != null && color.length == 2 && percent != null && percent.length == 2 && points != null
		        && points.length == 2) {
			setFirstColor(color[0], percent[0], points[0]);
			setSecondColor(color[1], percent[1], points[1]);
		}
		// A positive radius means layout has run, so the colors just computed used the real radius
		// and updateLayout need not recompute them.
		if (radius > 0) {
			radiusSet = true;
		}
	}
	
	/**
	 * 设置第一个颜色面板的颜色 <br/>
	 * 
	 * @param color
	 *        要设置的颜色
	 * @param percent
	 *        百分比
	 * @param point
	 *        点
	 */
	public void setFirstColor(int color, float percent, PointF point) {
		// The point object is stored by reference, so later drags through clampPoint change the
		// caller's PointF as well.
		if (point.x != UNSET_VALUE || point.y != UNSET_VALUE) {
			pointSet[0] = true;
		}
		pickerPercents[0] = percent;
		pickerPoints[0] = point;
		// 查找颜色
		pickerColors[0] = colorAt(HUE_COLORS, point);
	}
	
	/**
	 * 设置第二个颜色面板的值 <br/>
	 * 
	 * @param color
	 *        要设置的颜色
	 * @param percent
	 *        百分比
	 * @param point
	 *        点
	 */
	public void setSecondColor(int color, float percent, PointF point) {
		// Same as setFirstColor, for index 1.
		if (point.x != UNSET_VALUE || point.y != UNSET_VALUE) {
			pointSet[1] = true;
		}
		pickerPercents[1] = percent;
		pickerPoints[1] = point;
		// 查找颜色
		pickerColors[1] = colorAt(HUE_COLORS, point);
	}
	
	/**
	 * 获取某一点的色彩 <br/>
	 * 
	 * @param hues
	   	*<strong>图方便彩色坐标所用的是一套数据，选定的坐标和颜色排列顺序对应</strong>
	 * @param panelPoint
	 * @return 返回正确的色彩
	 */
	private int colorAt(int[] hues, PointF panelPoint) {
		int c = 0;
		// Shifting by radius maps panel x from [-radius, radius] to [0, 2*radius], the span the
		// seven hue stops cover in six equal segments.
		float x = panelPoint.x + radius;
		float y = panelPoint.y;
		// Rows within 5 px of the top or bottom edge snap to pure white or black; with radius 200
		// that is y below -195 or above 195.
		if (y < -(radius - 5)) {
			return Color.WHITE;
		}
		else if (y > radius - 5) {
			return Color.BLACK;
		}
		// 色彩列表普通色彩查找步骤
		float segmentWidth = radius * 2 / (hues.length - 1);
		// Worked example with radius 200: segmentWidth is 400/6, about 66.7; a point at x = 100
		// shifts to 300, giving index 4 and remainder 0.5, so the result lies halfway between hue
		// entries 4 and 5.
		int index = (int) (x / segmentWidth);
		float remainder = x % segmentWidth / segmentWidth;
		// An x of 2*radius or more gives index 6, and index + 1 runs past the table; the exception
		// is logged and c stays 0. clampPoint keeps dragged points at most radius - 1, which keeps
		// index at 5 or below.
		try {
			c = blendColors(new int[] { hues[index], hues[index + 1] }, remainder);
		}
		catch (Exception e) {
			LogUtil.logThrowable(e);
		}
		// 色彩饱和度查找
		if (y < 0) {
			// 从表中获取颜色
			int lighter = blendColors(LIGHT_GRADIENT_COLORS, (y + radius) / radius);
			// Upper half: (y + radius) / radius goes from 0 at the top edge to 1 at the center, so
			// the gray's alpha falls from 1 to 0 and the hue is mixed over that gray by it; at y =
			// -radius/2 the result is about half gray and half hue.
			float a = Color.alpha(lighter) / 255.0f;
			int red = blend(Color.red(lighter), Color.red(c), a);
			int green = blend(Color.green(lighter), Color.green(c), a);
			int blue = blend(Color.blue(lighter), Color.blue(c), a);
			c = Color.argb(0xFF, red, green, blue);
		}
		else {
			// 从表中获取颜色
			float darkPosition = y / radius;
			int darker = blendColors(DARK_GRADIENT_COLORS, darkPosition);
			int red = darken(Color.red(darker), Color.red(c));
			int green = darken(Color.green(darker), Color.green(c));
			int blue = darken(Color.blue(darker), Color.blue(c));
			c = Color.argb(0xFF, red, green, blue);
		}
		
		return c;
	}
	
	/**
	 * 获取两种颜色之间的某一颜色 <br/>
	 * 参数见解： 0.0 为第一颜色，1.0为第二颜色 <br/>
	 * 
	 * @param hues
	 *        颜色数组
	 * @param hueArrayPosition
	 *        表示点在渐变色的哪一部分
	 * @return 返回所需色彩
	 */
	private int blendColors(int[] hues, float hueArrayPosition) {
		// Interpolates each ARGB channel separately between the first two entries, so only hues[0]
		// and hues[1] are used; positions outside 0..1 are not clamped.
		int c = Color.argb(lerp(Color.alpha(hues[0]), Color.alpha(hues[1]), hueArrayPosition),
		        lerp(Color.red(hues[0]), Color.red(hues[1]), hueArrayPosition),
		        lerp(Color.green(hues[0]), Color.green(hues[1]), hueArrayPosition),
		        lerp(Color.blue(hues[0]), Color.blue(hues[1]), hueArrayPosition));
		return c;
	}
	
	private int lerp(int src, int target, float alpha) {
		// Rounds the step toward the target: lerp(0, 255, 0.5) = 0 + round(127.5) = 128.
		return src + Math.round(alpha * (target - src));
	}
	
	private int darken(int component, int source) {
		// Lowers source by the distance of component from 255, floored at 0: component 240 takes
		// 15 off, so 200 becomes 185, while component 16 takes 239 off, so 200 becomes 0.
		return Math.max(0, source - (255 - component));
	}
	
	private int blend(int src, int target, float alpha) {
		// Weighted mix with alpha on src: blend(240, 0, 0.5) = 120; the cast truncates.
		return (int) (src * alpha + target * (1.0f - alpha));
	}
	
	private boolean isInsidePicker(PointF pickerPoint, float x, float y, PickerSize size, int type) {
		float pickerSizeX = 0;
		float pickerSizeY = 0;
		// Without a stored size, the default marker size serves directly as the half-extent; with
		// one, 0.67 of the full width and height is used, which gives a hit box a little larger
		// than the drawn marker.
		if (size == null) {
			pickerSizeX = pickerSizeY = (type == COLOR_INDEX_THIRD ? pickerSize : smallPickerSize);
		}
		else {
			pickerSizeX = PickerSize.getWidth(size) * 0.67f;
			pickerSizeY = PickerSize.getHeight(size) * 0.67f;
		}
		if (x > pickerPoint.x - pickerSizeX && x < pickerPoint.x + pickerSizeX
		        && y > pickerPoint.y - pickerSizeY && y < pickerPoint.y + pickerSizeY) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是不是在中间的色彩面板内
	 * 
	 * @param x
	 *        x轴
	 * @param y
	 *        y轴
	 * @return 是否处于色彩面板内
	 */
	private boolean hitTestSelected(float x, float y) {
		// The hit box is the panel grown by half the selected marker's size on each side, so a
		// touch just beyond the edge still starts a panel drag; the slot 1 sizes must already be
		// set.
		PickerSize size = selectedIndex == 1 ? secondSizes[1] : firstSizes[1];
		float pickerSizeX = PickerSize.getWidth(size) / 2;
		float pickerSizeY = PickerSize.getHeight(size) / 2;
		if (x > -radius - pickerSizeX && x < radius + pickerSizeX && y > -radius - pickerSizeY
		        && y < radius + pickerSizeY) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断这个点是不是在色条范围之内
	 * 
	 * @param x
	 * @param y
	 */
	private boolean hitTestBar(float x, float y) {
		// The bar's box spans its width plus half the slot 0 marker width on each side, and
		// vertically half the marker height above and below the bar's middle line.
		PickerSize size = selectedIndex == 1 ? secondSizes[0] : firstSizes[0];
		float pickerSizeX = PickerSize.getWidth(size) / 2;
		float pickerSizeY = PickerSize.getHeight(size) / 2;
		float centeredY = barRect.bottom - (barRect.bottom - barRect.top) / 2;
		if (x > barRect.left - pickerSizeX && x < barRect.right + pickerSizeX
		        && y > centeredY - pickerSizeY
		        && y < centeredY + pickerSizeY
		        )
			return true;
		else
			return false;
	}
	
	/**
	 * 更新坐标系上的点 <br/>
	 * 实际上就是选择器运动 <br/>
	 * 
	 * @param x
	 *        新的x轴坐标
	 * @param y
	 *        新的y轴坐标
	 */
	private void updatePointer(float x, float y) {
		// pickerPoint receives the bar slider position from clampPoint; the panel point is written
		// straight into pickerPoints.
		PointF pickerPoint = new PointF();
		if (inSelectedPicker || inBar) {
			clampPoint(pickerPoints, pickerPoint, x, y);
		}
		// The bar fraction replaces the selected picker's percent, and the listener gets the bar
		// gradient's color at that fraction.
		if (inBar) {
			// 更新滑块所在的位置，并设置滑块滑动百分比
			pickerPercents[selectedIndex] = toFraction(pickerPoint.x);
			if (colorChangedListener != null) {
				colorChangedListener.onColorChanged(selectedIndex,
				        blendColors(barColors, pickerPercents[selectedIndex]),
				        pickerPercents[selectedIndex],
				        pickerPoints[selectedIndex]);
			}
		}
		else if (inSelectedPicker) {
			// 更新选中点的颜色，并重置百分比 <br/>
			pickerColors[selectedIndex] = colorAt(HUE_COLORS, pickerPoints[selectedIndex]);
			// The dragged point is kept when the view is measured again.
			pointSet[selectedIndex] = true;
			// Moving on the panel puts the bar slider back at the left end, where the bar shows
			// the new panel color itself, and the listener receives that color with percent 0.
			pickerPercents[selectedIndex] = 0;
			if (colorChangedListener != null) {
				colorChangedListener.onColorChanged(selectedIndex,
				        pickerColors[selectedIndex],
				        pickerPercents[selectedIndex], pickerPoints[selectedIndex]);
			}
		}
		// Redrawn even when neither area was hit on touch-down.
		invalidate();
	}
	
	/**
	 * 将触摸点换算到以控件中心为原点的坐标，并限制在色带或色彩面板范围内 <br/>
	 * 
	 * @param pickerPoints
	 *        色彩面板上的选择点
	 * @param barPoint
	 *        色带上的滑块点
	 * @param x
	 * @param y
	 */
	private void clampPoint(PointF[] pickerPoints, PointF barPoint, float x, float y) {
		try {
			float centeredX = x - centerX;// x中心坐标
			float centeredY = y - centerY;// y中心坐标
			
			// pw is the bar's height (bottom minus top), so the slider's y sits on the bar's
			// vertical center.
			float pw = barRect.bottom - barRect.top;// 色带的宽度
			barPoint.y = barRect.top + pw / 2;// 色带的位置，就在色带的中心
			
			// Bar drags clamp x to the bar ends, which equal plus and minus radius, and leave the
			// panel point alone.
			if (inBar) {// 如果在颜色选择条中
				if (centeredX <= barRect.left) {
					centeredX = barRect.left;
				}
				else if (centeredX >= barRect.right) {
					centeredX = barRect.right;
				}
				barPoint.x = centeredX;
			}
			else {
				// Panel drags rebuild the slider x from the stored percent (0.75 on a 400 px bar
				// gives 100) and clamp each panel coordinate to one pixel inside the edge.
				float hueLength = barRect.right - barRect.left;
				// 通过百分比获取大致的位置
				barPoint.x = pickerPercents[selectedIndex] * hueLength - hueLength / 2;
				
				// A value at or past an edge moves to one pixel inside it, so colorAt's hue index
				// never reaches the last stop.
				if (centeredX <= -radius) {
					centeredX = -radius + 1;
				}
				else if (centeredX >= radius) {
					centeredX = radius - 1;
				}
				pickerPoints[selectedIndex].x = centeredX;
				
				if (centeredY <= -radius) {
					centeredY = -radius + 1;
				}
				else if (centeredY >= radius) {
					centeredY = radius - 1;
				}
				pickerPoints[selectedIndex].y = centeredY;
			}
		}
		catch (Throwable e) {
		}
	}
	
	/**
	 * 计算色条上的滑块大致位置
	 * 
	 * @param x
	 * @return
	 */
	private float toFraction(float x) {
		// Maps bar x from [-w/2, w/2] to [0, 1]: with w = 400, x = -200 gives 0 and x = 100 gives
		// 0.75; this is the inverse of the formula in getRectPoint.
		float fractionWidth = barRect.right - barRect.left;
		return (x + (fractionWidth) / 2) / fractionWidth;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * 绘制标题
	 * 
	 * @param canvas
	 */
	private void drawTitle(Canvas canvas) {
		if (TextUtils.isEmpty(title) == false) {
			// The title band sits titleOffset above the panel's top edge and spans the full view
			// width, with its text centered on x = 0 of the translated canvas.
			float xLeft = -measuredWidth / 2.0f;// 左侧的位置
			float yMeasuredTop = -radius - titleOffset;// 设定在色彩面板
			// 间隔titleOffset的距离
			float yLeft = yMeasuredTop - titleSize;
			// The first stop has zero alpha and MIRROR tiling reflects the gradient at x = 0, so
			// the band is transparent at both ends and opaque in the middle.
			Shader shader = new LinearGradient(xLeft, yLeft, 0, yLeft,
			        new int[] { 0x38424C, 0xFF38424C }, null, Shader.TileMode.MIRROR);
			applyPaint(0xFF38424C, titleSize, shader, Paint.Style.FILL);
			
			// strokePaint is shared: applyPaint has just set the fill style and band shader, and
			// the next call resets it for the text.
			canvas.drawRect(xLeft, yLeft - toDp(3), -xLeft, yLeft + titleSize + toDp(8), strokePaint);
			applyPaint(0xFFACACAC, toDp(0), null, Paint.Style.FILL);// 文字颜色
			// The text baseline is at yLeft + titleSize, and x is shifted left by half the
			// measured text width to center it.
			strokePaint.setTextSize(titleSize);// 字体大小
			// 绘制文字 <br/>
			canvas.drawText(title, -strokePaint.measureText(title) / 2, yLeft + titleSize, strokePaint);
		}
	}
	
	/**
	 * 绘制色彩 <br/>
	 * 
	 * @param canvas
	 */
	private void drawMarkers(Canvas canvas) {
		// 绘制正方形 <br/>
		canvas.drawRect(new RectF(-radius, -radius, radius, radius), fillPaint);
		// 绘制正方形边框灰色边框 <br/>
		applyPaint(0xFF8B8F92, toDp(1), null, Paint.Style.STROKE);
		// Strokes are centered on the path, so growing the square by half the stroke width puts
		// the 1 dp line just outside the filled panel.
		float l = radius + strokePaint.getStrokeWidth() / 2;
		RectF rectF = new RectF(-l, -l, l, l);
		canvas.drawRect(rectF, strokePaint);
		// 绘制正方形边框浅灰色边框 <br/>
		applyPaint(0xFFCCD0D3, toDp(5), null, Paint.Style.STROKE);
		// The 5 dp band starts half a pixel further out, so it covers the thin border except for
		// that border's innermost half pixel.
		l = radius + (strokePaint.getStrokeWidth() + 1) / 2;
		rectF = new RectF(-l, -l, l, l);
		canvas.drawRect(rectF, strokePaint);
	}
	
	/**
	 * 以图片的形式绘制滑块 <br/>
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param halfSize
	 *        滑块的大小（长度）一半
	 * @param point
	 */
	private void drawPicker(Canvas canvas, Bitmap bitmap, float halfSize, PointF point) {
		// A null point draws at the origin, which is the panel center.
		if (point == null) {
			point = new PointF(0, 0);
		}
		if (bitmap != null && !bitmap.isRecycled()) {// 已经设置了背景图
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Bitmaps are centered on the point; the fallback white square uses halfSize as its
			// half side.
			float left = point.x - width / 2.0f;
			float top = point.y - height / 2.0f;
			canvas.drawBitmap(bitmap, left, top, null);
		}
		else {// 采用矩形替代实现
			applyPaint(0xFFFFFFFF, toDp(3), null, Paint.Style.STROKE);
			canvas.drawRect(point.x - halfSize, point.y - halfSize, point.x + halfSize, point.y
			        + halfSize, strokePaint);
		}
	}
	
	/**
	 * 绘制色带 <br/>
	 * 
	 * @param canvas
	 */
	private void drawBar(Canvas canvas) {
		// 设置一个水平的渐变
		if (inSelectedPicker || needsRedraw) {
			// The bar's start color follows the selected picker's panel color while a panel drag
			// is active; the else branch covers an index past the two entries.
			if (selectedIndex < pickerColors.length) {
				barColors[0] = pickerColors[selectedIndex];
			}
			else {
				barColors[0] = pickerColors[0];
			}
		}
		// A new horizontal gradient is built on each draw across exactly the bar width, so its
		// MIRROR tiling never shows.
		lastShader = new LinearGradient(barRect.left, 0, barRect.right, 0, barColors, null,
		        Shader.TileMode.MIRROR);
		gradientPaint.setShader(lastShader);
		canvas.drawRect(barRect.left, barRect.top, barRect.right, barRect.bottom, gradientPaint);
		// 设置边框画笔 <br/>
		applyPaint(0, toDp(6), null, Paint.Style.FILL);
		// The frame lines are 6 dp thick, drawn half a stroke outside the bar and each extended a
		// full stroke past the corners so they meet; the slider is then drawn at getRectPoint with
		// the selected picker's slot 2 bitmap.
		float offset = strokePaint.getStrokeWidth() / 2;// 画笔的一半
		strokePaint.setShader(new LinearGradient(barRect.left - offset * 2, barRect.top - offset * 2, barRect.left
		        - offset * 4,
		        barRect.top - offset * 2, 0x276282, 0xFF276282,
		        Shader.TileMode.MIRROR));
		// 左侧线 <br/>
		canvas.drawLine(barRect.left - offset, barRect.top - offset * 2, barRect.left - offset,
		        barRect.bottom + offset * 2, strokePaint);
		// top
		canvas.drawLine(barRect.left - offset * 2, barRect.top - offset, barRect.right + offset * 2,
		        barRect.top - offset, strokePaint);
		// right
		canvas.drawLine(barRect.right + offset, barRect.top - offset * 2, barRect.right + offset,
		        barRect.bottom + offset * 2,
		        strokePaint);
		// bottom
		canvas.drawLine(barRect.left - offset * 2, barRect.bottom + offset, barRect.right + offset * 2,
		        barRect.bottom + offset,
		        strokePaint);
		// 绘制滑块 <br/>
		drawPicker(canvas, selectedIndex == COLOR_INDEX_SECOND ? secondBitmaps[2] : firstBitmaps[2], pickerSize,
		        getRectPoint());
	}
	
	/**
	 * 获取滑块矩形内的坐标 <br/>
	 * 根据比率对应值<br/>
	 * 
	 * @return
	 */
	private PointF getRectPoint() {
		// The slider x is percent * length - length / 2 (0.75 on a 400 px bar gives 100), and y is
		// the bar's vertical middle; an index error falls back to the first picker's percent.
		float hueLength = barRect.right - barRect.left;
		// bar的纵轴是不变的
		float centeredY = barRect.bottom - (barRect.bottom - barRect.top) / 2;
		try {
			return new PointF(pickerPercents[selectedIndex] * hueLength - hueLength / 2, centeredY);
		}
		catch (Exception e) {
			LogUtil.logThrowable(e);
			return new PointF(pickerPercents[0] * hueLength - hueLength / 2, centeredY);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// ①绘制一个色彩控件 <br/>
		// 指定原点，此坐标为中点 <br/>
		canvas.translate(centerX, centerY);
		// ②绘制标题 <br/>
		drawTitle(canvas);
		// ③绘制色彩面板 <br/>
		drawMarkers(canvas);
		// The selected picker uses its slot 1 bitmap and the other picker its slot 0; MODE_PREVIEW
		// draws no panel markers.
		if (mode == MODE_BOTH) {
			drawPicker(canvas, firstBitmaps[selectedIndex == COLOR_INDEX_FIRST ? 1 : 0],
			        smallPickerSize, pickerPoints[0]);
			drawPicker(canvas, secondBitmaps[selectedIndex == COLOR_INDEX_SECOND ? 1 : 0],
			        smallPickerSize, pickerPoints[1]);
		}
		else if (mode == MODE_FIRST) {
			drawPicker(canvas, firstBitmaps[selectedIndex == COLOR_INDEX_FIRST ? 1 : 0],
			        smallPickerSize, pickerPoints[0]);
		}
		else if (mode == MODE_SECOND) {
			drawPicker(canvas, secondBitmaps[selectedIndex == COLOR_INDEX_SECOND ? 1 : 0],
			        smallPickerSize, pickerPoints[1]);
		}
		// ④绘制色彩区间 <br/>
		drawBar(canvas);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is measured first because measureHeight reads measuredWidth for the panel height,
		// and updateLayout then needs both.
		measuredWidth = measureWidth(widthMeasureSpec);
		measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
		updateLayout();
	}
	
	/**
	 * 计算控件高度 <br/>
	 * 
	 * @param heightMeasureSpec
	 * @return
	 */
	private int measureHeight(int heightMeasureSpec) {
		// Stacks top spacing, bar padding, half the bar, two title offsets, two marker sizes, the
		// square panel (width * 0.8), the title height and the bottom spacing; adding 0.5 rounds
		// the truncating cast.
		int result = (int) (spacingTop + barPadding + barHeight / 2 + titleOffset + smallPickerSize
		        + measuredWidth * SIZE_RATIO + smallPickerSize + titleOffset + titleSize
		        + spacingBottom + 0.5f);
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (specMode == MeasureSpec.EXACTLY) {
			// EXACTLY takes the spec and AT_MOST caps the height at it. Only UNSPECIFIED keeps the
			// computed value.
			result = specSize;
		}
		else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}
	
	private int measureWidth(int widthMeasureSpec) {
		// 500 px applies only under UNSPECIFIED; EXACTLY and AT_MOST both take the full spec size.
		int result = 500;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		}
		else if (specMode == MeasureSpec.AT_MOST) {
			// Take whatever we need
			result = specSize;
		}
		
		return result;
	}
	
	/**
	 * 更新布局信息，在onMeasure之后调用 <br/>
	 */
	private void updateLayout() {
		// Runs after every measure and centers the panel in the view with a radius of 0.4 * width.
		centerX = measuredWidth / 2;
		centerY = measuredHeight / 2;
		radius = (measuredWidth * SIZE_RATIO) / 2;
		// Unset points default to opposite quadrants: the first at (r/2, r/2) in the lower right
		// and the second at (-r/2, -r/2) in the upper left, with colors computed for the new
		// radius.
		if (pointSet[0] == false) {
			pickerPoints[0].x = radius / 2;
			pickerPoints[0].y = radius / 2;
			pickerColors[0] = colorAt(HUE_COLORS, pickerPoints[0]);// 这里更新颜色
		}
		else if (radiusSet == false) {
			pickerColors[0] = colorAt(HUE_COLORS, pickerPoints[0]);
		}
		if (pointSet[1] == false) {
			pickerPoints[1].x = -radius / 2;
			pickerPoints[1].y = -radius / 2;
			pickerColors[1] = colorAt(HUE_COLORS, pickerPoints[1]);// 这里更新颜色
		}
		else if (radiusSet == false) {
			pickerColors[1] = colorAt(HUE_COLORS, pickerPoints[1]);
		}
		// The panel shader is rebuilt for the new radius.
		if (fillPaint != null) {
			fillPaint.setShader(getPickerShader());
		}
		barRect = new RectF();
		
		barRect.left = -radius;
		// The bar starts titleOffset plus half the stroke miter below the panel, spans the panel's
		// width and is barHeight tall.
		barRect.top = radius + 0.5f * strokePaint.getStrokeMiter() + titleOffset;
		barRect.right = radius;
		barRect.bottom = barRect.top + barHeight;
		
		invalidate();
	}
	
	/**
	 * 色彩板 <br/>
	 * 调用此函数前确保其长度和宽度已经初始化完毕<br/>
	 * 
	 * @return
	 */
	private Shader getPickerShader() {
		// Horizontal hue gradient across the panel width.
		Shader shaderA = new LinearGradient(-radius, 0, radius, 0, HUE_COLORS, null,Shader.TileMode.MIRROR);
		// Light gradient from the top edge to the center; CLAMP holds its transparent end over the
		// lower half, so SCREEN lightens only the top.
		Shader shaderB = new LinearGradient(0, -radius, 0, 0, LIGHT_GRADIENT_COLORS, null,Shader.TileMode.CLAMP);
		// The dark gradient runs from the center to the bottom, and CLAMP holds its light gray
		// start over the top half; MULTIPLY darkens by it, slightly also above the center.
		Shader shaderC = new ComposeShader(new ComposeShader(shaderA, shaderB, PorterDuff.Mode.SCREEN),
	        new LinearGradient(0, 0, 0, radius, DARK_GRADIENT_COLORS, null,
	                Shader.TileMode.CLAMP), PorterDuff.Mode.MULTIPLY);
		return shaderC;
	}
	
	/**
	 * 设置第一个颜色面板的图像 <br/>
	 * 
	 * @param colorPicker
	 *        在色彩板中的滑块
	 * @param colorSelected
	 *        被选中时的滑块
	 * @param colorRectPicker
	 *        色带的滑块
	 */
	public void setFirstImages(Bitmap colorPicker, Bitmap colorSelected, Bitmap colorRectPicker) {
		// Each slot's size comes from its bitmap, and a null bitmap gives the default square
		// chosen by the type argument.
		firstBitmaps[0] = colorPicker;
		firstSizes[0] = createShape(colorPicker, COLOR_INDEX_FIRST);
		firstBitmaps[1] = colorSelected;
		firstSizes[1] = createShape(colorSelected, COLOR_INDEX_SECOND);
		firstBitmaps[2] = colorRectPicker;
		firstSizes[2] = createShape(colorRectPicker, COLOR_INDEX_THIRD);
	}
	
	/**
	 * 设置第二个颜色面板的图像 <br/>
	 * 
	 * @param colorPicker
	 *        在色彩板中的滑块
	 * @param colorSelected
	 *        被选中时的滑块
	 * @param colorRectPicker
	 *        色带的滑块
	 */
	public void setSecondImages(Bitmap colorPicker, Bitmap colorSelected, Bitmap colorRectPicker) {
		secondBitmaps[0] = colorPicker;
		secondSizes[0] = createShape(colorPicker, COLOR_INDEX_FIRST);
		secondBitmaps[1] = colorSelected;
		secondSizes[1] = createShape(colorSelected, COLOR_INDEX_SECOND);
		secondBitmaps[2] = colorRectPicker;
		secondSizes[2] = createShape(colorRectPicker, COLOR_INDEX_THIRD);
	}
	
	public void setFirstResources(int colorPicker, int colorSelected, int colorRectPicker) {
		try {
			// decodeResource returns null for data it cannot decode, and createShape then falls
			// back to the default size; an exception skips the remaining slots.
			firstBitmaps[0] = BitmapFactory.decodeResource(getResources(), colorPicker);
			firstSizes[0] = createShape(firstBitmaps[0], COLOR_INDEX_FIRST);
			firstBitmaps[1] = BitmapFactory.decodeResource(getResources(), colorSelected);
			firstSizes[1] = createShape(firstBitmaps[1], COLOR_INDEX_SECOND);
			firstBitmaps[2] = BitmapFactory.decodeResource(getResources(), colorRectPicker);
			firstSizes[2] = createShape(firstBitmaps[2], COLOR_INDEX_THIRD);
		}
		catch (Exception e) {
			// The exception is swallowed; slots assigned before it keep their new values.
			e.getMessage();
		}
		
	}
	
	public void setSecondResources(int colorPicker, int colorSelected, int colorRectPicker) {
		try {
			secondBitmaps[0] = BitmapFactory.decodeResource(getResources(), colorPicker);
			secondSizes[0] = createShape(secondBitmaps[0], COLOR_INDEX_FIRST);
			secondBitmaps[1] = BitmapFactory.decodeResource(getResources(), colorSelected);
			secondSizes[1] = createShape(secondBitmaps[1], COLOR_INDEX_SECOND);
			secondBitmaps[2] = BitmapFactory.decodeResource(getResources(), colorRectPicker);
			secondSizes[2] = createShape(secondBitmaps[2], COLOR_INDEX_THIRD);
		}
		catch (Exception e) {
			e.getMessage();
		}
	}
	
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		colorChangedListener = listener;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setTitle(int titleId) {
		setTitle(getResources().getString(titleId));
	}
	
	private float toDp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
	
	private float toSp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}
	
	/**
	 * Reconfigures the one shared stroke paint; each draw helper calls this before using the
	 * paint.
	 */
	private void applyPaint(int color, float width, Shader s, Paint.Style style) {
		strokePaint.setColor(color);// 画笔颜色
		strokePaint.setShader(s);
		strokePaint.setStrokeWidth(width);// 线条的宽度
		strokePaint.setStyle(style);
	}
	
	private void initPaints() {
		// Sizes are converted from dp and sp for the current display, so they scale with screen
		// density.
		smallPickerSize = toDp(8);
		pickerSize = toDp(10);
		barPadding = toDp(10);
		barHeight = toDp(10);
		titleOffset = toDp(20);
		spacingBottom = toDp(10);
		spacingTop = toDp(10);
		titleSize = toSp(16);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 填充画笔
		fillPaint.setStyle(Paint.Style.FILL);// 默认填充
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 边线画笔
		// Field initializers run before the constructor body, so pickerColors already holds black
		// and white here and the bar starts from black.
		barColors = new int[] { pickerColors[selectedIndex], Color.WHITE };// 色彩条
		gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		firstBitmaps = new Bitmap[3];
		secondBitmaps = new Bitmap[3];
		firstSizes = new PickerSize[3];
		secondSizes = new PickerSize[3];
	}
	
	/**
	 * Width and height of a marker, set and read only through these static accessors.
	 */
	private static class PickerSize {
		private float height;
		private float width;
		
		static void setHeight(PickerSize pickersize, float height) {
			pickersize.height = height;
		}
		
		static void setWidth(PickerSize pickersize, float width) {
			pickersize.width = width;
		}
		
		static float getHeight(PickerSize pickersize) {
			return pickersize.height;
		}
		
		static float getWidth(PickerSize pickersize) {
			return pickersize.width;
		}
	}
	
	public interface OnColorChangedListener {
		/**
		 * which is the picker index; rectPoint is that picker's panel point, not the bar slider
		 * position.
		 */
		void onColorChanged(int which, int color, float percent, PointF rectPoint);
	}
}
