/*
 * Builds the text commands sent for device, camera, scene and security actions, and parses text
 * replies into HomeListBean, SceneListBean and SecurityListBean objects. Each builder joins string
 * pieces into a literal "JSON:" prefix followed by one JSON object with "result_code":0. Values
 * written inside quotes go through escape. Other values (cmd_code, version, oem_id, user_id,
 * module_index, colour channels, flags) are pasted raw, so callers must pass valid JSON number or
 * boolean text. The parsers reverse the format: they wrap the reply in braces so the "JSON" key
 * becomes an object member, check result_code, and then copy fields into bean arrays.
 */
package com.example.syretro.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.bean.HomeListBean;
import vstc.AVUSA.bean.SceneListBean;
import vstc.AVUSA.bean.SecurityListBean;

/**
 * 处理json字串
 */
public class Json {
	/**
	 * Token-only request. Example: getJson("7","3","42","k\"x","1") gives
	 * JSON:{"cmd_code":3,"result_code":0,"token":{"oem_id":7,"user_id":42,"authkey":"k\"x"},"version":1},
	 * with the quote in the authkey re-escaped by escape.
	 */
	public static String getJson(String omeid,String cmd_code,String user_id,String authkey,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"token\":"
				+ "{\"oem_id\":"+omeid+",\"user_id\":"+user_id+",\"authkey\":\""+escape(authkey)+"\"},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Adds to the token request a smart_dev object of four quoted, escaped strings that identify a
	 * single device.
	 */
	public static String getFacilityDetail(String omeid,String cmd_code,String user_id,String authkey,String rf_type,String dev_did,String dev_type,String dev_ver,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"token\":" // search all dev param
				+ "{\"oem_id\":"+omeid+",\"user_id\":"+user_id+",\"authkey\":\""+escape(authkey)+"\"},"
				+ "\"smart_dev\":{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_type)+"\",\"dev_ver\":\""+escape(dev_ver)+"\"},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Carries no token. move_to and ctrl_cmd go into param unquoted, so they must already be JSON
	 * literals, while camera_uid and set_fun are quoted.
	 */
	public static String getControlVidiconJson(String cmd_code,String camera_uid,String set_fun,String move_to,String ctrl_cmd,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,"
				+ "\"camera\":" 
				+ "{\"camera_uid\":\""+escape(camera_uid)+"\","
				+ "\"set_fun\":\""+escape(set_fun)+"\","
				+ "\"param\":{\"move_to\":"+move_to+",\"ctrl_cmd\":"+ctrl_cmd+"}},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Unlike en_flag in getSecurityStateJson, status is sent as a quoted string here.
	 */
	public static String getControlSceneJson(String cmd_code,String scene_id,String status,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,"
				+ "\"scene\":{\"scene_id\":\""+escape(scene_id)+"\","
				+ "\"status\":\""+escape(status)+"\"},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Same layout as getFacilityDetail with dev_name appended to smart_dev.
	 */
	public static String getNVSAddSmartJson(String omeid,String cmd_code,String user_id,String authkey,String rf_type,String dev_did,String dev_type,String dev_ver,String dev_name,String version) {
		String result="JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"token\":" // new add smart device
				+ "{\"oem_id\":"+omeid+",\"user_id\":"+user_id+",\"authkey\":\""+escape(authkey)+"\"},"
				+ "\"smart_dev\":{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_type)+"\",\"dev_ver\":\""+escape(dev_ver)+"\",\"dev_name\":\""+escape(dev_name)+"\"},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * The second device is nested inside smart_dev as bind_dev and uses the same five keys, filled
	 * from the bind_ parameters.
	 */
	public static String getNVSAddTagsJson(String omeid,String cmd_code,String user_id,String authkey,String rf_type,String dev_did,String dev_type,String dev_ver,String dev_name,String bind_rf_type,String bind_dev_did,String bind_dev_type,String bind_dev_ver,String bind_dev_name,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"token\":" // bind one device to another
				+ "{\"oem_id\":"+omeid+",\"user_id\":"+user_id+",\"authkey\":\""+escape(authkey)+"\"},"
				+ "\"smart_dev\":{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_type)+"\",\"dev_ver\":\""+escape(dev_ver)+"\",\"dev_name\":\""+escape(dev_name)+"\",\"bind_dev\":{\"rf_type\":\""+escape(bind_rf_type)+"\",\"dev_did\":\""+escape(bind_dev_did)+"\",\"dev_type\":\""+escape(bind_dev_type)+"\",\"dev_ver\":\""+escape(bind_dev_ver)+"\",\"dev_name\":\""+escape(bind_dev_name)+"\"}},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * This token has no oem_id. dev_type is cut by devType before escaping, so it must be at least
	 * two characters long. bind_scene holds one element here; the 2, 3 and 4 variants differ only
	 * in how many scene ids they list.
	 */
	public static String getNVSAddScene1Json(String cmd_code,String user_id,String authkey,String rf_type,String dev_did,String dev_type,String dev_ver,String dev_name,String scene_id,String version) {
		String dev_tmp = devType(dev_type);
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"token\":" // add scene
				+ "{\"user_id\":"+user_id+",\"authkey\":\""+escape(authkey)+"\"},"
				+ "\"smart_dev\":{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_tmp)+"\",\"dev_ver\":\""+escape(dev_ver)+"\",\"dev_name\":\""+escape(dev_name)+"\",\"bind_scene\":["
				+ "{\"scene_id\":\""+escape(scene_id)+"\"}]},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Two-scene variant; array order follows scene_id1 then scene_id2.
	 */
	public static String getNVSAddScene2Json(String cmd_code,String user_id,String authkey,String rf_type,String dev_did,String dev_type,String dev_ver,String dev_name,String scene_id1,String scene_id2,String version) {
		String dev_tmp = devType(dev_type);
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"token\":"     // add scene
				+ "{\"user_id\":"+user_id+",\"authkey\":\""+escape(authkey)+"\"},"
				+ "\"smart_dev\":{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_tmp)+"\",\"dev_ver\":\""+escape(dev_ver)+"\",\"dev_name\":\""+escape(dev_name)+"\",\"bind_scene\":["
				+ "{\"scene_id\":\""+escape(scene_id1)+"\"},"
				+ "{\"scene_id\":\""+escape(scene_id2)+"\"}]},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Three-scene variant of the same payload.
	 */
	public static String getNVSAddScene3Json(String cmd_code,String user_id,String authkey,String rf_type,String dev_did,String dev_type,String dev_ver,String dev_name,String scene_id1,String scene_id2,String scene_id3,String version) {
		String dev_tmp = devType(dev_type);
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"token\":"     // add scene
				+ "{\"user_id\":"+user_id+",\"authkey\":\""+escape(authkey)+"\"},"
				+ "\"smart_dev\":{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_tmp)+"\",\"dev_ver\":\""+escape(dev_ver)+"\",\"dev_name\":\""+escape(dev_name)+"\",\"bind_scene\":["
				+ "{\"scene_id\":\""+escape(scene_id1)+"\"},"
				+ "{\"scene_id\":\""+escape(scene_id2)+"\"},"
				+ "{\"scene_id\":\""+escape(scene_id3)+"\"}]},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Four-scene variant; beyond four, callers would need a new overload.
	 */
	public static String getNVSAddScene4Json(String cmd_code,String user_id,String authkey,String rf_type,String dev_did,String dev_type,String dev_ver,String dev_name,String scene_id1,String scene_id2,String scene_id3,String scene_id4,String version) {
		String dev_tmp = devType(dev_type);
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"token\":"     // add scene
				+ "{\"user_id\":"+user_id+",\"authkey\":\""+escape(authkey)+"\"},"
				+ "\"smart_dev\":{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_tmp)+"\",\"dev_ver\":\""+escape(dev_ver)+"\",\"dev_name\":\""+escape(dev_name)+"\",\"bind_scene\":["
				+ "{\"scene_id\":\""+escape(scene_id1)+"\"},"
				+ "{\"scene_id\":\""+escape(scene_id2)+"\"},"
				+ "{\"scene_id\":\""+escape(scene_id3)+"\"},"
				+ "{\"scene_id\":\""+escape(scene_id4)+"\"}]},"
				+ "\"version\":"+version+"}";
		return result;
	}

	/**
	 * Has no token and no version key. The closing "}}}"+"}" closes param, dev_status, smart_dev
	 * and the root object in that order. rgbwtl keys are emitted R,G,B,W,T,L and all six values,
	 * plus en_random_color, are raw.
	 */
	public static String getFacilitySetting(String cmd_code,String rf_type,String dev_did,String dev_type,String dev_ver,String module_index,String fun,String status,String R,String G,String B,String W,String T,String L,String en_random_color) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"smart_dev\":"
				+ "{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_type)+"\",\"dev_ver\":\""+escape(dev_ver)+"\","
				+ "\"dev_status\":{\"module_index\":"+module_index+",\"fun\":\""+escape(fun)+"\","
				+ "\"param\":{\"status\":\""+escape(status)+"\","
				+ "\"rgbwtl\":{\"R\":"+R+",\"G\":"+G+",\"B\":"+B+",\"W\":"+W+",\"T\":"+T+",\"L\":"+L+"},\"en_random_color\":"+en_random_color+""
				+ "}}}"+"}";
		return result;
	}
	/**
	 * Same as getFacilitySetting but param carries only the quoted status, so the text ends after
	 * four closing braces.
	 */
	public static String getFacilitySetting2(String cmd_code,String rf_type,String dev_did,String dev_type,String dev_ver,String module_index,String fun,String status) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"smart_dev\":"
				+ "{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_type)+"\",\"dev_ver\":\""+escape(dev_ver)+"\","
				+ "\"dev_status\":{\"module_index\":"+module_index+",\"fun\":\""+escape(fun)+"\","
				+ "\"param\":{\"status\":\""+escape(status)+"\""
				+ "}}}}";
		return result;
	}
	/**
	 * Drops the first two characters, e.g. "ab12" becomes "12". A null argument throws
	 * NullPointerException, and a string shorter than two characters throws
	 * StringIndexOutOfBoundsException, which propagates out of the getNVSAddScene methods.
	 */
	public static String devType(String dev_type) {
		dev_type = dev_type.substring(2);
		return dev_type;
	}
	/**
	 * JSONObject.quote returns the value wrapped in double quotes with special characters escaped.
	 * The outer quotes are stripped because every builder writes its own. Example: a"b becomes
	 * "a\"b" and is returned as a\"b. String.valueOf turns a null argument into the text null,
	 * which then appears inside quotes rather than as JSON null.
	 */
	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
	/**
	 * area_id is quoted, but en_flag is raw, so it must be a number or true/false text.
	 */
	public static String getSecurityStateJson(String cmd_code,String area_id,String en_flag,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"security\":"
				+ "{\"area_id\":\""+escape(area_id)+"\","
				+ "\"en_flag\":"+en_flag+"},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Every security field is a quoted, escaped string; only cmd_code and version are raw.
	 */
	public static String getSecurityAlarmJson(String cmd_code,String date,String time,String area_id,String area_name,String sensor_did,String sensor_type,String sensor_name,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,\"security\":"
				+ "{\"date\":\""+escape(date)+"\",\"time\":\""+escape(time)+"\","
				+ "\"area_id\":\""+escape(area_id)+"\",\"area_name\":\""+escape(area_name)+"\","
				+ "\"sensor_did\":\""+escape(sensor_did)+"\",\"sensor_type\":\""+escape(sensor_type)+"\",\"sensor_name\":\""+escape(sensor_name)+"\"},"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Smallest request: only cmd_code, result_code and version.
	 */
	public static String getVidiconListJson(String cmd_code,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0,"
				+ "\"version\":"+version+"}";
		return result;
	}
	/**
	 * Wrapping adds the braces the reply lacks, e.g. JSON:{...} becomes {JSON:{...}}; org.json
	 * accepts the unquoted key.
	 */
	public static SecurityListBean parseSecurityListJson(String content) {
		SecurityListBean securityListBean = new SecurityListBean();
		String result = "{"+ content + "}";
		JSONObject jsonObject;
		JSONObject json;
		JSONArray json_security;

		try {
			jsonObject = new JSONObject(result);
			json = jsonObject.getJSONObject("JSON");
			// The check uses text suffix, so "200" passes and so would any other code ending in
			// 200. Any failing code yields null rather than an empty bean.
			if (!json.getString("result_code").endsWith("200")) {
				securityListBean = null;
				return securityListBean;
			}
			else {
				securityListBean.cmd_code = json.getString("cmd_code");
				securityListBean.version = json.getString("version");
				json_security = json.getJSONArray("security");
				// The array length comes from the reply. If a later element lacks one of the four
				// keys, getString throws and the remaining slots stay null.
				securityListBean.securities = new SecurityListBean.Security[json_security.length()];
				for (int i = 0; i < json_security.length(); i++) {
					JSONObject json_tmp = json_security.getJSONObject(i);
					securityListBean.securities[i] = new SecurityListBean.Security();
					securityListBean.securities[i].area_id = json_tmp.getString("area_id");
					securityListBean.securities[i].area_name = json_tmp.getString("area_name");
					securityListBean.securities[i].super_area_flag = json_tmp.getString("super_area_flag");
					securityListBean.securities[i].en_flag = json_tmp.getString("en_flag");
				}
			}
		} catch (JSONException  e) {
			// The exception is only printed, so the caller receives whatever was filled in before
			// the failure, possibly a bean with null fields or a partly built array. Null is
			// returned only for a failing result_code.
			e.printStackTrace();
		}
		return securityListBean;
	}
	public static SceneListBean parseNVSSceneListJson(String content) {
		SceneListBean sceneListBean = new SceneListBean();
		String result = "{"+ content + "}";
		JSONObject jsonObject;
		JSONObject Json;
		JSONArray json_scene_list;
		try {
			jsonObject = new JSONObject(result);
			Json = jsonObject.getJSONObject("JSON");
			// Same wrapping and suffix check as parseSecurityListJson; version is not read into
			// this bean.
			if(!Json.getString("result_code").endsWith("200")){
				sceneListBean = null;
				return sceneListBean;
			}
			else {
				sceneListBean.cmd_code = Json.getString("cmd_code");
				// A reply with any cmd_code other than "20" is rejected with null even when
				// result_code passed.
				if(!sceneListBean.cmd_code.equals("20")){
					sceneListBean = null;
					return sceneListBean;
				}else {
					json_scene_list = Json.getJSONArray("scene_list");
					// An empty scene_list also yields null, whereas the home and security parsers
					// return a zero-length array in that case; callers must treat null as "no
					// scenes" as well as failure.
					if (json_scene_list.length() == 0) {
						sceneListBean = null;
					}else {
						sceneListBean.scene = new SceneListBean.Scenes[json_scene_list.length()];
						for (int i = 0; i < json_scene_list.length(); i++) {
							JSONObject json_tmp = json_scene_list.getJSONObject(i);
							sceneListBean.scene[i] = new SceneListBean.Scenes();
							sceneListBean.scene[i].scene_id = json_tmp.getString("scene_id");
							sceneListBean.scene[i].scene_name = json_tmp.getString("scene_name");
							sceneListBean.scene[i].scene_icon = json_tmp.getString("scene_icon");
						}
					}
				}
			}
		} catch (JSONException e) {
			// Only printed; a bean with partly filled scene data can be returned.
			e.printStackTrace();
		}
		return sceneListBean;
	}
	/**
	 * Emits a batch_ctrl array of exactly two steps: a device step built from the smart_dev
	 * parameters, then a security step from area_id and en_flag. delay, delay1, the colour values,
	 * en_flag and die4 are raw numbers. In rgbwtl the order here is R,G,B,W,L,T, and L and T are
	 * repeated in led_tl. die4 becomes param.time.
	 */
	public static String getControlBatchJson(String cmd_code,String delay,String className,String delay1,String className1,String rf_type,String dev_did,String dev_type,String dev_ver,String module_index,String fun,String status,String R,String G,String B,String W,String L,String T,String die1,String die2,String die3,String die4,String area_id,String en_flag,String version) {
		String result = "JSON:{\"cmd_code\":"+cmd_code+",\"result_code\":0," //                       die1无用数据
				+ "\"batch_ctrl\":["
				+ "{\"delay\":"+delay+",\"class\":\""+escape(className)+"\","
				+ "\"smart_dev\":{\"rf_type\":\""+escape(rf_type)+"\",\"dev_did\":\""+escape(dev_did)+"\",\"dev_type\":\""+escape(dev_type)+"\",\"dev_ver\":\""+escape(dev_ver)+"\","
				+ "\"dev_status\":{\"module_index\":"+module_index+",\"fun\":\""+escape(fun)+"\","
				+ "\"param\":{\"status\":\""+escape(status)+"\","
				+ "\"rgbwtl\":{\"R\":"+R+",\"G\":"+G+",\"B\":"+B+",\"W\":"+W+",\"L\":"+L+",\"T\":"+T+"},"
				+ "\"led_tl\":{\"L\":"+L+",\"T\":"+T+"},"
				+ "\"time\":"+die4+""
				+ "}}}},"
				+ "{\"delay\":"+delay1+",\"class\":\""+escape(className1)+"\","
				+ "\"security\":{\"area_id\":\""+escape(area_id)+"\",\"en_flag\":"+en_flag+""
				+ "}}],"
				+ "\"version\":"+version+"}";
		return result;
	}
	
	/**
	 * Each home holds its own dev_list array, so the bean is filled two levels deep. From each
	 * device only dev_did is copied.
	 */
	public static HomeListBean parseDetailHomeJson(String content) {
		HomeListBean HomeListBean=new HomeListBean();
		String result="{"+content+"}";
		JSONObject jsonObject;
		JSONObject json;
		JSONArray json_home_list;
		try {
			jsonObject=new JSONObject(result);
			json=jsonObject.getJSONObject("JSON");
			// Non-200 result codes give null, as in the other parsers.
			if(!json.getString("result_code").endsWith("200")){
				HomeListBean=null;
				return HomeListBean;
			}
			else{
				HomeListBean.cmd_code=json.getString("cmd_code");
				HomeListBean.version=json.getString("version");
				json_home_list=json.getJSONArray("home");
				HomeListBean.home=new HomeListBean.Home[json_home_list.length()];
				for(int i=0;i<json_home_list.length();i++){
					JSONObject json_tmp=json_home_list.getJSONObject(i);
					HomeListBean.home[i]=new HomeListBean.Home();
					HomeListBean.home[i].id=json_tmp.getString("id");
					HomeListBean.home[i].name=json_tmp.getString("name");
					// getJSONArray throws if a home has no dev_list, and that aborts all remaining
					// homes, not just this one.
					JSONArray dev_list=json_tmp.getJSONArray("dev_list");
					HomeListBean.home[i].dev_list=new HomeListBean.Devs[dev_list.length()];
					for(int j=0;j<dev_list.length();j++){
						JSONObject json_temp1=dev_list.getJSONObject(j);
						HomeListBean.home[i].dev_list[j]=new HomeListBean.Devs();
						HomeListBean.home[i].dev_list[j].dev_did=json_temp1.getString("dev_did");
					}
				}
			}
		} catch (JSONException e) {

			// Only printed; the caller may receive homes whose later entries or devices are still
			// null.
			e.printStackTrace();
		}
		return HomeListBean;

	}
}
