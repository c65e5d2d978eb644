/*
 * Callback receiving uid, password, IP address, intent and skip-search flag for binding.
 */
package vstc.AVUSA.able;

import android.content.Intent;

/**
 * 
 * @Description: 绑定智能中心回调
 */
public interface BindSmartCallBack {

	void bindSmart(String uid,String pwd,String ipadd,Intent it,boolean NoNeedSearch);
	
}
