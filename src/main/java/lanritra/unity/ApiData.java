/*
 * One page of items together with its paging details; neither field has a setter.
 */
package lanritra.unity;

import java.util.List;

/** * <b>简述：</b> * 分页列表：分页信息与本页数据 */
public class ApiData<T> {

	private Count count;

	private List<T> list;

	public Count getCount() {
		return count;
	}

	public List<T> getList() {
		return list;
	}
}
