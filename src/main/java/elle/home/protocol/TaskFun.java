package elle.home.protocol;

/**
 * 插座的一条定时任务
 * day: 星期位 (1 周一, 2 周二 ... 32 周六, 64 或 128 周日); fun: 1 打开, 2 关闭
 */
public class TaskFun {
	public byte num;
	public byte hour;
	public byte min;
	public byte ss;
	public byte fun;
	public byte day;

	public TaskFun(byte num, byte hour, byte min, byte ss, byte fun, byte day) {
		this.num = num;
		this.hour = hour;
		this.min = min;
		this.ss = ss;
		this.fun = fun;
		this.day = day;
	}
}
