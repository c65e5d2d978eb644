package elle.home.protocol;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 插座定时任务的包. 设备回复任务表:
 * 时区码(112 + 时区小时, 未设为 0), 设备时间 时 分 秒, 星期位, 然后 5 条任务各 5 字节:
 * 星期位 时 分 秒 功能; 空位为 0 FF FF FF 0
 */
public class PacketTaskFun extends BasicPacket {

	public static final int TZ_BASE = 112;

	public PacketTaskFun(InetAddress ip, int port) {
		super(ip, port);
	}

	public void getCheckList(byte[] mac, byte type, byte ver, OnRecvListener listener) {
		this.listener = listener;
		packData(mac, type, ver, CMD_TASK_LIST, null);
	}

	public void editOneTask(byte[] mac, byte type, byte ver, OnRecvListener listener, TaskFun task) {
		this.listener = listener;
		packData(mac, type, ver, CMD_TASK_EDIT,
				new byte[] { task.num, task.day, task.hour, task.min, task.ss, task.fun });
	}

	/** 把手机的时区和当前时间告诉设备: 时区码 年-2000 月 日 时 分 秒 星期位 */
	public void setTimeZone(byte[] mac, byte type, byte ver, OnRecvListener listener) {
		this.listener = listener;
		Calendar cal = Calendar.getInstance();
		int tz = TimeZone.getDefault().getOffset(cal.getTimeInMillis()) / 3600000;
		byte[] week = { (byte) 128, 1, 2, 4, 8, 16, 32 };
		byte[] x = { (byte) (TZ_BASE + tz), (byte) (cal.get(Calendar.YEAR) - 2000),
				(byte) (cal.get(Calendar.MONTH) + 1), (byte) cal.get(Calendar.DAY_OF_MONTH),
				(byte) cal.get(Calendar.HOUR_OF_DAY), (byte) cal.get(Calendar.MINUTE),
				(byte) cal.get(Calendar.SECOND), week[cal.get(Calendar.DAY_OF_WEEK) - 1] };
		packData(mac, type, ver, CMD_TASK_TIMEZONE, x);
	}
}
