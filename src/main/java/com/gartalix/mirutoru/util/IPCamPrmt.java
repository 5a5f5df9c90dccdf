/*
 * Integer codes for camera stream setups, grouped as stream count, codec family, and then
 * resolution or stream-pair codes inside each group. Codes repeat across groups and within them;
 * for example, SINGLE_H264_720 and SINGLE_MPEG4_720 are both 0. A value therefore has meaning only
 * together with the group it was picked from.
 */
package com.gartalix.mirutoru.util;

public class IPCamPrmt
{
	/**
	 * Number of streams: 0, 1 or 2 for single, dual or triple.
	 */
	public static final int SINGLE_STREAM = 0;
	public static final int DUAL_STREAM = 1;
	public static final int TRIPLE_STREAM = 2;

	/**
	 * Codec family of a single-stream setup, which selects whether the resolution codes or the
	 * megapixel codes below apply.
	 */
	public static final int SINGLE_H264 = 0;
	public static final int SINGLE_MPEG4 = 1;
	public static final int SINGLE_MEGAPIXEL = 2;

	/**
	 * Resolution codes for a single H264 or MPEG4 stream; each resolution has the same number for
	 * both codecs.
	 */
	public static final int SINGLE_H264_720 = 0;
	public static final int SINGLE_MPEG4_720 = 0;
	public static final int SINGLE_H264_D1 = 1;
	public static final int SINGLE_MPEG4_D1 = 1;
	public static final int SINGLE_H264_SXVGA = 2;
	public static final int SINGLE_MPEG4_SXVGA = 2;
	public static final int SINGLE_H264_1080 = 3;
	public static final int SINGLE_MPEG4_1080 = 3;
	public static final int SINGLE_H264_720MAX60 = 4;
	public static final int SINGLE_MPEG4_720MAX60 = 4;
	
	/**
	 * Megapixel single-stream options: H264 variants take even codes and JPG variants take odd
	 * codes, rising with the pixel count.
	 */
	public static final int SINGLE_MEGAPIXEL_H264_2MP = 0;
	public static final int SINGLE_MEGAPIXEL_JPG_2MP = 1;
	public static final int SINGLE_MEGAPIXEL_H264_3MP = 2;
	public static final int SINGLE_MEGAPIXEL_JPG_3MP = 3;
	public static final int SINGLE_MEGAPIXEL_H264_5MP = 4;
	public static final int SINGLE_MEGAPIXEL_JPG_5MP = 5;
	
	/**
	 * Dual modes take 2, 3 and 4 (DUAL_H264, DUAL_MPEG4, DUAL_H264_MPEG4). The constants after
	 * each mode code give its stream pairs, and several pairs share a value.
	 */
	public static final int DUAL_H264 = 2;
	public static final int DUAL_H264_720_JPEG_VGA = 0;
	public static final int DUAL_H264_720_H264_QVGA = 0;
	public static final int DUAL_H264_720_JPEG_720 = 2;
	public static final int DUAL_H264_720_H264_CIF = 1;
	public static final int DUAL_H264_D1_JPEG_D1 = 1;
	public static final int DUAL_H264_D1_H264_QVGA = 2;
	public static final int DUAL_H264_1080_H264_QVGA = 3;
	public static final int DUAL_H264_1080_H264_CIF = 4;
	public static final int DUAL_H264_1080_H264_VGA = 5;

	public static final int DUAL_MPEG4 = 3;
	public static final int DUAL_MPEG4_720_JPEG_VGA = 0;
	public static final int DUAL_MPEG4_720_MPEG4_QVGA = 0;
	public static final int DUAL_MPEG4_720_JPEG_720 = 2;
	public static final int DUAL_MPEG4_D1_JPEG_D1 = 1;
	public static final int DUAL_MPEG4_D1_MPEG4_QVGA = 2;
	public static final int DUAL_MPEG4_1080_MPEG4_QVGA = 3;
	
	public static final int DUAL_H264_MPEG4 = 4;
	public static final int DUAL_H264_D1_MPEG4_D1 = 1;
	public static final int DUAL_MPEG4_D1_MPEG4_D1 = 1;
	/**
	 * Dual codes for a pair made of a video codec and JPG: 0 for H264 and 1 for MPEG4.
	 */
	public static final int DUAL_MPEG4_JPG = 1;
	public static final int DUAL_H264_JPG = 0;
	
	/**
	 * Triple-stream codes use the same 0 for H264 and 1 for MPEG4 split as the dual JPG codes.
	 */
	public static final int TRIPLE_DUAL_MPEG4_JPG = 1;
	public static final int TRIPLE_DUAL_H264_JPG = 0;
	public static final int TRIPLE_MPEG4_720_JPEG_MPEG4_QVGA = 0;
	public static final int TRIPLE_H264_720_JPEG_H264_QVGA = 0;
	
}
