/*
 * Encodes a Bitmap to JPEG at quality 100 in memory; any alpha channel is lost, since JPEG has
 * none.
 */
package com.renmetec.kuizhaoyi.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class UtilsBitmap {

	/**
	 * The picture as JPEG bytes.
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
