/*
 * Finds the app's cache folder, preferring a folder on external storage and otherwise using the
 * context's internal cache dir, and makes named subfolders inside it.
 */
package com.valnefen.purchase.db;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileManageUtil {
  
  private static String appDirPath;
  private final static String appDirName = "BaoXianQi/";
  private static Context mContext;
  
  /**
   * Must run before getAppCacheDir is called while external storage is unmounted, because that
   * path uses the stored context.
   */
  public static void initFileManage(Context c){
    mContext = c;
  }
  
  public static String getAppCacheDir() {
    String path;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      if (appDirPath != null) {
        path = appDirPath;
      } else {

        File dir = new File(Environment.getExternalStorageDirectory(),
            appDirName);
        if (!dir.exists()) {
          dir.mkdirs();

        }
         appDirPath = dir.getPath() + "/";
        path = appDirPath;
      }
    } else {
       // The internal path is also stored in appDirPath, so it keeps being returned after external
       // storage is mounted again.
       appDirPath = mContext.getCacheDir() + "/";
      path = appDirPath;
    }
    return path;
  }
  
  /**
   * 在appCache 目录下寻找一个给定名字的文件夹  如果文件夹不存在则创建
   * @param dirName
   * @return
   */
  public static File findByFileDirName(String dirName){
    
    File file = new File(FileManageUtil.getAppCacheDir() + dirName);
    
    if(!file.exists()){
      file.mkdirs();
    }
    
    return file;
  }

}
