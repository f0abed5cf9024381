/*
 * Token reply that ORMLite maps to table ttseller_token; only annotated fields become columns, so
 * the inherited status and message are not stored.
 */
package lanritra.unity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lanritra.unity.BaseUnity;

/** * <b>描述：</b> * 服务器返回的会话令牌，本地保存 */
@DatabaseTable(tableName = "ttseller_token")
public class TokenDb extends BaseUnity {

	@DatabaseField(generatedId = true)//	本地记录主键
	public int token_key;

	@DatabaseField
	public String token;

	public String getToken() {
		return token;
	}
}
