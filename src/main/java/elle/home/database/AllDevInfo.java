/*
 * Groups every device in the database by location name into allinfo. The default location is
 * always first and takes devices whose location name is null or empty. A new group takes the
 * location id of the first device with that name.
 */
package elle.home.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部设备按位置分组; 第一个总是默认位置, 放没有位置名的设备
 */
public class AllDevInfo {

	public List<DevLocationInfo> allinfo = new ArrayList<DevLocationInfo>();

	public AllDevInfo(Context context) {
		allinfo.add(new DevLocationInfo(DevLocationInfo.DEFAULT_LOCATION, 0));
		for (OneDev dev : DevLocationInfo.getAllDev(context)) {
			String name = dev.locateNmae == null || dev.locateNmae.length() == 0 ? DevLocationInfo.DEFAULT_LOCATION
					: dev.locateNmae;
			DevLocationInfo locat = null;
			// There is no break, but names in allinfo are unique, so at most one group matches.
			for (DevLocationInfo info : allinfo) {
				if (info.locatname.equals(name))
					locat = info;
			}
			if (locat == null) {
				locat = new DevLocationInfo(name, dev.locateId);
				allinfo.add(locat);
			}
			locat.devLocationList.add(dev);
		}
	}
}
