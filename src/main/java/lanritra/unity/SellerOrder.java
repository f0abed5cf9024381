/*
 * One order row of a list, with no status or message field of its own. paytime is a string in
 * seconds, so it must be parsed and multiplied by 1000 before DateUtil.formatTime.
 */
package lanritra.unity;

import java.util.List;

/** * <b>简述：</b> * 商家订单列表中的一单 */
public class SellerOrder {

	public String orderid;

	public String status;

	public String status_name;

	/** * 支付时间，单位秒 */
	public String paytime;

	public String u_name;

	public String u_sex;

	public String u_phone;

	public String u_address;

	public String total_price;

	public String paymoney;

	public String deliver_fee;

	public String remark;

	public List<Food> attrs;

	public Cut cuts;

	public String getOrderid() {
		return orderid;
	}
}
