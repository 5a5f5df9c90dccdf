/*
 * Stand-in for the TUTK IOTC library's session info (com.tutk.IOTC.St_SInfo): the one field the app
 * reads, filled by IOTCAPIs.IOTC_Session_Check.
 */
package com.tutk.IOTC;

public class St_SInfo {
	/** The UID of the device on the session (ASCII). */
	public byte[] UID = new byte[21];
}
