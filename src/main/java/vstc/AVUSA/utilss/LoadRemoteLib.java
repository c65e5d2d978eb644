/*
 * Fetches a remote-control code library for a device and writes it to storage. Both methods build
 * a request with AirJson, send it through an InfraTcpClient to a fixed host and handle the reply
 * in a callback. The callback parses the reply with the same AirJson, passes it through
 * KeysUtil.desEncrypt and saves it under a name joined from the request's type, brand and library
 * fields. The two differ only in the AirJson builder and command they use.
 */
package vstc.AVUSA.utilss;

import com.example.syretro.util.AirJson;
import com.example.syretro.util.Fileservice;
import com.vstc.infrasevercheck.InfraTcpClient;
import com.vstc.infrasevercheck.KeysUtil;

import org.json.JSONObject;

import vstc.AVUSA.data.LocalCameraData;

public class LoadRemoteLib {

	/**
	 * 遥控器库下载
	 * 
	 * @param did
	 * @param remoteType
	 *            遥控器设备类型
	 * @param factoryname
	 *            品牌
	 * @param libNumber
	 *            库编号
	 */
	public static void downLibMy(final String did, final String remoteType,
			final String factoryname, final String libNumber) {
		final AirJson airJson = new AirJson("userTest", "userTest");
		JSONObject json = airJson.getSupportBrandModelLib(did, remoteType,
				"GetInfraLibByLibID", factoryname, libNumber);
		LogTools.e("downLib" + json+"remoteType"+remoteType+"factoryname"+factoryname+"libNumber"+libNumber);
		InfraTcpClient tc = new InfraTcpClient("ircode.vendor.example");
		// The callback reuses airJson, which is why it is declared final for the inner class.
		tc.setCmd(json, new InfraTcpClient.InfraCallback() {
			
			@Override
			public void getData(JSONObject content) {
				String rest = airJson.parse(content);
				// A null parse result is only logged and nothing is saved.
				if (rest == null) {
					LogTools.e("content == null");
				} else {
					try {
						// The second argument joins did and the camera password from
						// LocalCameraData with "::".
						String content_ = KeysUtil.desEncrypt(rest, did+"::"+ LocalCameraData.getCameraPwd(did));
						// E.g. type 1, brand 5, library 2 saves under "1:5:2".
						Fileservice.saveContentTosdCard(remoteType+":"+factoryname+":"+libNumber,content_);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		tc.start();
	}
	public static void downLib(final String did, final String remoteType,
			final String brand, final String index){
		final AirJson airJson2=new AirJson("userTest", "userTest");
		JSONObject json=airJson2.getBrandCMD(did,remoteType,  "GetInfraLib", brand, ""+index);
		LogTools.e("downLib"+json);
		InfraTcpClient tc=new InfraTcpClient("ircode.vendor.example");
		tc.setCmd(json, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject content) {
				String rest = airJson2.parse(content);
				if(rest==null){
					LogTools.e("content == null");
				}else{
					try {
						String content_ = KeysUtil.desEncrypt(rest, did+"::"+ LocalCameraData.getCameraPwd(did));
						Fileservice.saveContentTosdCard(remoteType+":"+brand+":"+index,content_);
					} catch (Exception e) {
						LogTools.e("content Exception");
						e.printStackTrace();
					}
				}
			}
		});
		tc.start();
	}
	
}
