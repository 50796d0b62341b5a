package mitetra.so.net.base.bluetooth;

import java.util.UUID;

public class SoBLTConfig {
	/**
	 * The two UUIDs differ only in the last digit; a Msg server listens on this one.
	 */
	public static final UUID msgPort = UUID.fromString("fa87c0d0-afaa-11df-8a39-0800200c9a67");
	/**
	 * Used by every server type other than Msg.
	 */
	public static final UUID filePort = UUID.fromString("fa87c0d0-afaa-11df-8a39-0800200c9a68");

}
