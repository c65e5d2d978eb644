/*
 * Keys for the seven days of a weekly arming plan, and two whole-day plan values.
 */
package vstc.AVUSA.content;

/**
 * 布防计划: 一周七天的 key 和整天的计划值
 * 每天的计划是 96 个字符, 每个字符代表 15 分钟, '1' 布防 '0' 撤防
 */
public class DefenseConstant {

    /**
     * Each key names one day's entry, and its value is a plan string such as key_allAlarm. A plan
     * has 96 × 15 = 1440 minutes, which is exactly 24 hours.
     */
    public static final String key_Monday = "mon";
    public static final String key_Tuesday = "tue";
    public static final String key_Wednesday = "wed";
    public static final String key_Thursday = "thu";
    public static final String key_Friday = "fri";
    public static final String key_Saturday = "sat";
    public static final String key_Sunday = "sun";

    /** 整天布防 */
    public static final String key_allAlarm = "111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111";
    /** 整天撤防 */
    public static final String key_allDisAlarm = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
}
