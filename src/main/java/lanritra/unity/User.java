/*
 * Member-info reply; AppTest.login hands its UserDb data to the session.
 */
package lanritra.unity;

import lanritra.unity.db.UserDb;

/** * <b>简述：</b> * 商家会员信息 */
public class User extends BaseUnity {

	private UserDb data;

	public UserDb getData() {
		return data;
	}
}
