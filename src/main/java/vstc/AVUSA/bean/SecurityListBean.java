/*
 * Plain data holder with public header codes and an array of nested area records; no accessors.
 */
package vstc.AVUSA.bean;

public class SecurityListBean {

	public String version;
	public String cmd_code;
	public String result_code;
	


	public Security[] securities;
	
	public static class Security{
		public String area_id;
		
		public String area_name;
		
		public String en_flag;
		
		public String super_area_flag;
		
	}

}
