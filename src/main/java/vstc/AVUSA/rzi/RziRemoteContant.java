/*
 * Fixed type-name strings for remote-controlled devices: box, air conditioner, TV, set-top box,
 * fan, switch, projector, and three Zigbee kinds (bulb, environment sensor, socket).
 */
package vstc.AVUSA.rzi;

public class RziRemoteContant {
	public static final String BOX = "Box";
	public static final String air = "Air";
	public static final String tv = "Tv";
	public static final String stb = "STB";
	public static final String fan = "Fan";
	public static final String SWITCH = "Switch";

	/**
	 * zigbee lightBulb
	 */
	public static final String zigbee_bulb = "Zigbee_Bulb";
	/**
	 * zigbee enviremental
	 */

	public static final String zigbee_environment = "Zigbee_Environment";
	public static final String zigbee_socket = "Zigbee_Socket";
	/**
	 * 投影仪
	 */
	public static final String PROJECTOR = "Projector";
}
