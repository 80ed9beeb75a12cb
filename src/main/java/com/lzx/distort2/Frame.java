package com.lzx.distort2;

/**
 * Settings for one GIF frame, built from four lines of the template asset. BkgdTransparency is
 * used as a Paint alpha, 0 to 255.
 */
public class Frame {
	public int DistortEffects; //变形效果索引
	public int DistortParam; //变形参数
	public String Bkgd; //背景图片文件名
	public int BkgdTransparency; //背景透明度
}
