/*
 * Carries one camera's firmware upgrade details: login, local and server versions, download
 * server, file path and progress state. It implements Parcelable so it can be passed between
 * Android components inside an Intent or Bundle. writeToParcel and the private Parcel constructor
 * must handle the same nine fields in the same order, because a Parcel stores no field names.
 * CREATOR is the entry Android uses to rebuild instances.
 */
package vstc.AVUSA.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FrimwareUpgradeInfo implements Parcelable {

	private String did;
	private String name;
	private String user;
	private String pwd;
	private String localVer; // 本地版本
	private String serverVer; // 服务器版本
	private String downServer; // 下载服务器
	private String filePath; // 升级文件路径
	/**
	 * 0 is none of the listed codes, yet it is the value until setStatu is called.
	 */
	private int statu; // 1待升级 2升级中 3完成 4失败

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getLocalVer() {
		return localVer;
	}

	public void setLocalVer(String localVer) {
		this.localVer = localVer;
	}

	public String getServerVer() {
		return serverVer;
	}

	public void setServerVer(String serverVer) {
		this.serverVer = serverVer;
	}

	public String getDownServer() {
		return downServer;
	}

	public void setDownServer(String downServer) {
		this.downServer = downServer;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getStatu() {
		return statu;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}


	public FrimwareUpgradeInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: eight Strings, then the int; a new field
	 * must go in at the same position in both methods or every later value shifts.
	 */
	private FrimwareUpgradeInfo(Parcel in) {
		did = in.readString();
		name = in.readString();
		user = in.readString();
		pwd = in.readString();
		localVer = in.readString();
		serverVer = in.readString();
		downServer = in.readString();
		filePath = in.readString();
		statu = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 means the contents hold no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(did);
		dest.writeString(name);
		dest.writeString(user);
		dest.writeString(pwd);
		dest.writeString(localVer);
		dest.writeString(serverVer);
		dest.writeString(downServer);
		dest.writeString(filePath);
		dest.writeInt(statu);
	}

	/**
	 * Android looks up this static field by name when unparcelling; newArray returns a typed array
	 * of nulls of the requested size.
	 */
	public static final Parcelable.Creator<FrimwareUpgradeInfo> CREATOR = new Parcelable.Creator<FrimwareUpgradeInfo>() {
		@Override
		public FrimwareUpgradeInfo createFromParcel(Parcel in) {
			return new FrimwareUpgradeInfo(in);
		}

		@Override
		public FrimwareUpgradeInfo[] newArray(int size) {
			return new FrimwareUpgradeInfo[size];
		}
	};
}
