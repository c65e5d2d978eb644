/*
 * Answers camera feature checks from a version string of four dot-separated numeric fields,
 * usually by matching the second field against a fixed set of type codes. A string without exactly
 * four fields gives false, or 0 from getIsFunction. The did argument is never read. parseInt
 * throws NumberFormatException when the field read is not a number, and a null version throws
 * NullPointerException at split.
 */
package vstc.AVUSA.utilss;

public class SystemVer {

	public static boolean supportSensorCgi(String did, String ver) {

		String[] temp;
		// The escaped dot makes split treat "." literally rather than as a regex wildcard.
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);

			if (type == 5 || type == 6 || type == 65 || type == 57
					|| type == 68 || type == 66) {
				return true;
			}
		}

		return false;
	}

	public static int getIsFunction(String did, String sysver) {
		int retstr = 0;
		int n = 0;

		String[] temp;
		String delimeter = "\\.";
		temp = sysver.split(delimeter);

		if (temp.length == 4) {

			n = Integer.parseInt(temp[1]);
			if (n == 5 || n == 65) {
				retstr = 1;
			} else if (n == 6 || n == 57) {
				retstr = 2;
			} else if (n >= 1 && n <= 9) {
				retstr = 3;
			} else {
				retstr = 4;
			}

		}
		return retstr;
	}


	public static boolean getOutDoorFunction(String did, String sysver) {

		int Nstr = 0;

		String[] temp;
		String delimeter = "\\.";
		temp = sysver.split(delimeter);

		if (temp.length == 4) {

			Nstr = Integer.parseInt(temp[2]);
			LogTools.e("nnn" + Nstr);
			if ((Nstr >= 0 && Nstr <= 40) || Nstr == 128) {
				return true;
			}

		}
		return false;
	}

	public static boolean supportPreset(String did, String ver) {
		{
			// Exactly "0" returns false without being split.
			if (!ver.equals("0")) {
				String[] temp;
				String delimeter = "\\.";
				temp = ver.split(delimeter);

				if (temp.length == 4) {
					int type = Integer.parseInt(temp[1]);

					if (type == 51 || type == 52 || type == 54 || type == 56
							|| type == 59 || type == 60 || type == 61
							|| type == 67 || type == 70) {
						return true;
					}
				}

			}
			return false;
		}
	}

	/**
	 * This set is contained in supportAlarm's set.
	 */
	public static boolean isSupportWatcher(String did, String ver) {
		{

			String[] temp;
			String delimeter = "\\.";
			temp = ver.split(delimeter);
			if (temp.length == 4) {
				int type = Integer.parseInt(temp[1]);

				if (type == 68 || type == 66 || type == 5 || type == 65) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isMP3Ver(String did, String ver) {

		String[] temp;
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);

			if (type == 58) {
				return true;
			}
		}

		return false;
	}

	public static boolean isBaByVer(String did, String ver) {

		String[] temp;
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);

			if (type == 59) {
				return true;
			}
		}

		return false;
	}

	public static boolean isDoorBellVer(String did, String ver) {

		String[] temp;
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);

			if (type == 61) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Unlike supportAlarm, this set includes 61 and leaves out 66 and 68.
	 */
	public static boolean isAlarmCamera(String did, String ver) {

		String[] temp;
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);

			if (type == 61 || type == 5 || type == 6 || type == 57
					|| type == 65) {
				return true;
			}
		}

		return false;
	}

	public static boolean isSupportFocus(String did, String ver) {

		String[] temp;
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);
			if (type == 63) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Type 70 also passes supportPreset.
	 */
	public static boolean isSupportRzi(String did, String ver) {

		String[] temp;
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);
			if (type == 64 || type == 70) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSupportRzi_zigbee(String did, String ver) {

		String[] temp;
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);
			if (type == 68 || type == 66) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Accepts the same six type codes as supportSensorCgi, listed separately, so a change to one
	 * set does not carry over to the other.
	 */
	public static boolean supportAlarm(String did, String ver) {

		String[] temp;
		String delimeter = "\\.";
		temp = ver.split(delimeter);
		if (temp.length == 4) {
			int type = Integer.parseInt(temp[1]);

			if (type == 5 || type == 6 || type == 65 || type == 57
					|| type == 68 || type == 66) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Type 63 also passes isSupportFocus, and 51, 54 and 67 also pass supportPreset.
	 */
	public static boolean supportTranscribe(String did, String ver) {
		{
			String[] temp;
			String delimeter = "\\.";
			temp = ver.split(delimeter);
			if (temp.length == 4) {
				int type = Integer.parseInt(temp[1]);
				
				if (type == 51 ||type == 54 ||  type == 63|| type==67) {
					return true;
				}
			}
			return false;
		}
	}

	public static boolean supportSiren(String did, String ver) {
		{
			String[] temp;
			String delimeter = "\\.";
			temp = ver.split(delimeter);
			if (temp.length == 4) {
				int type = Integer.parseInt(temp[1]);
				if (type == 65) {
					return true;
				}
			}
			return false;
		}
	}



	
}
