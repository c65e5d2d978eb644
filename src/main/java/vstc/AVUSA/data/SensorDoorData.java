package vstc.AVUSA.data;

import java.util.ArrayList;
import java.util.Map;

/**
 * 门磁传感器列表 (同 LocalCameraData.listItems 一样的 Map 项)
 */
public class SensorDoorData {
    public static ArrayList<Map<String, Object>> sensordoorItems = new ArrayList<Map<String, Object>>();
}
