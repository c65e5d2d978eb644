/*
 * Picks the control fragment for a device details screen by matching the type string, passing
 * name, did and pwd to each fragment. Most fragments also get the activity, and the two Zigbee
 * fragments also get mdevice.
 */
package vstc.AVUSA.factory;

import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.fragment.indexrzi.AirConditionControlFragment;
import vstc.AVUSA.fragment.indexrzi.BoxConditionControlFragment;
import vstc.AVUSA.fragment.indexrzi.FanConditionControlFragment;
import vstc.AVUSA.fragment.indexrzi.ProjectorConditionControlFragment;
import vstc.AVUSA.fragment.indexrzi.StbConditionControlFragment;
import vstc.AVUSA.fragment.indexrzi.SwitchConditionControlFragment;
import vstc.AVUSA.fragment.indexrzi.TvConditionControlFragment;
import vstc.AVUSA.fragment.indexrzi.ZigbeeBulbControlFragment;
import vstc.AVUSA.fragment.indexrzi.ZigbeeSocketControlFragment;
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.rzi.factory.DeviceDetailsBaseFragment;

/**
 * 工厂模式
 */
public class DeviceFragmentFactory {

    /**
     * 创建设备的操作页面
     */
    public static DeviceDetailsBaseFragment createFragement(int index,String name,String did,String pwd,String type, RziInfraredDevice mdevice,DeviceControlDetailsActivity acitivty){
        // Stays null when type matches none of the nine cases, so callers get null for an unknown
        // type. The match is exact and case-sensitive: "tv" or "Bulb" returns null.
        DeviceDetailsBaseFragment fragment=null;
        // Switching on a String throws NullPointerException when type is null, so callers must
        // pass a non-null type.
        switch (type) {
            case "Tv":
                fragment=new TvConditionControlFragment(name,did,pwd,acitivty);
                break;
            case "Air":
                // The "Air" fragment is the only one built without the activity argument.
                fragment=new AirConditionControlFragment(name,did,pwd);
                break;
            case "Projector":
                fragment=new ProjectorConditionControlFragment(name,did,pwd,acitivty);
                break;
            case "STB":
                fragment=new StbConditionControlFragment(name,did,pwd,acitivty);
                break;
            case "Box":
                fragment=new BoxConditionControlFragment(name,did,pwd,acitivty);
                break;
            case "Fan":
                fragment=new FanConditionControlFragment(name,did,pwd,acitivty);
                break;
            case "Switch":
                fragment=new SwitchConditionControlFragment(name,did,pwd,acitivty);
                break;
            case "Zigbee_Bulb":
                // Only the Zigbee bulb and socket branches pass mdevice on; every other branch
                // ignores it.
                fragment=new ZigbeeBulbControlFragment(name,did,pwd,mdevice,acitivty);
                break;
            case "Zigbee_Socket":
                fragment=new ZigbeeSocketControlFragment(name,did,pwd,mdevice,acitivty);
                break;
        }
        return fragment;
    }
}
