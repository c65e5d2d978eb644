/*
 * Builds JSON request objects for an infrared-code service and reads its replies. Each builder
 * writes the version, credentials, device UUID, type and command, plus call-specific keys such as
 * Brand, LibID, Num or Content, into one JSONObject owned by the instance, and returns that same
 * object. The logged text leaves out the password, but the request itself keeps it. parse reads a
 * reply and stores its UUID, Type and CMD in fields, so the getters reflect only the most recent
 * parse.
 */
package com.example.syretro.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.utilss.LogTools;

public class AirJson {

	public static final String IP="ircode.service.example";
	//命令
	public static final String GetSTUDYONKEY="MatchingInfraLib";
	/**
	 * Values for the CMD key passed to the builders.
	 */
	public static final String GetMultipleMatch="MultipleMatch";
	public static final String GetInfraProductModelList="GetInfraProductModelList";//列出品牌和型号  学习
	public static final String GetSupportBrandListCh="GetSupportBrandListCh";//支持学习的HX中文显示
	public static final String GetSupportBrandListEn="GetSupportBrandListEn";
	public static final String GetModelList="GetModelList";//列出品牌和型号
	public static final String GetInfraLib="GetInfraLib";
	public static final String GetBrandListCh="GetBrandListCh";
	public static final String GetBrandListEn="GetBrandListEn";
	public static final String GetInfraLibByLibID="GetInfraLibByLibID";
	/**
	 * Values for the Type key.
	 */
	public static final String TypeAir="Air";
	public static final String TypeTv="Tv";
	
	
	/**
	 * Sent as Ver. setDev replaces it, and the new value reaches only requests built afterwards.
	 */
	public String Ver="1.0";
	public String User;
	public String PWD;
	public String UUID;
	public String Type;
	public String CMD;
	
	/**
	 * One request object reused by every builder. Each put overwrites the key of the same name.
	 * Keys a builder does not set, such as Brand or Num from an earlier call, remain, and every
	 * returned reference points to this object.
	 */
	JSONObject json=new JSONObject();
	
	public AirJson(String user,String pwd){
		User=user;
		PWD=pwd;
	}
	
	
	public void setDev(String ver){
		Ver=ver;
	}

	// JSON text for logging, without the password
	private String safeLog(){
		// Serializing and reparsing gives a separate copy, so removing Pwd leaves the real request
		// intact. A parse failure yields an empty string rather than partial text.
		try {
			JSONObject copy=new JSONObject(json.toString());
			copy.remove("Pwd");
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * put with a literal key and a String value does not hit the JSONException cases. A null
	 * argument removes its key instead of storing it.
	 */
	public JSONObject getBrandList(String uuid,String type,String cmd){
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", uuid);
			json.put("Type", type);
			json.put("CMD", cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getBrandList"+safeLog());
		return json;
	}
	
	public JSONObject getSupportBrandList(String uuid,String type,String cmd){
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", uuid);
			json.put("Type", type);
			json.put("CMD", cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getSupportBrandList"+safeLog());
		return json;
	}

	public JSONObject getSupportBrandModelList(String uuid,String type,String cmd,String brand){
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", uuid);
			json.put("Type", type);
			json.put("CMD", cmd);
			json.put("Brand", brand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getSupportBrandModelList"+safeLog());
		return json;
	}
	
	/**
	 * This is the only builder that sets LibID, and the only one that does not log the request.
	 */
	public JSONObject getSupportBrandModelLib(String uuid,String type,String cmd,String brand,String libid){
		try {
			json.put("Ver", Ver);	
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", uuid);
			json.put("Type", type);
			json.put("CMD", cmd);
			json.put("Brand", brand);
			json.put("LibID", libid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject getBrandTestCMD(String uuid,String type,String cmd,String brand){
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", uuid);
			json.put("Type", type);
			json.put("CMD", cmd);
			json.put("Brand", brand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info",  safeLog());
		return json;
	}
	
	/**
	 * Content is a plain string here, whereas getMultipleMatchBrandCMD stores a nested JSONObject
	 * under the same key.
	 */
	public JSONObject getMyStudyBrandCMD(String uuid,String type,
			String cmd,String brand,String Content) {
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", uuid);
			json.put("Type", type);
			json.put("Brand", brand);
			json.put("CMD", cmd);
			json.put("Content", Content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("vst",  safeLog());
		return json;
	}
	
	public JSONObject getMultipleMatchBrandCMD(String uuid,String type,
			String cmd,String brand,JSONObject Content) {
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", uuid);
			json.put("Type", type);
			json.put("Brand", brand);
			json.put("CMD", cmd);
			json.put("Content", Content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogTools.rzi("getMultipleMatchBrandCMD"+safeLog());
		return json;
	}

	public JSONObject getBrandCMD(String uuid,String type,
			String cmd,String brand,String num) {
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", uuid);
			json.put("Type", type);
			json.put("CMD", cmd);
			json.put("Brand", brand);
			json.put("Num", num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info",  safeLog());
		return json;
	}
	/**
	 * Returns Content only when all of UUID, Type, CMD, Status and Content are present and Status
	 * is exactly Succeed. For example, a reply with Status Failed returns null even though Content
	 * was read. A missing key throws at getString, which leaves the later fields with their
	 * previous values and the result null.
	 */
	public String parse(JSONObject json){
		String Content=null;
		try {
			UUID=json.getString("UUID");
			Type=json.getString("Type");
			CMD=json.getString("CMD");
			String Status=json.getString("Status");
			Content=json.getString("Content");
			if(!Status.equals("Succeed")){
				Content=null;
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return Content;
	}
	/**
	 * Each getter returns null until a reply has been parsed.
	 */
	public String getUUID(){
		return UUID;
	}
	public String getType(){
		return Type;
	}
	public String getCMD(){
		return CMD;
	}
}
