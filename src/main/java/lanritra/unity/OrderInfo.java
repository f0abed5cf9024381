/*
 * Order-detail reply: the inherited status and message plus a nested Data, which holds its own
 * separate string status. buytime, a string in seconds, must be parsed and multiplied by 1000
 * before it goes to DateUtil.formatDateTime.
 */
package lanritra.unity;

import java.util.List;

/** * <b>简述：</b> * 商家订单详情 */
public class OrderInfo extends BaseUnity {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		public String status;

		public String orderid;

		/** * 下单时间，单位秒 */
		public String buytime;

		public String paytype;

		public String uname;

		public String sex;

		public String phone;

		public String address;

		public String totalprice;

		public String paymoney;

		public String deliver_fee;

		public String remark;

		public List<Food> attrs;

		public Cut cuts;

		public List<Food> getAttrs() {
			return attrs;
		}
	}
}
