/*
 * Holds process-wide static download settings, including the folder under external storage where
 * UpdateService saves the APK, plus version and status codes.
 */
package com.dralelia.control.download;

/**
 * 下载配置
 */
public class DownloadConfig {
	public static int downloadStatus = 0;
	public static int notifyStatus = 0;
	public static String pictureDir = "xfzcpictures";// 下载文件存放位置
	public static int versionCode = 0;// 本应用的版本号
	public static int updateMode = 0;// 更新方式
	public static int installCode = 0;// 本应用的安装码（版本号），检查更新时上传
	public static int latestVersion = 0;// 服务器上最新版本的安装码
	public static int titleId = 0;// 下载的安装包名称 "car" + titleId
}
