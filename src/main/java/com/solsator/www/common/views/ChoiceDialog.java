/*
 * Two-button confirmation dialog built from the dl_choice_dialog layout, centered and sized to 80%
 * of the screen width. The constructor finds all four text views, so after construction the
 * setters only replace their text. The content text can be scrolled when it is long.
 */
package com.solsator.www.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

public class ChoiceDialog extends Dialog {

    TextView titleView;
    TextView contentView;
    TextView cancelButton;
    public TextView confirmButton;

    public ChoiceDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_MinWidth);

        setContentView(R.layout.dl_choice_dialog);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        // The context must be an Activity, because the screen width is read through its window
        // manager; any other context fails this cast. On a screen 1080 pixels wide the dialog is
        // 864 pixels wide.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）

        params.width = (int) (width * 0.8);
        this.getWindow().setAttributes(params);

        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        // Lets the user scroll long content text inside the content view by touch.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancelButton = (TextView) findViewById(R.id.btn_one);
        // Cancel only dismisses the dialog. Callers attach their own listener to the public
        // confirmButton.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton = (TextView) findViewById(R.id.btn_two);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }
}
