/*
 * Serializable wrapper that lets a whole list of CustomInfraAirBean keys travel as one object; the
 * list is stored by reference.
 */
package vstc.AVUSA.bean;

import java.io.Serializable;
import java.util.List;

/** 按键列表，装进Intent传给自定义界面 */
public class CustomInfraAirBean2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CustomInfraAirBean> mList;

	public void setmList(List<CustomInfraAirBean> mList) {
		this.mList = mList;
	}
}
