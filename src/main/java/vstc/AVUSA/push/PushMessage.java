/*
 * Keeps two process-wide lists: recent alarm messages, used to drop duplicates, and pushed update
 * records.
 */
package vstc.AVUSA.push;

import java.util.LinkedList;

import vstc.AVUSA.bean.AlarmMessage;

public class PushMessage {
	public PushMessage() {

	}

	public static LinkedList<AlarmMessage> dataBuff = new LinkedList<AlarmMessage>();

	/**
	 * Returns true and stores mm if no buffered message has the same time, ignoring case;
	 * otherwise returns false. The buffer holds at most 25 entries: once it is full, the oldest
	 * entry is removed before the new one is appended.
	 */
	public synchronized static boolean Compare(AlarmMessage mm) {
		if (dataBuff != null && dataBuff.size() == 0) {
			dataBuff.add(mm);
			return true;
		}

		if (dataBuff != null && dataBuff.size() < 25) {
			if (dataBuff.size() < 25) {
				for (int i = 0; i < dataBuff.size(); i++) {
					AlarmMessage ss = dataBuff.get(i);
					if (ss.getTime().equalsIgnoreCase(mm.getTime())) {
						return false;
					}
				}
				dataBuff.add(mm);
				return true;
			}
		}
		for (int i = 0; i < dataBuff.size(); i++) {
			AlarmMessage ss = dataBuff.get(i);
			if (ss.getTime().equalsIgnoreCase(mm.getTime())) {
				return false;
			}
		}
		dataBuff.poll();
		dataBuff.add(mm);

		return true;
	}

	public synchronized static void clearDate() {
		if (dataBuff != null) {
			dataBuff.clear();
		}
	}

	
	/**
	 * Unlike the dataBuff methods, these helpers are not synchronized.
	 */
	public static LinkedList<PushFileMessage> mPushFileMessage = new LinkedList<PushFileMessage>() ;
	public static void clearPushFile(){
		if(mPushFileMessage != null){
			mPushFileMessage.clear();
		}
	}
	
	public static void addPushFile(PushFileMessage pushFile){
		if(mPushFileMessage != null){
			mPushFileMessage.add(pushFile);
		}
	}
}
