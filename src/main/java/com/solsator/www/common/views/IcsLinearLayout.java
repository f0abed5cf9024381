/*
 * LinearLayout that draws its own divider drawable before, between or after its children, as
 * chosen by custom attributes. Measuring reserves room by writing the divider size into the margin
 * of each child that needs a divider. Drawing then paints the divider into that margin gap, so
 * both passes rely on the same shouldDrawDivider test. setDividerDrawable caches the drawable's
 * intrinsic size and lets onDraw run only while a divider is set. Vertical layouts get horizontal
 * bars and horizontal layouts get vertical bars.
 */
package com.solsator.www.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.xfli_seller.wm.R;

public class IcsLinearLayout extends LinearLayout {
    /**
     * 这个数组是自定义属性的名字
     */
    private static final int[] ATTRS = new int[]{
            R.attr.vpiShowDividers,
            R.attr.vpiDividerPadding,
            R.attr.vpiHorizontalDivider,
            R.attr.vpiVerticalDivider
    };
    /**
     * 这个属性设置那些分割线分割符会被展示
     */
    private int showDividers;
    /**
     * 分割线两端的内边距
     */
    private int dividerPadding;
    /**
     * 这个图标被绘制在相邻的View之间
     */
    private Drawable divider;
    /**
     * 图标的宽度被缓存来测量
     */
    private int dividerWidth;
    /**
     * 图标的高度被缓存来测量
     */
    private int dividerHeight;


    public IcsLinearLayout(Context context) {
        super(context);
    }

    /**
     * 这个是在xml文件中自定义View的属性时，要使用这个构造方法.
     * 并且从系统资源变量中获取这些属性取值
     */
    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indices follow ATTRS: 0 is the show flags, 1 the padding, 2 the horizontal divider
        // and 3 the vertical divider. The superclass constructor has already read the orientation
        // from the same attributes, so a vertical layout takes entry 3.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);

        if (getOrientation() == VERTICAL) {
            setDividerDrawable(a.getDrawable(3));
        } else {
            setDividerDrawable(a.getDrawable(2));
        }
        dividerPadding = a.getDimensionPixelSize(1, 0);
        showDividers = a.getInteger(0, 0);
        a.recycle();
    }

    public IcsLinearLayout(Context context, int styleId) {
        super(context);
        // Same setup as the XML constructor, but the values come from the style resource styleId.
        TypedArray a = context.obtainStyledAttributes(styleId, ATTRS);
        if (getOrientation() == VERTICAL) {
            setDividerDrawable(a.getDrawable(3));
        } else {
            setDividerDrawable(a.getDrawable(2));
        }
        dividerPadding = a.getDimensionPixelSize(1, 0);
        showDividers = a.getInteger(0, 0);
        a.recycle();
    }

    /**
     * 画水平方向的分割线，中间的，上左邻边，下右侧边
     *
     * @param canvas 画布
     */
    private void drawHorizontalDividers(Canvas canvas) {
        // Each visible child that qualifies gets a bar at its left edge minus its leftMargin,
        // which is where the gap reserved by measureChildWithMargins begins.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != View.GONE &&
                    shouldDrawDivider(i)) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int position = child.getLeft() - lp.leftMargin;
                drawVerticalDivider(canvas, position);
            }
        }
        // The end bar goes after the last child. With no children, getChildAt(-1) returns null, so
        // the bar is placed against the right padding instead.
        if (shouldDrawDivider(count)) {
            final View child = getChildAt(count - 1);
            final int position;
            if (child == null) {
                position = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                position = child.getRight();
            }
            drawVerticalDivider(canvas, position);
        }
    }

    /**
     * 画竖直方向的分割线<br></>
     * 中间的，上左邻边，下右侧边
     */
    private void drawVerticalDividers(Canvas canvas) {
        // Vertical counterpart: bars sit at each qualifying child's top minus its topMargin. The
        // end bar sits at the last child's bottom or, with no children, just above the bottom
        // padding.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (shouldDrawDivider(i)) {
                    final LayoutParams lp =
                            (LayoutParams) child.getLayoutParams();
                    final int top = child.getTop() - lp.topMargin;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }
        if (shouldDrawDivider(count)) {
            final View child = getChildAt(count - 1);
            final int bottom;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        // The bar spans the content width minus dividerPadding at both ends and is dividerHeight
        // tall. With width 400, side paddings of 10 and dividerPadding 8, it runs from x 18 to
        // 382.
        divider.setBounds(getPaddingLeft() + dividerPadding, top,
                getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        // A bar dividerWidth wide, inset from the top and bottom by the padding plus
        // dividerPadding.
        divider.setBounds(left, getPaddingTop() + dividerPadding,
                left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    /**
     * 决定是否在指定位置的两个View之间绘制分割线
     * 当前位置来决定，分割线是否应该被绘制
     * 位置必须在0<=position<=view.size()之间。
     */
    private boolean shouldDrawDivider(int position) {
        // Position 0 means before the first child and position getChildCount() means after the
        // last; each is governed by its own LinearLayout SHOW_DIVIDER flag.
        if (position == 0) {
            return (showDividers & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (position == getChildCount()) {
            return (showDividers & SHOW_DIVIDER_END) != 0;
        } else if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            // A middle position gets a divider only if some earlier child is not GONE. With
            // children [GONE, visible], position 1 returns false, so no bar appears before the
            // first visible child.
            for (int i = position - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    return true;
                }
            }
        } else {
            return false;

        }

        return false;
    }

    /**
     * 复写下面这个方法，为分割线预留边距
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec,
                                           int heightUsed) {
        int index = indexOfChild(child);

        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        // 在需要绘制分割线的View前，或最后一个View后，提供一个空间来放divider图标。
        if (shouldDrawDivider(index)) {
            // The margin is overwritten, not added to: a qualifying child's top or left margin
            // becomes exactly the divider size, replacing any margin it had on that side.
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        // Only the last child also reserves a bottom or right margin, and only when the end
        // divider is shown.
        if (index == count - 1 && shouldDrawDivider(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        // The margins are changed before delegating, so the parent's measurement includes the
        // reserved gaps.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    @Override
    /**
     * 先绘制分割线，再绘制自身
     */
    protected void onDraw(Canvas canvas) {
        // Dividers are painted here, before the children are dispatched, so a child drawn over a
        // gap would cover its divider.
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawVerticalDividers(canvas);
            } else {
                drawHorizontalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }


    /**
     * 测量View的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void setDividerDrawable(Drawable divider) {
        // Passing the same instance again returns early and skips the relayout.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            // The intrinsic sizes are cached for measuring and drawing; a drawable with no
            // intrinsic size reports -1.
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // onDraw is switched off while there is no divider, and requestLayout makes the children
        // re-measure so their margins match the new size.
        setWillNotDraw(divider == null);
        requestLayout();
    }

}
