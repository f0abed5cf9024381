/*
 * Shows an order's status history as a vertical list, one row per status entry with its name and
 * time in parentheses. The first row hides its top connector line and the last row hides its
 * bottom one. The last row's text is drawn in the theme colour and every other row in a
 * grey-black.
 */
package com.solsator.www.module.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.base.adapter.ListAdapterBase;
import com.solsator.www.base.adapter.ViewHolder;

import java.util.List;

import lanritra.unity.OrderStatus;

/**
 * 订单状态Adapter
 */
public class OrderStatusAdapter extends ListAdapterBase<OrderStatus> {
    public OrderStatusAdapter(Context context, List<OrderStatus> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.listitem_order_status;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        // A single-item list hides both connector lines, because position 0 is also the last
        // position.
        holder.findView(R.id.top_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.findView(R.id.bottom_line).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        ((TextView) holder.findView(R.id.tv_name)).setText(String.format("%s (%s)", getItem(position).name, getItem(position).time));
        // The colour is set in both branches because recycled row views may still carry the other
        // colour.
        if (position == getCount() - 1) {
            ((TextView) holder.findView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.main_theme));
        } else {
            ((TextView) holder.findView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.black3));
        }
        return convertView;
    }
}
