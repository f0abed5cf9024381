/*
 * Reply whose data is a paged ApiData of OrderStatus entries.
 */
package lanritra.unity;

/** * <b>简述：</b> * 订单状态记录列表 */
public class OrderStatusList extends BaseUnity {

	private ApiData<OrderStatus> data;

	public ApiData<OrderStatus> getData() {
		return data;
	}
}
