/*
 * Row saved through MyDBUtils after DownloadServices finishes a file: the "start-end" millisecond
 * name, the full cache path, the same start and end times, and a done flag.
 */
package vstc.AVUSA.widgets.scalabletimebarview.bean;

public class VideoDbBean {

	private int id;
	private String fileName; // 开始时间-结束时间
	private String filePath;
	private Long startTime;
	private Long endTime;
	private boolean isdone; // 下载完成

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setIsdone(boolean isdone) {
		this.isdone = isdone;
	}
}
