/*
 * Keeps the app's in-memory camera registry in static collections: listItems holds one
 * string-keyed map per local camera, and serviceData, the new-camera set, the online list and
 * ThirdLoginMap hold further state. Every lookup or update walks listItems linearly and matches on
 * the "cameraid" entry; most updaters change only the first match and then stop. AddCamera and the
 * four-argument newAddCamera insert only when CheckCameraInfo finds no ID equal ignoring case.
 * Listeners set through the two setters receive SmartZoneBean objects from getLinkCamera and
 * arming changes from UpdataSensorStatus. clearAllData stops each camera's native connection
 * before emptying every collection, and only three updaters are synchronized.
 */
package vstc.AVUSA.data;

import android.graphics.drawable.Drawable;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import vstc.AVUSA.bean.CameraParamsBean;
import vstc.AVUSA.bean.SmartZoneBean;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class LocalCameraData {
    /**
     * Listener told of arming changes by UpdataSensorStatus; while it is null, updates are stored
     * without notification.
     */
    static LinkCameraStatusChangeInterfece linkCamerastatusInterface;
    /**
     * Receives one SmartZoneBean per qualifying camera from getLinkCamera; set and cleared through
     * the two setters below.
     */
    static LinkCameraDataInterface linkInterface;
    public static String TAG = "LocalCameraData";
    /**
     * Each entry maps keys such as "cameraid", "camera_name", "camera_pwd", "pppp_status"
     * (Integer) and "camera_type_link" (String) for one camera; entries are created by AddCamera
     * or the four-argument newAddCamera.
     */
    public static ArrayList<Map<String, Object>> listItems = new ArrayList();
    /**
     * Maps built by AddServiceCamera; they carry no "camera_type_link" key and are read only by
     * isServiceCamera and getServiceCameraStatus.
     */
    public static ArrayList<Map<String, Object>> serviceData = new ArrayList();
    public static Map<String, String> ThirdLoginMap = new HashMap();
    /**
     * A HashSet, so marking the same ID twice keeps a single entry.
     */
    public static Set<String> newAddCamera = new HashSet();
    /**
     * Raw list of camera IDs; addOnlineCamera scans it first, so each ID appears at most once
     * through that method.
     */
    public static ArrayList OnlineCamera = new ArrayList();

    public static void clearAllData() {
        int i = 0;

        // StopPPPP runs for each camera while its ID is still in listItems, and only afterwards
        // are the collections cleared; reversing the order would lose the IDs needed to stop the
        // sessions.
        for(int size = listItems.size(); i < size; ++i) {
            String did = (String)((Map)listItems.get(i)).get("cameraid");
            // The time around each StopPPPP call is measured and logged as elapsed milliseconds.
            long time1 = System.currentTimeMillis();
            NativeCaller.StopPPPP(did);
            long time2 = System.currentTimeMillis();
            LogTools.logW("time:" + (time2 - time1));
        }

        listItems.clear();
        serviceData.clear();
        ThirdLoginMap.clear();
        newAddCamera.clear();
        OnlineCamera.clear();
    }

    /**
     * One-argument overload that only marks an ID as newly added; it does not create a listItems
     * entry.
     */
    public static void newAddCamera(String did) {
        newAddCamera.add(did);
        LogTools.LogWe("新增摄像 add:" + newAddCamera.toString());
    }

    public static void removeNewAddCamera(String did) {
        // Removing an ID that is not in the set changes nothing; the set is still logged.
        newAddCamera.remove(did);
        LogTools.LogWe("新增摄像 romeve:" + newAddCamera.toString());
    }

    public static void addOnlineCamera(String did) {
        // Linear duplicate check with equals; adding "A" twice leaves one "A".
        for(int i = 0; i < OnlineCamera.size(); ++i) {
            if (OnlineCamera.get(i).equals(did)) {
                return;
            }
        }

        OnlineCamera.add(did);
    }

    public static void removeOnlineCamera(String did) {
        // Because the list is raw and the argument is a String, this calls remove(Object), which
        // drops the first equal element rather than an index.
        OnlineCamera.remove(did);
    }

    public static boolean queryOnlineCamera(String did) {
        // Shortcut for the empty list; the loop below would also return false.
        if (OnlineCamera.size() == 0) {
            return false;
        } else {
            for(int i = 0; i < OnlineCamera.size(); ++i) {
                if (OnlineCamera.get(i).equals(did)) {
                    return true;
                }
            }

            return false;
        }
    }

    public static boolean queryIsNewCamera(String did) {
        if (newAddCamera.size() == 0) {
            return false;
        } else {
            // Iterates the set until an element equals did; it behaves like contains for non-null
            // elements and returns false when none match.
            Iterator it = newAddCamera.iterator();

            String checkdid;
            do {
                if (!it.hasNext()) {
                    return false;
                }

                checkdid = (String)it.next();
            } while(!checkdid.equals(did));

            return true;
        }
    }

    /**
     * No duplicate check is made, so the same ID can appear more than once; status is boxed as an
     * Integer under "pppp_status" for getServiceCameraStatus, and remarkname goes under
     * "camera_push".
     */
    public static void AddServiceCamera(String name, String cameraid, String user, String pwd, int status, String remarkname) {
        Map<String, Object> map = new HashMap();
        map.put("camera_name", name);
        map.put("cameraid", cameraid);
        map.put("camera_user", user);
        map.put("camera_pwd", pwd);
        map.put("pppp_status", status);
        map.put("camera_push", remarkname);
        serviceData.add(map);
    }

    /**
     * Case-sensitive match on "cameraid"; returns at the first hit.
     */
    public static boolean isServiceCamera(String did) {
        int size = serviceData.size();

        for(int i = 0; i < size; ++i) {
            String strdid = (String)((Map)serviceData.get(i)).get("cameraid");
            if (strdid.equals(did)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets "camera_source" to "0" on the first matching entry, after which getCameraSource reports
     * false for that ID; with no match nothing changes.
     */
    public static void changeCameraSource(String did) {
        LogTools.LogWe("切换为Eye4摄像机:" + did);
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String did1 = (String)map.get("cameraid");
            if (did1.equals(did)) {
                map.put("camera_source", "0");
                return;
            }
        }

    }

    // 0: no linked camera, 2: exactly one, 1: more than one
    public static int getCameraSensorType() {
        // Counts entries whose link type is "1" and returns as soon as a second is seen. Example:
        // types "0","1","1" return 1 at the third entry, and "1","0" end with count 1.
        int count = 0;
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            String strDIDType = (String)((Map)listItems.get(i)).get("camera_type_link");
            if (strDIDType.equals("1")) {
                ++count;
                if (count > 1) {
                    return 1;
                }
            }
        }

        if (count == 0) {
            return 0;
        } else {
            // Here count can only be 1, since 0 is handled above and any count above 1 already
            // returned, so the result is 2.
            return count == 1 ? 2 : 0;
        }
    }

    /**
     * Same scheme as getCameraSensorType but counts link types "1" and "2" together. Example:
     * "2","0" gives 2, and "1","2" gives 1.
     */
    public static int getCameraSensorTypes() {
        int count = 0;
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            String strDIDType = (String)((Map)listItems.get(i)).get("camera_type_link");
            if (strDIDType.equals("1") || strDIDType.equals("2")) {
                ++count;
                if (count > 1) {
                    return 1;
                }
            }
        }

        if (count == 0) {
            return 0;
        } else {
            return count == 1 ? 2 : 0;
        }
    }

    /**
     * Returns the first entry with link type "1" as the same map object held in listItems, so
     * edits by the caller change the registry; null when there is none.
     */
    public static Map<String, Object> getLinkCameraInfo() {
        int size = listItems.size();

        Map map;
        String strDIDType;
        for(int i = 0; i < size; ++i) {
            map = (Map)listItems.get(i);
            strDIDType = (String)map.get("camera_type_link");
            if (strDIDType.equals("1")) {
                return map;
            }
        }

        map = null;
        return map;
    }

    /**
     * True when the ID's entry has link type "1" or "2"; getCameraIsLinks below accepts only "1".
     */
    public static boolean getCameraIsLink(String did) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDIDType = (String)map.get("camera_type_link");
            String strDID = (String)map.get("cameraid");
            if (strDIDType.equals("1") && strDID.equals(did) || strDIDType.equals("2") && strDID.equals(did)) {
                return true;
            }
        }

        return false;
    }

    public static boolean getCameraIsLinks(String did) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDIDType = (String)map.get("camera_type_link");
            String strDID = (String)map.get("cameraid");
            if (strDIDType.equals("1") && strDID.equals(did)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The returned list is new, but it holds the same map objects as listItems.
     */
    public static ArrayList<Map<String, Object>> getAllLinkCamera() {
        ArrayList<Map<String, Object>> mLinkList = new ArrayList();
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String Type = (String)map.get("camera_type_link");
            if (Type.equals("1")) {
                mLinkList.add(map);
            }
        }

        return mLinkList;
    }

    /**
     * With isNVR true, every camera qualifies regardless of its link type; otherwise only link
     * types "1" and "2" do. A bean is built and logged for each qualifying camera even when no
     * listener is set.
     */
    public static void getLinkCamera(boolean isNVR) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            // Unboxes "pppp_status"; both add methods store a value there (-1 or 2).
            int status = (Integer)map.get("pppp_status");
            String strDIDType = isNVR ? "1" : (String)map.get("camera_type_link");
            if (strDIDType.equals("1") || strDIDType.equals("2")) {
                SmartZoneBean info = new SmartZoneBean();
                info.setId((String)map.get("cameraid"));
                info.setName((String)map.get("camera_name"));
                info.setSource(0);
                // "camera_sensor_isaraming" starts at 1 on insert and is changed by
                // UpdataSensorStatus.
                info.setisFlagstatus((Integer)map.get("camera_sensor_isaraming"));
                info.setEnFlag(0);
                info.setStatus(status);
                LogTools.LogWe("LocalData bean:" + info.toString());
                if (linkInterface != null) {
                    linkInterface.LinkCamera(info);
                }
            }
        }

    }

    public static void setLinkCameraDataInterfaceToNull() {
        linkInterface = null;
    }

    public static void setLinkCameraDataInterface(LinkCameraDataInterface linkCameraDataInterface) {
        linkInterface = linkCameraDataInterface;
    }

    /**
     * Updates the first matching entry, then notifies the listener with the stored ID and the new
     * value; returns false with no notification when no entry matches.
     */
    public static boolean UpdataSensorStatus(String did, int camera_sensor_isaraming) {
        for(int i = 0; i < listItems.size(); ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (strDID != null && did != null && did.equals(strDID)) {
                LogTools.LogWe("UpdataSensorStatus:" + did + ",isAraming:" + camera_sensor_isaraming);
                map.put("camera_sensor_isaraming", camera_sensor_isaraming);
                if (linkCamerastatusInterface != null) {
                    linkCamerastatusInterface.LinkCameraStatusChange(strDID, camera_sensor_isaraming);
                }

                return true;
            }
        }

        return false;
    }

    public static void setLinkCameraStatusChangeInterfece(LinkCameraStatusChangeInterfece linkCameraStatusChangeInterfece) {
        linkCamerastatusInterface = linkCameraStatusChangeInterfece;
    }

    /**
     * True only when "camera_source" is "1": sourceIsFromNVS sets "1", changeCameraSource sets "0"
     * and the four-argument newAddCamera stores "".
     */
    public static boolean getCameraSource(String did) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (strDID != null && did != null && strDID.equals(did)) {
                String strsource = (String)map.get("camera_source");
                return strsource.equals("1");
            }
        }

        return false;
    }

    /**
     * Falls back to "Camera" when did is null or unmatched; a matching entry whose name is null
     * returns null.
     */
    public static String getCameraName(String did) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (strDID != null && did != null && strDID.equals(did)) {
                String strname = (String)map.get("camera_name");
                return strname;
            }
        }

        return "Camera";
    }

    /**
     * Exact, case-sensitive name comparison; a null name never matches.
     */
    public static boolean getCameraSameName(String name) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            String strname = (String)((Map)listItems.get(i)).get("camera_name");
            if (strname != null && name != null && strname.equals(name)) {
                return true;
            }
        }

        return false;
    }

    // -1 when the camera is not a service camera
    public static int getServiceCameraStatus(String did) {
        // A stored status of 0 is reported as 6, and any other value as 2. Example: status 3 gives
        // 2.
        int size = serviceData.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)serviceData.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                int status = (Integer)map.get("pppp_status");
                if (status == 0) {
                    return 6;
                }

                return 2;
            }
        }

        return -1;
    }

    /**
     * Silently does nothing when an entry with the same ID ignoring case exists. The entry starts
     * with "pppp_status" -1, a null snapshot (later set by UpdateCameraImage) and zero SD counts.
     */
    public static void AddCamera(String name, String did, String user, String pwd, String linktype, String source) {
        if (CheckCameraInfo(did)) {
            Map<String, Object> map = new HashMap();
            map.put("camera_snapshot", (Drawable)null);
            map.put("camera_name", name);
            map.put("cameraid", did);
            map.put("camera_user", user);
            map.put("camera_pwd", pwd);
            map.put("pppp_status", -1);
            map.put("camera_type_link", linktype);
            map.put("camera_type", 0);
            map.put("camera_sensor_isaraming", 1);
            map.put("camera_type_zoom", -1);
            map.put("camera_source", source);
            map.put("camera_serverstatus", 0);
            map.put("system_firm", null);
            map.put("sd_picture", 0);
            map.put("sd_video", 0);
            listItems.add(map);
        }
    }

    /**
     * Unlike AddCamera, this starts "pppp_status" at 2, link type at "0" and source at "", adds
     * "camera_version" "0", and sets no "camera_snapshot" or "system_firm" keys.
     */
    public static void newAddCamera(String name, String did, String user, String pwd) {
        if (CheckCameraInfo(did)) {
            Map<String, Object> map = new HashMap();
            map.put("camera_name", name);
            map.put("cameraid", did);
            map.put("camera_user", user);
            map.put("camera_pwd", pwd);
            map.put("pppp_status", 2);
            map.put("camera_type_link", "0");
            map.put("camera_type", 0);
            map.put("camera_sensor_isaraming", 1);
            map.put("camera_type_zoom", -1);
            map.put("camera_source", "");
            map.put("camera_version", "0");
            map.put("camera_serverstatus", 0);
            map.put("sd_picture", 0);
            map.put("sd_video", 0);
            listItems.add(map);
        }
    }

    /**
     * Returns the live entry when found; otherwise a fresh empty map that is not added to
     * listItems, never null.
     */
    public static Map<String, Object> getMap(String did) {
        Map<String, Object> map = new HashMap();
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> mapItem = (Map)listItems.get(i);
            String strdid = (String)mapItem.get("cameraid");
            if (did != null && strdid != null && strdid.equals(did)) {
                return mapItem;
            }
        }

        return map;
    }

    /**
     * "" when the list is empty or no ID matches; a matching entry with a null password yields
     * null.
     */
    public static String getCameraPwd(String did) {
        if (listItems != null && listItems.size() > 0) {
            for(int i = 0; i < listItems.size(); ++i) {
                String strdid = (String)((Map)listItems.get(i)).get("cameraid");
                if (strdid != null && did != null && strdid.equals(did)) {
                    return (String)((Map)listItems.get(i)).get("camera_pwd");
                }
            }

            return "";
        } else {
            return "";
        }
    }

    /**
     * Same lookup as getCameraPwd but for "camera_user".
     */
    public static String getCameraUser(String did) {
        if (listItems != null && listItems.size() > 0) {
            for(int i = 0; i < listItems.size(); ++i) {
                String strdid = (String)((Map)listItems.get(i)).get("cameraid");
                if (strdid != null && did != null && strdid.equals(did)) {
                    return (String)((Map)listItems.get(i)).get("camera_user");
                }
            }

            return "";
        } else {
            return "";
        }
    }

    /**
     * True means the ID is not yet registered. The comparison ignores case, so an existing "abc"
     * blocks "ABC", while most lookups in this class use case-sensitive equals.
     */
    public static boolean CheckCameraInfo(String did) {
        if (listItems != null && listItems.size() > 0) {
            for(int i = 0; i < listItems.size(); ++i) {
                String strdid = (String)((Map)listItems.get(i)).get("cameraid");
                if (strdid != null && did != null && strdid.equalsIgnoreCase(did)) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * Same check as CheckCameraInfo, returning true when no ID matches ignoring case.
     */
    public static boolean CheckCameraID(String did) {
        if (listItems != null && listItems.size() > 0) {
            for(int i = 0; i < listItems.size(); ++i) {
                String strdid = (String)((Map)listItems.get(i)).get("cameraid");
                if (strdid != null && did != null && strdid.equalsIgnoreCase(did)) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * Removes only the first case-sensitive match; the break stops the loop right after remove
     * shifts the later entries down.
     */
    public static void delCamera(String did) {
        if (listItems != null && listItems.size() > 0) {
            for(int i = 0; i < listItems.size(); ++i) {
                String strDID = (String)((Map)listItems.get(i)).get("cameraid");
                if (strDID != null && did != null && did.equals(strDID)) {
                    Log.i(TAG, "del:,i:" + i + "////" + did);
                    listItems.remove(i);
                    break;
                }
            }

        }
    }

    /**
     * Same name and password update as UpdateCameraInfoFromNet, but it reports nothing and takes
     * no lock.
     */
    public static void updateCameraInfo(String oldDID, String name, String pwd) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (oldDID != null && strDID != null && oldDID.equals(strDID)) {
                map.put("camera_name", name);
                map.put("camera_pwd", pwd);
                break;
            }
        }

    }

    public static void upDateCameraStatus(String did, int i) {
        Log.i(TAG, "upDateCameraStatus" + did + "," + i);
        // Statuses outside 1..10 are ignored, e.g. 0 or -1 leaves the stored value unchanged, so
        // AddCamera's initial -1 can only be replaced by 1..10 here.
        if (i >= 1 && i <= 10) {
            int size = listItems.size();

            for(int i1 = 0; i1 < size; ++i1) {
                Map<String, Object> map = (Map)listItems.get(i1);
                String strDID = (String)map.get("cameraid");
                if (did != null && strDID != null && strDID.equals(did)) {
                    map.put("pppp_status", i);
                    break;
                }
            }

        }
    }

    /**
     * Returns 0 when no entry matches; within this class a stored status is only ever -1, 2 or
     * 1..10.
     */
    public static int getCameraStatus(String did) {
        Log.i(TAG, "getCameraStatus:" + did);
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                return (Integer)map.get("pppp_status");
            }
        }

        return 0;
    }

    /**
     * Stores the SD picture count in "sd_picture" on the first match, replacing the insert default
     * of 0.
     */
    public static void upDateCameraPictureNumber(String did, int pictnumber) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                map.put("sd_picture", pictnumber);
                break;
            }
        }

    }

    /**
     * Stores the SD video count in "sd_video" on the first match, replacing the insert default of
     * 0.
     */
    public static void upDateCameraVideoNumber(String did, int videonumber) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                map.put("sd_video", videonumber);
                break;
            }
        }

    }

    /**
     * Replaces "camera_type_link" on the first match, which changes what the link queries above
     * report for this camera.
     */
    public static void upDateCameraDeviceTypeLink(String did, String sensorLink) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                map.put("camera_type_link", sensorLink);
                break;
            }
        }

    }

    /**
     * Stores a value under "system_firm", which AddCamera starts as null and the four-argument
     * newAddCamera never sets.
     */
    public static void upDateCameraSystemFrim(String did, String systemFrim) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                map.put("system_firm", systemFrim);
                break;
            }
        }

    }

    /**
     * Returns null both when no entry matches and when "system_firm" was never set.
     */
    public static String getCameraSystemFrim(String did) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && strDID.equals(did)) {
                return (String)map.get("system_firm");
            }
        }

        return null;
    }

    /**
     * Stores the snapshot on the first match; false when no entry has this ID.
     */
    public static boolean UpdateCameraImage(String did, Drawable img) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                map.put("camera_snapshot", img);
                return true;
            }
        }

        return false;
    }

    /**
     * Reports whether a non-null snapshot is stored for the ID; false when the ID is unknown.
     */
    public static boolean getCameraSnapshotNumber(String did) {
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                Drawable drawable = (Drawable)map.get("camera_snapshot");
                return drawable != null;
            }
        }

        return false;
    }

    /**
     * The loop does not stop at a match, so if several entries share an ID the last one fills the
     * bean; with no match the bean is returned with nothing set.
     */
    public static CameraParamsBean getCameraParams(String did) {
        CameraParamsBean bean = new CameraParamsBean();

        for(int i = 0; i < listItems.size(); ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strdid = (String)map.get("cameraid");
            if (did != null && strdid != null && strdid.equals(did)) {
                String name = (String)map.get("camera_name");
                String user = (String)map.get("camera_user");
                String pwd = (String)map.get("camera_pwd");
                int status = (Integer)map.get("pppp_status");
                bean.setDid(did);
                bean.setName(name);
                bean.setUser(user);
                bean.setPwd(pwd);
                bean.setStatus(status);
            }
        }

        return bean;
    }

    /**
     * Synchronized on the class, which excludes only the other synchronized static methods here,
     * not the unsynchronized ones.
     */
    public static synchronized boolean UpdataCameraServiceStatus(String did, int cameraServiceStatus) {
        for(int i = 0; i < listItems.size(); ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                map.put("camera_serverstatus", cameraServiceStatus);
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces name and password on the first match under the class lock; false when the ID is
     * unknown.
     */
    public static synchronized boolean UpdateCameraInfoFromNet(String did, String name, String pwd) {
        for(int i = 0; i < listItems.size(); ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                map.put("camera_name", name);
                map.put("camera_pwd", pwd);
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the link type and the zoom type together on the first match.
     */
    public static synchronized boolean UpdataCameraDeviceType(String did, String type, int type_zoom) {
        for(int i = 0; i < listItems.size(); ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (did != null && strDID != null && did.equals(strDID)) {
                map.put("camera_type_link", type);
                map.put("camera_type_zoom", type_zoom);
                return true;
            }
        }

        return false;
    }

    // 1: password unchanged, 0: password changed, 2: camera not found
    public static int sourceIsFromNVS(String did, String name, String pwd) {
        // The old password is read before being overwritten, so the result compares old and new:
        // stored "123" with new "123" returns 1, and new "456" returns 0. The source is also set
        // to "1".
        int size = listItems.size();

        for(int i = 0; i < size; ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            String Pwd = (String)map.get("camera_pwd");
            if (did != null && strDID != null && did.equals(strDID)) {
                map.put("camera_name", name);
                map.put("camera_pwd", pwd);
                map.put("camera_source", "1");
                return Pwd.equals(pwd) ? 1 : 0;
            }
        }

        return 2;
    }

    /**
     * Writes only when the type actually changes; stored 0 with type 0 returns false and leaves
     * the entry alone.
     */
    public static boolean UpdataCameraType(String did, int type) {
        for(int i = 0; i < listItems.size(); ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (strDID != null && did != null && did.equals(strDID)) {
                int _type = (Integer)map.get("camera_type");
                if (_type == type) {
                    return false;
                }

                map.put("camera_type", type);
                return true;
            }
        }

        return false;
    }

    /**
     * Can replace the ID itself; unlike the add methods, no duplicate check is made on the new ID.
     */
    public static boolean UpdateCamera(String oldDID, String name, String did, String user, String pwd) {
        for(int i = 0; i < listItems.size(); ++i) {
            Map<String, Object> map = (Map)listItems.get(i);
            String strDID = (String)map.get("cameraid");
            if (oldDID != null && strDID != null && oldDID.equals(strDID)) {
                map.put("camera_name", name);
                map.put("cameraid", did);
                map.put("camera_user", user);
                map.put("camera_pwd", pwd);
                return true;
            }
        }

        return false;
    }

    /**
     * Called by getLinkCamera once per qualifying camera.
     */
    public interface LinkCameraDataInterface {
        void LinkCamera(SmartZoneBean bean);
    }

    /**
     * Called by UpdataSensorStatus with the matched ID and the new arming value.
     */
    public interface LinkCameraStatusChangeInterfece {
        void LinkCameraStatusChange(String did, int isAraming);
    }
}
