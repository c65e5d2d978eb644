/*
 * Callback delivering a send operation's integer status together with a message string.
 */
package vstc.AVUSA.able;

/**
 * @description 发送消息的状态的返回回调
 */
public interface SendStatusCallBack {

	public abstract void sendStatus(int status, String msg);

}
