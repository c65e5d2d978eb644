/*
 * Holds a list of recording file name strings, set through its only setter.
 */
package vstc.AVUSA.widgets.scalabletimebarview.bean;

import java.util.ArrayList;

public class VideoFileBean {

	private ArrayList<String> file; // 录像文件

	public void setFile(ArrayList<String> file) {
		this.file = file;
	}
}
