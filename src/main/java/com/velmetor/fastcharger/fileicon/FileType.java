package com.velmetor.fastcharger.fileicon;

/**
 * String tags that choose how a file's icon is cached and loaded.
 */
public class FileType {
	public static final String VIDEO = "video";
	public static final String IMAGE = "image";
	public static final String IMAGE_HD = "image_hd";
	public static final String APK = "apk";
}
