/*
 * Read-only order line: only getters, so its three strings must be parsed before any arithmetic.
 */
package lanritra.unity;

/** * <b>简述：</b> * 订单中的菜品，价格与数量为十进制字符串 */
public class Food {

	private String name;

	private String price;

	private String num;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}
}
