/*
 * Immutable pair of a recording key and its download URL; DownloadServices reads them as key and
 * value.
 */
package vstc.AVUSA.widgets.scalabletimebarview.bean;

public class DownloadBean {

	private String key; // 录像文件名
	private String value; // 下载地址

	public DownloadBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
