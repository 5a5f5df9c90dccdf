/*
 * Integer codes for video resolutions. 0 means unknown and the small sizes run from 1 to 5; QVGA,
 * VGA, XGA and SXGA form a second run from 32 to 35. No constant here uses a value from 6 to 31.
 */
package com.gartalix.mirutoru.util;

public class VDVRPrmt
{	
	public static final int TXVideo_Resolution_Unknown 	= 0;
	public static final int TXVideo_Resolution_QCIF 	= 1;
	public static final int TXVideo_Resolution_CIF 		= 2;
	public static final int TXVideo_Resolution_HalfD1  	= 3;
	public static final int TXVideo_Resolution_D1  		= 4;
	public static final int TXVideo_Resolution_320x180  = 5;
	public static final int TXVideo_Resolution_QVGA		= 32;
	public static final int TXVideo_Resolution_VGA		= 33;
	public static final int TXVideo_Resolution_XGA		= 34;
	public static final int TXVideo_Resolution_SXGA		= 35;

}
