/*
 * One received datagram: sender address, host name and payload bytes.
 */
package mitetra.rtiai.util.net.udp;

public class UdpMsg {
	public String ip;
	public byte[] info;
	public String host;
}
