/*
 * Discount on an order as two plain strings, cut and desc, with no checks on either.
 */
package lanritra.unity;

/** * <b>简述：</b> * 订单优惠 */
public class Cut {

	public String cut;

	public String desc;
}
