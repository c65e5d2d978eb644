/*
 * Result of MyFileUtils.FindFile: the cache directory, the name with its .H264 suffix, their
 * joined path, and whether a non-empty file already exists there.
 */
package vstc.AVUSA.widgets.scalabletimebarview.bean;

/** 本地录像文件的查找结果 */
public class FileType {

	public boolean isFile; // 文件已存在
	private String path; // 所在目录
	private String name; // 文件名 xxx.H264
	private String filePath; // 完整路径

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
