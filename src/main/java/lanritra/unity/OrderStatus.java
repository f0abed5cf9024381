/*
 * One status entry: a name and a time, both plain strings.
 */
package lanritra.unity;

/** * <b>简述：</b> * 订单状态记录 */
public class OrderStatus {

	public String name;

	public String time;
}
