package lanritra.unity;

/** * <b>简述：</b> * 服务器返回的公共部分：状态与提示信息 */
public class BaseUnity {

	/** * 成功时为 1 */
	public int status;

	public String message;
}
