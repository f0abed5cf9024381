/*
 * EditText with an eye icon on its right that toggles whether the entered password is shown.
 * initView installs the icon next to any existing compound drawables and adds a touch listener.
 * Lifting a finger over the icon flips passwordVisible, the selected state and the input type
 * together.
 */
package com.solsator.www.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.xfli_seller.wm.R;

public class MyShowHideEdit extends EditText {

    /**
     * Starts false while the initial input type comes from the layout, so the first tap on the
     * icon makes the text visible.
     */
    boolean passwordVisible = false;

    //图片
    Drawable eyeDrawable = getResources().getDrawable(
            R.drawable.btn_open_close_pw);

    public MyShowHideEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MyShowHideEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyShowHideEdit(Context context) {
        super(context);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // setCompoundDrawables draws nothing without bounds, so the icon's bounds are set to its
        // intrinsic size first.
        eyeDrawable.setBounds(0, 0, eyeDrawable.getIntrinsicWidth(),
                eyeDrawable.getIntrinsicHeight());
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], eyeDrawable,
                getCompoundDrawables()[3]);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        // The hit area is the strip to the right of the width minus the right
                        // padding minus the icon width. With width 600, padding 20 and a 48-pixel
                        // icon, only x above 532 toggles.
                        boolean touchable = event.getX() > getWidth()
                                - getPaddingRight()
                                - eyeDrawable.getIntrinsicWidth();
                        if (touchable) {

                            // The selected state is set to the new visibility before the flag
                            // flips, so the two always match.
                            setSelected(!passwordVisible);
                            passwordVisible = !passwordVisible;
                            if (passwordVisible) {
                                setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            } else {
                                setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            }
                            // After the input type changes, the cursor is placed at the end of the
                            // text.
                            setSelection(getText().toString().length());
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });
    }

}
