/*
 * Holds user id, picture file name and auth key for a request, set only through the constructor.
 */
package vstc.AVUSA.bean.reqeust;

public class D1PicBean {

	private String userid;
	private String tfcard; // D1图片文件名
	private String authkey;

	public D1PicBean(String userid, String tfcard, String authkey) {
		this.userid = userid;
		this.tfcard = tfcard;
		this.authkey = authkey;
	}
}
