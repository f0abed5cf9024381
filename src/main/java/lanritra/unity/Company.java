/*
 * Reply that carries a phone inside data, plus the inherited status and message.
 */
package lanritra.unity;

/** * <b>简述：</b> * 公司联系方式 */
public class Company extends BaseUnity {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private String phone;

		public String getPhone() {
			return phone;
		}
	}
}
