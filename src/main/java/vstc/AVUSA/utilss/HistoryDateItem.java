/*
 * Serializable record with public fields; type holds -1 until a caller assigns it.
 */
package vstc.AVUSA.utilss;

import java.io.Serializable;

public class HistoryDateItem implements Serializable {
	
	public String data;
	public String paths;
	public String videotimes;
	public int type=-1;
	public String did;
}
