/*
 * Serializable record of one recording file on a camera: the device DID, file path and size.
 */
package vstc.AVUSA.bean;

import java.io.Serializable;

public class PlayBackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String did;
	private String path; // 文件名
	private int size; // 文件大小

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	// 同一台摄像机的同一个录像文件只算一次
	@Override
	public boolean equals(Object o) {
		// Equality uses only did and path, with null matching null; size is ignored, so two
		// entries differing only in size count as one in a HashSet.
		if (this == o)
			return true;
		if (!(o instanceof PlayBackBean))
			return false;
		PlayBackBean other = (PlayBackBean) o;
		return (did == null ? other.did == null : did.equals(other.did))
				&& (path == null ? other.path == null : path.equals(other.path));
	}

	@Override
	public int hashCode() {
		// Agrees with equals by mixing only did and path as did times 31 plus path, a null part
		// giving 0; did null with path "a" gives 97.
		return (did == null ? 0 : did.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
	}
}
