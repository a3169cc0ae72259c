/*
 * Bitmap helpers. saveBitmap writes a bitmap to a path as a JPEG, but only while external storage
 * is mounted. decodeSampledBitmap decodes an image file downsampled toward a requested size, then
 * rotates it by the EXIF orientation that readExifRotation reports. Errors are printed: a failed
 * save deletes the file, and a failed decode returns null.
 */
package com.tallatix.android.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class BitmapUtil {
	
	/** 保存bitmap */
	public static void saveBitmap(Bitmap bitmap, String filePath, int quality) {
		if(!isExternalStorageMounted()){
			return;
		}
		File file = new File(filePath);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			if(bitmap != null){
				// quality goes straight to JPEG compression; the stream is flushed only when
				// compress reports success.
				if(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut)){
					fOut.flush();
				}
			}
		} catch (Exception e) {
			// Deletes any partly written file on failure.
			file.delete();
			e.printStackTrace();	
		} finally{
			try {
				fOut.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 判断外部存储卡是否可用*/
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	

	
	/**
	 * 对图片进行缩小：计算适当的缩放倍数，并按Exif方向旋转
	 */
	public static final Bitmap decodeSampledBitmap(String imageFile, int reqWidth, int reqHeight) {
		try {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass fills only outWidth and outHeight, without decoding pixels.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(imageFile, options);
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 0;
			float wr = 0;
			float hr = 0;
			if (height > reqHeight || width > reqWidth) {
				wr = (float)width / reqWidth;
				hr = (float)height / reqHeight;
				// The larger ratio wins so both sides fit. For example, 4000x3000 with a 1000x1000
				// request gives wr 4.0 and hr 3.0, so inSampleSize is 4. An image already within
				// bounds keeps 0, which the decoder treats as 1.
				inSampleSize = (int)Math.max(wr, hr);
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			int degree = readExifRotation(imageFile);
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeFile(imageFile, options));
			// Builds the rotated, filtered copy from the decoded bitmap using the EXIF angle in
			// matrix.
			Bitmap bm = Bitmap.createBitmap(weakBitmap.get(), 0, 0, weakBitmap.get().getWidth(), weakBitmap.get().getHeight(), matrix, true);
			return bm != null ? bm : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps only the three pure-rotation EXIF values to degrees; any other orientation, or a read
	 * error, gives 0.
	 */
	private static int readExifRotation(String path) {
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
