/*
 * Centered dialog that shows the pb_normal layout; setTipText changes its tip text.
 */
package com.solsator.www.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

public class LoadingDialog extends Dialog {
    private TextView tipView;

    public LoadingDialog(Context context) {
        // Uses the CustomProgressDialog style by default.
        this(context, R.style.CustomProgressDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.pb_normal);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        tipView = (TextView) findViewById(R.id.tip);
    }

    public void setTipText(String text) {
        // Does nothing if the layout has no view with the id tip.
        if (tipView != null) {
            tipView.setText(text);
        }
    }

}
