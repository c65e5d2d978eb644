/*
 * Mutable holder of the file type and URL of one cloud resource; both stay null until set.
 */
package vstc.AVUSA.bean;

public class CloudRecourceBean {

	private String fileType; // File_Type
	private String url;

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
