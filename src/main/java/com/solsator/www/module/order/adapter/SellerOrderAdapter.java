/*
 * Renders each merchant order as a card. The card shows the pay time, customer name, phone,
 * address, total, a line per food item, an optional remark line and a status label. The order's
 * status code decides whether an action button is shown. Tapping the button calls back into the
 * owning OrderListFragment: status "1" opens its accept dialog and status "7" opens its deliver
 * dialog. Timestamps arrive in seconds and are turned into milliseconds by appending "000" before
 * formatting.
 */
package com.solsator.www.module.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.base.adapter.PagedAdapter;
import com.solsator.www.base.adapter.ViewHolder;
import com.solsator.www.common.crypto.DateUtil;
import com.solsator.www.common.crypto.StringUtils;
import com.solsator.www.module.order.list.OrderListFragment;

import java.math.BigDecimal;
import java.util.List;

import lanritra.unity.Food;
import lanritra.unity.SellerOrder;

/**
 * 商户订单Adapter
 */
public class SellerOrderAdapter extends PagedAdapter<SellerOrder> {
    /**
     * The fragment that receives action-button taps. It is used only inside the click listener
     * bound to each card.
     */
    OrderListFragment listener;


    /**
     * The null passed to the paged base is kept as it stands. The fragment is kept so that cards
     * can open its dialogs.
     */
    public SellerOrderAdapter(Context context, OrderListFragment listener, List<SellerOrder> list) {
        super(context, list, null);
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.listitem_seller_order;
    }


    /**
     * Rebuilds every part of the card on each bind, so a recycled row shows nothing of the order
     * it showed before.
     */
    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {
        ((TextView) holder.findView(R.id.tv_time)).setText(String.format(context.getString(R.string.pay_time), DateUtil.formatTime(Long.parseLong(getItem(position).paytime + "000"))));
        ((TextView) holder.findView(R.id.tv_name)).setText(String.format("%s:", getItem(position).u_name));
        ((TextView) holder.findView(R.id.tv_phone)).setText(getItem(position).u_phone);
        ((TextView) holder.findView(R.id.tv_address)).setText(String.format(context.getString(R.string.address_format), getItem(position).u_address));
        ((TextView) holder.findView(R.id.tv_price)).setText(String.format(context.getString(R.string.format_yuan), StringUtils.trimZeros(getItem(position).total_price)));
        final TextView statusView = (TextView) holder.findView(R.id.tv_status);
        final TextView submitView = (TextView) holder.findView(R.id.tv_submit);

        LinearLayout foodList = (LinearLayout) holder.findView(R.id.food_list);
        // Recycled rows still hold the food lines of their previous order, so the container is
        // emptied before new lines are added.
        foodList.removeAllViews();
        // Each subtotal is price times quantity in BigDecimal, so "12.50" × "2" gives 25.00 with
        // no floating-point rounding before it is trimmed for display.
        for (Food food : getItem(position).attrs) {
            View foodView = View.inflate(context, R.layout.item_confirm_order_food, null);
            ((TextView) foodView.findViewById(R.id.tv_title)).setText(food.getName());
            ((TextView) foodView.findViewById(R.id.tv_count)).setText(String.format("×%s", food.getNum()));
            ((TextView) foodView.findViewById(R.id.tv_price)).setText(String.format("￥%s", StringUtils.trimZeros(new BigDecimal(food.getPrice()).multiply(new BigDecimal(food.getNum())).toString())));
            foodList.addView(foodView);
        }
        // The remark reuses the food-line layout, with only its title set to "备注:" plus the remark
        // text.
        if (getItem(position).remark != null) {
            View foodView = View.inflate(context, R.layout.item_confirm_order_food, null);
            ((TextView) foodView.findViewById(R.id.tv_title)).setText(String.format("备注:%s", getItem(position).remark));
            foodList.addView(foodView);
        }

        // The server's status name is shown first, so the default case can overwrite it for an
        // unknown code.
        statusView.setText(getItem(position).status_name);
        // Only codes "1" (accept, main-colour button) and "7" (distribution done, orange button)
        // show the action button. Codes "0" and "2" to "6" hide it. Any other code also hides it
        // and replaces the label with "状态异常".
        switch (getItem(position).status) {
            case "0":
                submitView.setVisibility(View.GONE);
                break;
            case "1":
                submitView.setVisibility(View.VISIBLE);
                submitView.setBackgroundResource(R.drawable.shape_rectangle_maincolor);
                submitView.setText("确认接单");
                break;
            case "2":
                submitView.setVisibility(View.GONE);
                break;
            case "3":
                submitView.setVisibility(View.GONE);
                break;
            case "4":
                submitView.setVisibility(View.GONE);
                break;
            case "5":
                submitView.setVisibility(View.GONE);
                break;
            case "6":
                submitView.setVisibility(View.GONE);
                break;
            case "7":
                submitView.setVisibility(View.VISIBLE);
                submitView.setBackgroundResource(R.drawable.shape_rectangle_orange);
                submitView.setText("配货完成");
                break;
            default:
                submitView.setVisibility(View.GONE);
                statusView.setText("状态异常");
                break;
        }
        // The listener looks the status up again at tap time, so a tap acts on whatever order is
        // at this position then. Codes other than "1" and "7" do nothing, which matches the hidden
        // button.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (getItem(position).status) {
                    case "1":
                        listener.showAcceptDialog(getItem(position));
                        break;
                    case "7":
                        listener.showDeliverDialog(getItem(position).orderid);
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;
    }


}
