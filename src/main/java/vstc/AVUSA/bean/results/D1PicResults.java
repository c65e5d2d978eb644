/*
 * Private id, file name and URL with no accessors and no constructor arguments.
 */
package vstc.AVUSA.bean.results;

public class D1PicResults {

	private int id;
	private String name; // 图片文件名
	private String url;
}
