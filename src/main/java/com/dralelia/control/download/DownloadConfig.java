package com.dralelia.control.download;

/**
 * 下载配置
 */
public class DownloadConfig {
	public static int downloadStatus = 0;
	public static int notifyStatus = 0;
	public static String pictureDir = "xfzcpictures";// 下载文件存放位置
}
