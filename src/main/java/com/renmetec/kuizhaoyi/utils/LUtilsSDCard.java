/*
 * Resolves the app's cache directory and its Pictures and Music subdirectories, creating each one
 * on demand, and creates empty files inside them. Each directory path string is built by appending
 * File.separator, so a String result always ends in a separator and a file name can be
 * concatenated straight onto it. All creation goes through newDir and newFile. These create only
 * what is missing and return their argument either way, so callers get a path even when creation
 * failed. The external-storage helpers at the top only read Environment state and are independent
 * of the cache methods.
 */
package com.renmetec.kuizhaoyi.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 操作SD卡
 * 把应用内的 缓存、照片、音乐 全部放置在统一的目录下
 *
 */
public class LUtilsSDCard {
	
	/**
	 * 是否存在SD卡
	 */
	public static boolean isExistSDCard(){
		// Only the exact MEDIA_MOUNTED state counts as present, so a read-only mount
		// (MEDIA_MOUNTED_READ_ONLY) returns false.
		String state = Environment.getExternalStorageState();
		if(!TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED)){// SD卡是否挂载成功
			return true;
		}
		return false;
	}
	
	public static File getSDCardDirFile(){
		return Environment.getExternalStorageDirectory();
	}
	
	public static String getSDCardDirString(){
		// String concatenation turns the File into its path, and the trailing separator lets
		// callers append a relative name directly.
		return getSDCardDirFile() + File.separator;
	}
	
	// 获取应用内的 缓存 目录路径
	public static File getCacheDirFile(Context context){
		// getExternalCacheDir can return null when external storage is unavailable; the internal
		// cache directory is used then.
		File externalCacheDir = context.getExternalCacheDir();
		// newDir creates the chosen directory if it is missing, and the File is returned whether
		// or not that creation succeeded.
		return newDir(externalCacheDir != null ? externalCacheDir : context.getCacheDir());
	}
	
	public static String getCacheDirString(Context context){
		return getCacheDirFile(context) + File.separator;
	}
	
	public static String getCacheDirString(Context context, String dirName){
		String cacheDir;
		// A null or empty dirName gives the bare cache path and creates nothing extra. Otherwise,
		// for example, "Pictures" gives "<cache>/Pictures/", and that directory is created before
		// the path is returned.
		if(!TextUtils.isEmpty(dirName)){
			cacheDir = getCacheDirString(context) + dirName + File.separator;
			newDir(cacheDir);
		} else {
			cacheDir = getCacheDirString(context);
		}
		return cacheDir;
	}
	
	// 获取应用内的 缓存 - 照片 目录路径
	public static String getCacheDirStringPic(Context context){
		// Environment.DIRECTORY_PICTURES is used only as a subdirectory name under the app cache,
		// not as the shared public pictures folder.
		return getCacheDirString(context, Environment.DIRECTORY_PICTURES);
	}
	
	// 获取应用内的 缓存 - 音乐 目录路径
	public static String getCacheDirStringMusic(Context context){
		return getCacheDirString(context, Environment.DIRECTORY_MUSIC);
	}
	
	// 获取多媒体缓存照片文件
	public static File getCachePicFile(Context context, String fileName){
		// fileName is appended as-is, and the file is created empty if absent. If fileName
		// contains further separators, those intermediate directories must already exist, because
		// only the Pictures directory is created.
		String filePathName = getCacheDirStringPic(context) + fileName;
		File file = new File(filePathName);
		newFile(file);
		return file;
	}
	
	public static String getCachePicString(Context context, String fileName){
		String filePathName = getCacheDirStringPic(context) + fileName;
		// newFile(String) skips empty paths, but that cannot happen here because the directory
		// prefix is never empty.
		newFile(filePathName);
		return filePathName;
	}
	
	// 获取多媒体缓存音乐文件
	public static File getCacheMusicFile(Context context, String fileName){
		String filePathName = getCacheDirStringMusic(context) + fileName;
		File file = new File(filePathName);
		newFile(file);
		return file;
	}
	
	public static String getCacheMusicString(Context context, String fileName){
		String filePathName = getCacheDirStringMusic(context) + fileName;
		newFile(filePathName);
		return filePathName;
	}
	
	// 文件是否存在
	public boolean isExists(File file){
		// A null file or an empty path counts as not existing rather than throwing.
		if(file == null) return false;
		return file.exists();
	}
	
	public boolean isExists(String filePathName){
		if(TextUtils.isEmpty(filePathName)) return false;
		return new File(filePathName).exists();
	}
	
	// 创建文件
	public static File newFile(File file){
		if(file != null){
			if(!file.exists()){
				try {
					// The boolean result is ignored, and an IOException (for example, a missing
					// parent directory) is only printed, so the caller receives the File even when
					// nothing was created.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	
	public static File newFile(String filePathName){
		if(TextUtils.isEmpty(filePathName)) return null;
		return newFile(new File(filePathName));
	}
	
	// 创建文件夹
	public static File newDir(File dirFile){
		if(dirFile != null){
			if(!dirFile.exists()){
				// mkdirs also creates any missing parent directories, and its false result on
				// failure is not checked.
				dirFile.mkdirs();
			}
		}
		return dirFile;
	}
	
	public static File newDir(String dirPath){
		// An empty path returns null, so callers of this overload must allow for a null result.
		if(TextUtils.isEmpty(dirPath)) return null;
		File dir = new File(dirPath);
		return newDir(dir);
	}
}
