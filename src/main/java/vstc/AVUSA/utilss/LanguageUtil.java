/*
 * Classifies the device's default locale into language tags and maps them to short codes.
 * getLanguageEnv builds the tag: for Chinese and Portuguese it appends a region only for the
 * listed countries, otherwise it returns the bare language code. The is...Language checks either
 * compare that tag exactly or test whether it contains a code, and getCurrent tries them in a
 * fixed order, returning the first hit or "en". isZh alone reads the locale from a Context's
 * resources configuration rather than the default locale.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {

	/**
	 * True for zh-CN, zh-TW and zh-HK; a bare "zh" from any other region gives false.
	 */
	public static boolean isLunarSetting() {
		String language = getLanguageEnv();
		if (language != null&&(language.trim().equals("zh-CN") || language.trim().equals("zh-TW") || language.trim().equals("zh-HK"))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Unlike isLunarSetting, zh-HK is excluded here.
	 */
	public static boolean isCN() {
		String language = getLanguageEnv();
		if (language != null && (language.trim().equals("zh-CN") || language.trim().equals("zh-TW"))) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * judge is or not current language Chinese;
	 */
	public static boolean  isZh (Context mContext) {
		// Uses the Context's configured locale, which can differ from the Locale.getDefault used
		// by the other checks.
		Locale locale =  mContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();  
		System.out.println(language+">>>>>>>>>>>>>>>>>>>>>>>>>>");
		if (language.endsWith("zh"))
			return true;
		else 
			return false;
	}
	public static boolean isZhLunarSetting() {
		String language = getLanguageEnv();
		// Only the exact tag zh-CN passes; zh-TW, zh-HK and bare zh do not.
		if (language != null && language.trim().equals("zh-CN")) {
			return true;
		} else {
			return false;
		}
	}

	private static String getLanguageEnv() {
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		// Country is lowercased so that "CN" and "cn" compare the same.
		String country = l.getCountry().toLowerCase();
		// Example: language zh with country SG matches none of the three regions and stays "zh".
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				language = "zh-CN";
			} else if ("tw".equals(country)) {
				language = "zh-TW";
			}  else if("hk".equals(country)){ 
				language = "zh-HK";
			}
		} else if ("pt".equals(language)) {
			if ("br".equals(country)) {
				language = "pt-BR";
			} else if ("pt".equals(country)) {
				language = "pt-PT";
			}
		} else if ("ru".equals(language)) {
			// These branches reassign the same value, leaving ru and ko as bare codes.
			language = "ru";
		} else if ("ko".equals(language)) {
			language = "ko";
		}
		return language;
	}
	public static boolean isRueeLanguage(){
		String language = getLanguageEnv();
		// These checks use contains rather than equals, so a tag matches whenever those two
		// letters appear anywhere in it.
		if (language != null && language.trim().contains("ru")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isDeLanguage(){
		String language = getLanguageEnv();
		if (language != null && language.trim().contains("de")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isEsLanguage(){
		String language = getLanguageEnv();
		if (language != null && language.trim().contains("es")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isEnLanguage() {
		String language = getLanguageEnv();
		if (language != null && language.trim().contains("en")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isFrLanguage() {
		String language = getLanguageEnv();
		if (language != null && language.trim().contains("fr")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isItLanguage() {
		String language = getLanguageEnv();
		if (language != null && language.trim().contains("it")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isJaLanguage() {
		String language = getLanguageEnv();
		if (language != null && language.trim().contains("ja")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isHkLanguage() {
		String language = getLanguageEnv();
		if (language != null && language.trim().contains("zh-HK")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isTWLanguage(){
		String language = getLanguageEnv();
		if (language != null && language.trim().contains("zh-TW")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isKRLanguage(){
		String language = getLanguageEnv();
		Log.e("vst", "language.trim()"+language.trim());
		// Either "kr" or "ko" counts as Korean; getLanguageEnv yields "ko" for a Korean locale.
		if (language != null && (language.trim().contains("kr")||language.trim().contains("ko"))) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isViLanguage(){
		String language = getLanguageEnv();
		Log.e("vst", "language.trim()"+language.trim());
		if (language != null && language.trim().contains("vi")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isPLLanguage(){
		String language = getLanguageEnv();
		Log.e("vst", "language.trim()"+language.trim());
		if (language != null && language.trim().contains("pl")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isTHLanguage(){
		String language = getLanguageEnv();
		Log.e("vst", "language.trim()"+language.trim());
		if (language != null && language.trim().contains("th")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isPTLanguage(){
		String language = getLanguageEnv();
		Log.e("vst", "language.trim()"+language.trim());
		// Matches pt-BR and pt-PT as well as bare pt.
		if (language != null && language.trim().contains("pt")) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isNLLanguage(){
		String language = getLanguageEnv();
		Log.e("vst", "language.trim()"+language.trim());
		if (language != null && language.trim().contains("nl")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Order decides the result because the first matching check wins. Example: pt-BR fails every
	 * earlier test and returns "pt"; a zh tag from an unlisted region fails all, including
	 * isZhLunarSetting, and falls through to "en".
	 */
	public static String getCurrent(){
		String ms="";
		if(	isKRLanguage()){
			ms="ko";
		}else if(isRueeLanguage()){
			ms="ru";
		}else if(isDeLanguage()){
			ms="de";
		}else if(isEsLanguage()){
			ms="es";
		}else if(isHkLanguage()){
			// Hong Kong and Taiwan both map to "zh_FT", while only zh-CN yields "zh".
			ms="zh_FT";
		}else if(isItLanguage()){
			ms="it";
		}else if(isFrLanguage()){
			ms="fr";
		}else if(isJaLanguage()){
			ms="ja";
		}else if(isTWLanguage()){
			ms="zh_FT";
		}else if( isZhLunarSetting()){
			ms="zh";
		}else if( isViLanguage()){
			ms="vi";
		}else if( isNLLanguage()){
			ms="nl";
		}else if( isPLLanguage()){
			ms="pl";
		}else if( isPTLanguage()){
			ms="pt";
		}else if( isTHLanguage()){
			ms="th";
		}else{
			ms="en";
		}
		return ms;
	}

}
