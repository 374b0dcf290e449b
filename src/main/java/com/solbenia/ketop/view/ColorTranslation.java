/*
 * Interpolates linearly between two packed ARGB colors, one 8-bit channel at a time.
 */
package com.solbenia.ketop.view;

public class ColorTranslation {
	/**
	 * 根据百分比返回颜色的值
	 * 
	 * @param startColor
	 *            : 起始颜色
	 * @param endColor
	 *            : 结束颜色
	 * @param percentage
	 *            : 百分比的颜色值
	 * @return: 返回颜色的值
	 */
	public static int translation(int startColor, int endColor,
			float percentage) {
		// Each channel is unpacked by shifting it to the low byte and masking with 0xff.
		int startA = (startColor >> 24) & 0xff;
		int startR = (startColor >> 16) & 0xff;
		int startG = (startColor >> 8) & 0xff;
		int startB = (startColor) & 0xff;
		
		int endA = (endColor >> 24) & 0xff;
		int endR = (endColor >> 16) & 0xff;
		int endG = (endColor >> 8) & 0xff;
		int endB = (endColor) & 0xff;
		
		// Each channel is start + (end - start) * percentage, truncated toward zero, then shifted
		// back into place. Example: from 0xFF000000 to 0xFFFFFFFF at 0.5, red is (int)(255 * 0.5)
		// = 127, giving 0xFF7F7F7F. A percentage outside 0..1 can push a channel outside 0..255,
		// and its bits then spill into the neighbouring channel.
		return (((int) ((endA - startA) * percentage) + startA) << 24)
				| (((int) ((endR - startR) * percentage) + startR) << 16)
				| (((int) ((endG - startG) * percentage) + startG) << 8)
				| ((int) ((endB - startB) * percentage) + startB);
	}
}
