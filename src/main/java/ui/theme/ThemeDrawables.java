/*
 * Static factories that turn theme color strings into ColorStateList and StateListDrawable objects
 * for text, icons, buttons, outlines, pressed states and tags. Colors are parsed with
 * Color.parseColor, which throws IllegalArgumentException on a malformed string. Most factories
 * return null when their main color string is null or empty. Several take the unselected color or
 * border from ThemeManager's UiConfig when the theme is enabled. Translucent variants for
 * disabled, pressed and tag-selected states are derived through withAlpha.
 */
package ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import app.util.ScreenUtil;

/**
 * 主题的一些drawable保存在这里
 */
public final class ThemeDrawables {

  /**
   * 设置颜色透明度
   *
   * @param opacity 透明度
   * @param baseColor 对应的颜色
   * @return color
   */
  public static int withAlpha(float opacity, int baseColor) {
    // Scales opacity to the 0..255 range by truncation: 0.6f gives 153 (0x99) and 0.1f gives 25
    // (0x19).
    int alpha = (int) (255 * opacity);
    // Error：如果衰减因子＜0，那么alpha＜0，如果衰减因子＞1，那么alpha＞255
    try {
      alpha = Math.min(255, Math.max(0, alpha));
    } catch (Exception e) {
      return baseColor;
    }
    // Any alpha already in baseColor is dropped and replaced. The masked color has no bits above
    // 24, so this sum equals a bitwise OR. Example: 153 with 0xFF3366FF gives 0x993366FF.
    return (alpha << 24) + (baseColor & 0xFFFFFF);
  }

  /**
   * 创建文字颜色列表
   *
   * @param selectedColor 选中的颜色
   * @param normalColor 普通状态的颜色
   * @param hadThemeSelectedColor 是否支持主题色
   * @return color state list
   */
  public static ColorStateList createTextColorList(String selectedColor, int normalColor,
      boolean hadThemeSelectedColor) {

    // A null or empty selectedColor means no selector is built, and callers get null.
    if (TextUtils.isEmpty(selectedColor)) {
      return null;
    }

    // Specs are matched in order and the empty spec matches every state, so it must stay last or
    // the selected color would never be used.
    int[][] states = new int[][]{
        new int[]{android.R.attr.state_selected},
        new int[]{}
    };
    int[] colors = new int[]{
        Color.parseColor(selectedColor),
        normalColor
    };
    // With the theme on, the unselected slot takes the theme's selected color when
    // hadThemeSelectedColor is true and its normal color otherwise. normalColor is then ignored.
    if (ThemeManager.getInstance().isThemeEnabled()) {
      if (hadThemeSelectedColor) {
        colors[1] = Color.parseColor(
            (ThemeManager.getInstance().getUiConfig().getColors().getSelected()));
      } else {
        colors[1] = Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getNormal());
      }
    }

    return new ColorStateList(states, colors);
  }

  /**
   * 创建机器人图标
   *
   * @param selectedColor 选中的颜色
   * @param useful true为 有用，false为 无用
   * @return state list drawable
   */
  public static StateListDrawable createRobotIcon(Context context, String selectedColor, boolean useful) {

    // The useful flag picks either the useful or the useless icon pair; both pairs get the same
    // tinting below.
    Drawable robotUsefulSelected = null;
    Drawable robotUseful = null;

    if (useful) {
      robotUsefulSelected =
          context.getResources().getDrawable(R.drawable.ysf_ic_robot_useful_selected);

      robotUseful = context.getResources().getDrawable(R.drawable.ysf_ic_robot_useful);
    } else {
      robotUsefulSelected =
          context.getResources().getDrawable(R.drawable.ysf_ic_robot_useless_selected);

      robotUseful = context.getResources().getDrawable(R.drawable.ysf_ic_robot_useless);
    }
    // selectedColor has no emptiness check here, so it must be a parseable color string. SRC_IN
    // keeps the icon's shape and replaces its color.
    robotUsefulSelected.setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_IN);

    // Without the theme, the unselected icon keeps its resource colors.
    if (ThemeManager.getInstance().isThemeEnabled()) {
      robotUseful.setColorFilter(Color.parseColor(
          ThemeManager.getInstance().getUiConfig().getColors().getNormal()), PorterDuff.Mode.SRC_IN);
    }

    StateListDrawable robotUsefulBg = new StateListDrawable();
    robotUsefulBg.addState(new int[]{android.R.attr.state_selected}, robotUsefulSelected);
    robotUsefulBg.addState(new int[]{}, robotUseful);

    // Bounds are set to the minimum size because APIs such as TextView.setCompoundDrawables draw a
    // drawable only within bounds that are already set.
    robotUsefulBg.setBounds(0, 0, robotUsefulBg.getMinimumWidth(),
        robotUsefulBg.getMinimumHeight());
    return robotUsefulBg;
  }

  /**
   * 创建button背景
   *
   * @param primaryColor 主题颜色
   */
  public static StateListDrawable createButtonBackground(String primaryColor) {
    if (TextUtils.isEmpty(primaryColor)) {
      return null;
    }

    // Enabled buttons get the solid primary color with 5dp corners. Any other state, such as
    // disabled, gets the same shape at alpha 153 with a matching 0.5dp stroke. Example: "#3366FF"
    // yields 0x993366FF for that fallback.
    GradientDrawable shape = new GradientDrawable();
    StateListDrawable bg = new StateListDrawable();
    shape.setColor(Color.parseColor(primaryColor));
    shape.setShape(GradientDrawable.RECTANGLE);
    shape.setCornerRadius(ScreenUtil.dpToPx(5f));

    GradientDrawable shapeDark = new GradientDrawable();
    shapeDark.setColor(withAlpha(0.6f, Color.parseColor(primaryColor)));
    shapeDark.setShape(GradientDrawable.RECTANGLE);
    shapeDark.setCornerRadius(ScreenUtil.dpToPx(5f));
    shapeDark.setStroke(ScreenUtil.dpToPx(0.5f), withAlpha(0.6f, Color.parseColor(primaryColor)));

    // The enabled spec must be added before the catch-all empty spec, which matches any state.
    bg.addState(new int[]{android.R.attr.state_enabled}, shape);
    bg.addState(new int[]{}, shapeDark);
    return bg;
  }

  /**
   * 创建描边背景
   *
   * @param primaryColor 主题颜色
   * @param borderWeight 圆角大小
   */
  public static StateListDrawable createOutlineBackground(String primaryColor, int borderWeight) {

    if (TextUtils.isEmpty(primaryColor)) {
      return null;
    }
    StateListDrawable bg = new StateListDrawable();

    // 选中态
    GradientDrawable shapeDark = new GradientDrawable();
    // Both states use a fully transparent fill, so only the 0.5dp stroke shows. borderWeight is
    // converted from dp and used as the corner radius of both shapes.
    shapeDark.setColor(Color.parseColor("#00000000"));
    shapeDark.setShape(GradientDrawable.RECTANGLE);
    shapeDark.setCornerRadius(ScreenUtil.dpToPx(borderWeight));
    shapeDark.setStroke(ScreenUtil.dpToPx(0.5f), Color.parseColor(primaryColor));

    // 未选中态
    GradientDrawable shape = new GradientDrawable();
    shape.setColor(Color.parseColor("#00000000"));
    shape.setShape(GradientDrawable.RECTANGLE);
    shape.setCornerRadius(ScreenUtil.dpToPx(borderWeight));
    // The unselected stroke falls back to "#999999" unless the theme supplies its border color.
    if (ThemeManager.getInstance().isThemeEnabled()) {
      shape.setStroke(ScreenUtil.dpToPx(0.5f), Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getBorder()));
    } else {
      shape.setStroke(ScreenUtil.dpToPx(0.5f), Color.parseColor("#999999"));
    }

    bg.addState(new int[]{android.R.attr.state_selected}, shapeDark);
    bg.addState(new int[]{}, shape);

    return bg;
  }

  /**
   * 创建点击状态背景
   *
   * @param primaryColor 主题颜色
   * @param transparentColor 主题背景颜色
   * @param borderWeight 圆角大小
   */
  public static StateListDrawable createPressedBackground(String primaryColor, String transparentColor,
      int borderWeight) {
    // Both colors are required; if either is null or empty, null is returned.
    if (TextUtils.isEmpty(primaryColor) || TextUtils.isEmpty(transparentColor)) {
      return null;
    }
    StateListDrawable bg = new StateListDrawable();

    // The default state fills with transparentColor inside a 1dp primaryColor stroke.
    GradientDrawable shape = new GradientDrawable();
    shape.setColor(Color.parseColor(transparentColor));
    shape.setShape(GradientDrawable.RECTANGLE);
    shape.setCornerRadius(ScreenUtil.dpToPx(borderWeight));
    shape.setStroke(ScreenUtil.dpToPx(1f), Color.parseColor(primaryColor));

    GradientDrawable shapeDark = new GradientDrawable();
    // Only the exact string "#00000000" takes this branch. withAlpha discards the source alpha, so
    // a fully transparent black would otherwise become 0x99000000, a dark 60% fill, instead of the
    // fixed faint grey used here.
    if ("#00000000".equals(transparentColor)) {
      shapeDark.setColor(Color.parseColor("#1A999999"));
    } else {
      // Any other background is shown as itself at alpha 153 while pressed.
      shapeDark.setColor(withAlpha(0.6f, Color.parseColor(transparentColor)));
    }
    shapeDark.setShape(GradientDrawable.RECTANGLE);
    shapeDark.setCornerRadius(ScreenUtil.dpToPx(borderWeight));
    shapeDark.setStroke(ScreenUtil.dpToPx(1f), Color.parseColor(primaryColor));

    // 点击时的背景
    bg.addState(new int[]{android.R.attr.state_pressed}, shapeDark);

    // 默认的背景
    bg.addState(new int[]{}, shape);

    return bg;
  }

  /**
   * 返回选择器文字颜色
   *
   * @param selectedColor 选中
   * @param normalColor 未选中
   * @return colorStateList
   */
  public static ColorStateList createSelectorTextColor(String selectedColor, int normalColor) {

    if (TextUtils.isEmpty(selectedColor)) {
      return null;
    }

    int[][] states = new int[][]{
        new int[]{android.R.attr.state_selected},
        new int[]{}
    };
    int[] colors = new int[]{
        Color.parseColor(selectedColor),
        normalColor
    };

    // Unlike createTextColorList, an enabled theme always puts its selected color in the
    // unselected slot, with no flag to choose otherwise.
    if (ThemeManager.getInstance().isThemeEnabled()) {
      colors[1] = Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getSelected());
    }

    return new ColorStateList(states, colors);
  }

  /**
   * 创建圆角button背景
   *
   * @param primaryColor 主题颜色
   * @return stateListDrawable
   */

  public static StateListDrawable createRoundButtonBackground(String primaryColor) {
    if (TextUtils.isEmpty(primaryColor)) {
      return null;
    }

    GradientDrawable shape = new GradientDrawable();
    StateListDrawable bg = new StateListDrawable();
    shape.setColor(Color.parseColor(primaryColor));
    shape.setShape(GradientDrawable.RECTANGLE);
    // Same structure as createButtonBackground, but with larger 30dp corners.
    shape.setCornerRadius(ScreenUtil.dpToPx(30f));

    GradientDrawable shapeDark = new GradientDrawable();
    shapeDark.setColor(withAlpha(0.6f, Color.parseColor(primaryColor)));
    shapeDark.setShape(GradientDrawable.RECTANGLE);
    shapeDark.setCornerRadius(ScreenUtil.dpToPx(30f));
    shapeDark.setStroke(ScreenUtil.dpToPx(0.5f), withAlpha(0.6f, Color.parseColor(primaryColor)));

    bg.addState(new int[]{android.R.attr.state_enabled}, shape);
    bg.addState(new int[]{}, shapeDark);
    return bg;
  }

  /**
   * 标签按钮背景
   *
   * @param primaryColor 主题颜色
   * @return stateListDrawable
   */
  public static StateListDrawable createTagBackground(String primaryColor) {

    if (TextUtils.isEmpty(primaryColor)) {
      return null;
    }
    StateListDrawable bg = new StateListDrawable();

    // 选中态
    GradientDrawable shapeDark = new GradientDrawable();
    // Selected tags fill with primaryColor at alpha 25 and have a solid 1dp primary stroke.
    // Example: "#3366FF" gives a fill of 0x193366FF.
    shapeDark.setColor(withAlpha(0.1f, Color.parseColor(primaryColor)));
    shapeDark.setShape(GradientDrawable.RECTANGLE);
    shapeDark.setCornerRadius(ScreenUtil.dpToPx(2));
    shapeDark.setStroke(ScreenUtil.dpToPx(1f), Color.parseColor(primaryColor));

    // 未选中态
    GradientDrawable shape = new GradientDrawable();
    // Unselected tags use a fixed translucent black fill. Their stroke comes from the theme border
    // color, or "#26999999" when the theme is off.
    shape.setColor(Color.parseColor("#1A000000"));
    shape.setShape(GradientDrawable.RECTANGLE);
    shape.setCornerRadius(ScreenUtil.dpToPx(2));
    if (ThemeManager.getInstance().isThemeEnabled()) {
      shape.setStroke(ScreenUtil.dpToPx(1f), Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getBorder()));
    } else {
      shape.setStroke(ScreenUtil.dpToPx(1f), Color.parseColor("#26999999"));
    }

    // As in the other selectors, the selected spec comes before the catch-all.
    bg.addState(new int[]{android.R.attr.state_selected}, shapeDark);
    bg.addState(new int[]{}, shape);

    return bg;
  }

}
