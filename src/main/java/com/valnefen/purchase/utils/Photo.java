package com.valnefen.purchase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valnefen.purchase.db.FileManageUtil;

import java.io.File;

/**
 * Starts the camera or the album for the avatar. The camera writes image/camer/tempavatar.jpg
 * in the app's file folder (db.FileManageUtil), where the caller reads it back; the album
 * returns the picked image's uri in the result's data.
 */
public class Photo {

	/**
	 * Camera shot into image/camer/tempavatar.jpg; the result comes back under requestCode.
	 */
	public static void startCamer(Activity activity, int requestCode) {
		// Without an SD card the folder lies in the cache dir, which needs the context.
		FileManageUtil.initFileManage(activity.getApplicationContext());
		File picture = new File(FileManageUtil.findByFileDirName("image/camer/").getPath() + "/tempavatar.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Album pick; the result's data is the image uri.
	 */
	public static void systemPhotoAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Album pick of up to maxLength images: the result's data is the image uri, or with more than
	 * one allowed, its clip data holds the uris.
	 */
	public static void photoAlbum(Activity activity, int requestCode, int maxLength) {
		Intent intent = new Intent(maxLength > 1 ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxLength > 1);
		activity.startActivityForResult(intent, requestCode);
	}
}
