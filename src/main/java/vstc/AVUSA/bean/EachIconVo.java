package vstc.AVUSA.bean;

public class EachIconVo {

	public int eiRes; // 图标资源
	public String eiTips; // 文字
}
