/*
 * Response wrapper holding the server's seller order list payload in data.
 */
package lanritra.unity;

/** * <b>简述：</b> * 商家订单列表 */
public class SellerOrderList extends BaseUnity {

	/** * 服务器返回订单结构 */
	private ApiData<SellerOrder> data;

	public ApiData<SellerOrder> getData() {
		return data;
	}

	public void setData(ApiData<SellerOrder> data) {
		this.data = data;
	}
}
