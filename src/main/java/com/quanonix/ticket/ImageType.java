/*
 * Lists image variants by size, grouped as poster, cinema and still images.
 */
package com.quanonix.ticket;

public enum ImageType {
	/* 电影海报图片 */
	mobile_FP_240x320,
	mobile_FP_320x480,
	mobile_FP_480x800,
	mobile_FP_640x920,
	mobile_FP_640x1906,
	mobile_FP_800x480,
	/* 影院图片 */
	ATVT_240x320,
	ATVT_640x88,
	/* 剧照图片 */
	mobile_ST_480x800,
	mobile_ST_640x1096,
	mobile_ST_640x920
}
