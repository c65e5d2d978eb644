/*
 * Holds one alarm log entry whose values are fixed by the seven-argument constructor and only read
 * back; the no-argument constructor leaves every field null.
 */
package vstc.AVUSA.bean;

public class AlarmInfoBean {

	private String uid; // 设备DID
	private String zs; // tf卡
	private String dz; // 报警类型
	private String nickname; // 文件id
	private String date;
	private String cnum;
	private String type;

	public AlarmInfoBean() {
	}

	/**
	 * Arguments follow field order uid, zs, dz, nickname, date, cnum, type; since all are Strings,
	 * a swapped pair still compiles.
	 */
	public AlarmInfoBean(String uid, String zs, String dz, String nickname, String date, String cnum, String type) {
		this.uid = uid;
		this.zs = zs;
		this.dz = dz;
		this.nickname = nickname;
		this.date = date;
		this.cnum = cnum;
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public String getZs() {
		return zs;
	}

	public String getDz() {
		return dz;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}
}
