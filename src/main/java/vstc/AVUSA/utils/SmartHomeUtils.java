/*
 * Lazily created singleton that sends on/off or stop commands to lights, curtains and plugs over
 * UDP. init creates a ProtocolDataList, hands it to a new UdpThread and starts that thread, then
 * starts a UdpCheckDevLine. The toggle methods each build a control packet for a remote address
 * and device MAC and queue it on that shared list. So init or reInit must run before any toggle
 * call or destroy, since those dereference the fields. initMac loads UserData and publishes its
 * UUID as the phone MAC through PublicDefine, and reInit performs both setups in one call.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.util.Log;

import elle.home.hal.UdpThread;
import elle.home.hal.UserData;
import elle.home.hal.sdk.UdpCheckDevLine;
import elle.home.protocol.CurtainControlPacket;
import elle.home.protocol.LightControlPacket;
import elle.home.protocol.PlugControlPacket;
import elle.home.protocol.ProtocolDataList;
import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

import java.net.InetAddress;

public class SmartHomeUtils {

    private static final String TAG = "SmartHomeUtils";

    private static SmartHomeUtils instance;

    private ProtocolDataList datalist;
    private UdpThread udpthread;
    private UdpCheckDevLine udpcheckline;

    private UserData userdata;

    private SmartHomeUtils() {
    }

    /**
     * Created on the first call and then kept in the static field for the rest of the process.
     */
    public static SmartHomeUtils getInstance() {
        if (instance == null)
            instance = new SmartHomeUtils();
        return instance;
    }

    /**
     * Publishes the UUID globally, so packets built after this call can rely on it.
     */
    public void initMac(Context mContext) {
        userdata = new UserData(mContext);
        PublicDefine.setPhoneMac(userdata.getUuid());
    }

    /**
     * Each call builds new objects and overwrites the fields. Any earlier list, thread or checker
     * is no longer reachable from here, so destroy stops only the latest set.
     */
    public void init(Context mContext) {
        datalist = new ProtocolDataList();
        udpthread = new UdpThread();
        udpthread.setDataList(datalist);
        udpthread.startThread();

        udpcheckline = new UdpCheckDevLine(mContext);
        udpcheckline.start();
    }

    /**
     * Runs initMac and init in sequence, the MAC step first, with the same effect on the fields as
     * calling them separately.
     */
    public void reInit(Context mContext) {
        userdata = new UserData(mContext);
        PublicDefine.setPhoneMac(userdata.getUuid());

        datalist = new ProtocolDataList();
        udpthread = new UdpThread();
        udpthread.setDataList(datalist);
        udpthread.startThread();


        udpcheckline = new UdpCheckDevLine(mContext);
        udpcheckline.start();
    }

    /**
     * Stops the list's timer, the UDP thread and the line checker. Calling this before init throws
     * NullPointerException because the fields are still null.
     */
    public void destroy() {
        datalist.StopTimer();
        udpthread.stopThread();
        udpcheckline.stop();
    }

    /**
     * Converts the long MAC to eight bytes with DataExchange.longToEightByte and sets an open or
     * close command. The packet then goes on the shared send list. The method returns true once
     * the packet is queued. It returns false only if building or queuing throws; that exception is
     * printed.
     */
    public boolean toggleBulbSwitch(boolean isOpen, InetAddress remoteip, int remoteport, boolean isRemote, long mac) {
        Log.d(TAG, "toggleBulbSwitch-," +
                "isOpen:" + isOpen + "," +
                "remoteip:" + remoteip + "," +
                "remoteport:" + remoteport + "," +
                "isRemote:" + isRemote + "," +
                "mac:" + mac);

        boolean resultLight = true;
        try {
            LightControlPacket lightPacket = new LightControlPacket(remoteip, remoteport);
            if (lightPacket != null) {
                lightPacket.setPacketRemote(isRemote);
                lightPacket.setImportance(2);

                if (isOpen) {
                    lightPacket.lightOpen(DataExchange.longToEightByte(mac), null);
                } else {
                    lightPacket.lightClose(DataExchange.longToEightByte(mac), null);
                }
                datalist.addOnePacketToSend(lightPacket);
            } else {
                resultLight = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultLight = false;
        }
        return resultLight;
    }

    /**
     * opType 1 opens, 2 closes and 3 stops. Any other value still queues the packet with no
     * command applied and returns true.
     */
    public boolean toggleCurtainSwitch(int opType, InetAddress remoteip, int remoteport, boolean isRemote, long mac) {
        boolean resultCurtain = true;
        try {
            CurtainControlPacket curtainPacket = new CurtainControlPacket(remoteip, remoteport);
            if (curtainPacket != null) {
                curtainPacket.setPacketRemote(isRemote);
                curtainPacket.setImportance(2);
                if (opType == 1) {
                    curtainPacket.curtainOn(DataExchange.longToEightByte(mac), null);
                } else if (opType == 2) {
                    curtainPacket.curtainOff(DataExchange.longToEightByte(mac), null);
                } else if (opType == 3) {
                    curtainPacket.curtainStop(DataExchange.longToEightByte(mac), null);
                }
                datalist.addOnePacketToSend(curtainPacket);
            } else {
                resultCurtain = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCurtain = false;
        }
        return resultCurtain;

    }

    /**
     * Same flow as toggleBulbSwitch but with a plug packet and no logging. The result shows only
     * whether the packet was queued without an exception.
     */
    public boolean togglePlugSwitch(boolean isOpen, InetAddress remoteip, int remoteport, boolean isRemote, long mac) {
        boolean resultPlug = true;
        try {
            PlugControlPacket plugPacket = new PlugControlPacket(remoteip, remoteport);
            if (plugPacket != null) {
                plugPacket.setPacketRemote(isRemote);
                plugPacket.setImportance(2);
                if (isOpen) {
                    plugPacket.plugOn(DataExchange.longToEightByte(mac), null);
                } else {
                    plugPacket.plugOff(DataExchange.longToEightByte(mac), null);
                }
                datalist.addOnePacketToSend(plugPacket);
            } else {
                resultPlug = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            resultPlug = false;
        }
        return resultPlug;
    }
}
