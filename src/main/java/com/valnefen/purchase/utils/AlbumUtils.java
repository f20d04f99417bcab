package com.valnefen.purchase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valnefen.purchase.db.FileManageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one image from the album or the camera for an activity. getPhoto turns the result into
 * the path of a local file: the camera writes image/camer/temptask.jpg in the app's file folder
 * (db.FileManageUtil), and a picked image is copied to image/camer/tempalbum.jpg.
 */
public class AlbumUtils {

	private Activity mActivity;
	private int mCameraRequestCode;
	/**
	 * Request code of the album pick, the one after the camera's.
	 */
	private int mAlbumRequestCode;

	public AlbumUtils(Activity activity, int cameraRequestCode) {
		mActivity = activity;
		mCameraRequestCode = cameraRequestCode;
		mAlbumRequestCode = cameraRequestCode + 1;
		// Without an SD card the folder lies in the cache dir, which needs the context.
		FileManageUtil.initFileManage(activity.getApplicationContext());
	}

	public void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, mAlbumRequestCode);
	}

	public void openCamera() {
		File picture = getFile("temptask.jpg");
		// An earlier shot must not pass for this one.
		picture.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		mActivity.startActivityForResult(intent, mCameraRequestCode);
	}

	/**
	 * The path of the image a result brought, or "" for a cancelled or foreign result or an
	 * unreadable image.
	 */
	public String getPhoto(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return "";
		}
		if (requestCode == mCameraRequestCode) {
			File picture = getFile("temptask.jpg");
			return picture.exists() && picture.length() > 0 ? picture.getPath() : "";
		}
		if (requestCode == mAlbumRequestCode && data != null && data.getData() != null) {
			File picture = getFile("tempalbum.jpg");
			return copy(data.getData(), picture) ? picture.getPath() : "";
		}
		return "";
	}

	private File getFile(String name) {
		return new File(FileManageUtil.findByFileDirName("image/camer/").getPath() + "/" + name);
	}

	/**
	 * Copies the content at uri into file; false if it cannot be read.
	 */
	private boolean copy(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mActivity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
