/*
 * Callback that reports the most recent login's did, session and error message.
 */
package vstc.AVUSA.utilss;

/**
 * 回调最近一次登录的结果
 */
public interface ErrResultAllInterface {
	public void lastLoginInfo(String did,int session, String errMsg);
}
