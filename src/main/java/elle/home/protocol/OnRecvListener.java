package elle.home.protocol;

/**
 * 收到设备回复时调用; 超时未回复时 packetcheck 为 null
 */
public interface OnRecvListener {
	public void OnRecvData(PacketCheck packetcheck);
}
