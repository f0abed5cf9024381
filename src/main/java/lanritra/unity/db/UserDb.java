/*
 * ORMLite-mapped record of the locally cached user and seller account, stored in table
 * ttseller_user. Each public field is persisted as its own column, and the getters and setters
 * below read and write those fields directly with no checks. Money and totals are kept as strings,
 * and counts are kept as Integers that start at 0. Callers fill an instance from server data and
 * persist it through an ORMLite DAO.
 */
package lanritra.unity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lanritra.unity.BaseUnity;

/** * <b>描述：</b> * 服务器返回参数 * 普通 * <br> */
@DatabaseTable(tableName = "ttseller_user")
public class UserDb extends BaseUnity {

	
	/**
	 * user_key is the primary key, and every new instance starts with 1. Unless it is set
	 * otherwise, all instances address the same row, so an ORMLite create-or-update replaces the
	 * cached user instead of adding another.
	 */
	@DatabaseField(id = true, unique = true)//	本地记录主键
	public int user_key =1;
	
	/**
	 * Server-side user id kept as text; it reads "0" until real data is assigned.
	 */
	@DatabaseField//	用户编号
	public String id = "0";
	
	@DatabaseField//	用户昵称
	public String name;
	
	/**
	 * Balance is kept as text with no default, so it stays null until set and must be parsed
	 * before any arithmetic. The withdrawal and billing totals further down are also strings, but
	 * they start at "0".
	 */
	@DatabaseField//		用户余额
	public String money;

	@DatabaseField
	public String email;

//	用户的联系方式
	@DatabaseField
	public String phone;
	
//	擂主手机
	@DatabaseField
	public String lotteryphone;
	
//	用户的qq
	
	@DatabaseField
	public String qq;
	
//	权限id
	@DatabaseField
	public String role_id;
	
//	用户类型
	@DatabaseField
	public String role_type;
	
	/**
	 * Counters use Integer, so a setter can store null even though new objects start at 0.
	 */
	@DatabaseField //收藏数
	public Integer favorites = 0;

	@DatabaseField  //已支付订单数量
	public Integer yespay = 0;
	
	@DatabaseField //	未支付订单数量
	public Integer nopay = 0;

	@DatabaseField //	正在退款订单数量
	public Integer refund = 0;
	
	@DatabaseField //	已获得礼品码
	public Integer prizesnum = 0;
	
	/**
	 * scores is text while coupons below is an Integer, so scores must be parsed before comparing
	 * or summing.
	 */
	@DatabaseField //	用户所拥有的消费券
	public String scores = "0";
	
	@DatabaseField //	用户所拥有的优惠券
	public Integer coupons = 0;

	@DatabaseField //	等级可参照用户成长值
	public Integer level = 0;
	
	@DatabaseField //	说明字符
	public String check_status;
	
	/*可提现金额*/
	@DatabaseField
	public String today_grab = "0";
	
	/*累计提现金额*/
	@DatabaseField
	public String all_grab  = "0";
	
	/*累计收入总额（支付宝价）*/
	@DatabaseField
	public String all_income  = "0";
	
	/*累计账单总额（支付宝价）*/
	@DatabaseField
	public String all_billing  = "0";
	
	/*最小账单未对账（支付宝价）*/
	@DatabaseField
	public String min_billing  = "0";
	
	
	
	

	/**
	 * ORMLite needs this no-argument constructor to instantiate rows when querying.
	 */
	public UserDb() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLotteryphone() {
		return lotteryphone;
	}

	public void setLotteryphone(String lotteryphone) {
		this.lotteryphone = lotteryphone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getRole_type() {
		return role_type;
	}

	public void setRole_type(String role_type) {
		this.role_type = role_type;
	}

	public Integer getFavorites() {
		return favorites;
	}

	public void setFavorites(Integer favorites) {
		this.favorites = favorites;
	}

	public Integer getYespay() {
		return yespay;
	}

	public void setYespay(Integer yespay) {
		this.yespay = yespay;
	}

	public Integer getNopay() {
		return nopay;
	}

	public void setNopay(Integer nopay) {
		this.nopay = nopay;
	}

	public Integer getRefund() {
		return refund;
	}

	public void setRefund(Integer refund) {
		this.refund = refund;
	}

	public Integer getPrizesnum() {
		return prizesnum;
	}

	public void setPrizesnum(Integer prizesnum) {
		this.prizesnum = prizesnum;
	}

	public Integer getCoupons() {
		return coupons;
	}

	public void setCoupons(Integer coupons) {
		this.coupons = coupons;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public int getUser_key() {
		return user_key;
	}

	/**
	 * Changing the key makes a later save target a different row instead of the shared row 1.
	 */
	public void setUser_key(int user_key) {
		this.user_key = user_key;
	}

	public String getScores() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	/**
	 * Only the id, contact, role and counter fields are printed. user_key, check_status, the
	 * amount fields and sellername are left out, so logs will not show them.
	 */
	@Override
	public String toString() {
		return "UserDb [id=" + id + ", name=" + name + ", money=" + money
				+ ", email=" + email + ", phone=" + phone + ", lotteryphone="
				+ lotteryphone + ", qq=" + qq + ", role_id=" + role_id
				+ ", role_type=" + role_type + ", favorites=" + favorites
				+ ", yespay=" + yespay + ", nopay=" + nopay + ", refund="
				+ refund + ", prizesnum=" + prizesnum + ", coupons=" + coupons
				+ ", level=" + level + "]";
	}

	public String getCheck_status() {
		return check_status;
	}

	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}

	public String getToday_grab() {
		return today_grab;
	}

	public void setToday_grab(String today_grab) {
		this.today_grab = today_grab;
	}

	public String getAll_grab() {
		return all_grab;
	}

	public void setAll_grab(String all_grab) {
		this.all_grab = all_grab;
	}

	public String getAll_income() {
		return all_income;
	}

	public void setAll_income(String all_income) {
		this.all_income = all_income;
	}

	public String getAll_billing() {
		return all_billing;
	}

	public void setAll_billing(String all_billing) {
		this.all_billing = all_billing;
	}

	public String getMin_billing() {
		return min_billing;
	}

	public void setMin_billing(String min_billing) {
		this.min_billing = min_billing;
	}

	/**
	 * sellername is declared at the bottom of the class but is mapped as a column like the other
	 * fields.
	 */
	public String getSellername() {
		return sellername;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	/**
	 * Persisted seller name; it has no default, so it is null until assigned.
	 */
	@DatabaseField
	public String sellername;//	商家名称
}
