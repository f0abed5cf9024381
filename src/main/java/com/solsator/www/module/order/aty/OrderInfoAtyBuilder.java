/*
 * Builds the Intent that opens the order detail screen, puts the order id extra into it, and
 * launches it for a result from a fragment or an activity.
 */
package com.solsator.www.module.order.aty;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class OrderInfoAtyBuilder extends ActivityIntentBuilder<OrderInfoAtyBuilder>  {

    private Fragment fragment_;

    public OrderInfoAtyBuilder(Context context) {
        super(context, OrderInfoAty_.class);
    }

    @Override
    public void startForResult(int requestCode) {
        // A fragment, when set, receives the result. Otherwise the context passed to the
        // constructor must be an Activity, or the cast throws ClassCastException.
        if (fragment_ != null) {
            fragment_.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
    
    /**
     * The key must match the one OrderInfoAty_ reads back in readOrderIdExtra, or the screen opens
     * with no order id.
     */
    public OrderInfoAtyBuilder orderId(String orderId) {
        return super.extra("m_order_id", orderId);
    }
    
    
}
