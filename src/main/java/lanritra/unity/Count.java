/*
 * Five public paging values, which the constructor sets in declaration order and which stay
 * writable afterwards.
 */
package lanritra.unity;

/** * <b>简述：</b> * 分页信息 */
public class Count {

	public int total;

	public int perpage;

	public int pagenow;

	public int pageall;

	public boolean last;

	public Count(int total, int perpage, int pagenow, int pageall, boolean last) {
		this.total = total;
		this.perpage = perpage;
		this.pagenow = pagenow;
		this.pageall = pageall;
		this.last = last;
	}
}
