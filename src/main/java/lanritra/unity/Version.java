/*
 * Version-check reply: data holds a newest flag and a Release with vstring, changelog and a url
 * that is reachable only through its getter.
 */
package lanritra.unity;

/** * <b>简述：</b> * 版本查询结果 */
public class Version extends BaseUnity {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/** * 当前版本是否最新 */
		private boolean newest;

		private Release release;

		public boolean getNewest() {
			return newest;
		}

		public Release getRelease() {
			return release;
		}
	}

	public static class Release {

		public String vstring;

		public String changelog;

		private String url;

		public String getUrl() {
			return url;
		}
	}
}
