/*
 * Static helpers for bitmaps and updates: reading EXIF rotation, rotating and center-cropping to
 * AppConfig.maxImageSize, subsampled decoding, MediaStore lookups that map an image to its
 * thumbnail file, and downloading and launching a package. Thumbnail lookups return "-" for not
 * found, which loadScaledBitmap and BitmapWorkerTask test for. Most decode paths catch their
 * exceptions and return null, so callers check for null rather than handle errors.
 */
package cn.net.cylanix.autocamera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

		/**
		 * Only the 90, 180 and 270 rotate tags map to degrees. A missing tag, an unreadable file
		 * and every other tag, including the mirrored ones, give 0.
		 */
		public static int getExifRotation(String filePath) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(filePath);
			} catch (IOException e) {
				Log.e("test", "cannot read exif", e);
			}
			if (exif != null) {
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, -1);
				if (orientation != -1) {
					// We only recognize a subset of orientation tag values
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						return 90;

					case ExifInterface.ORIENTATION_ROTATE_180:
						return 180;

					case ExifInterface.ORIENTATION_ROTATE_270:
						return 270;

					default:
						break;
					}

				}
			}

			// If there is no such information, we do not rotate it
			return 0;
		}

		// Rotates the bitmap and scales/crops it to the maximum image size.
		// The original bitmap is recycled.
		public static Bitmap rotateBitmap(Bitmap original, int rotation) {
			float maxWidth = AppConfig.maxImageSize, maxHeight = AppConfig.maxImageSize;
			if (rotation == 90 || rotation == 270) {
				maxHeight = AppConfig.maxImageSize;
				maxWidth = AppConfig.maxImageSize;
			}

			return scaleAndCrop(original, rotation, maxWidth, maxHeight);
		}

		/**
		 * Crops the source around its center to the target aspect ratio, then rotates and scales
		 * in a single createBitmap call. Example: 720×1440 into 360×360 gives scale_x 0.5 >
		 * scale_y 0.25, so h becomes 720, cropY 360, and the 720×720 middle is scaled by 0.5 to
		 * 360×360. Callers must not use the source afterwards, because it is recycled.
		 */
		static Bitmap scaleAndCrop(Bitmap original, int angle, float width,
				float height) {
			int w = original.getWidth(), h = original.getHeight();

			float scale_x = width / w;
			float scale_y = height / h;
			int cropX = 0;
			int cropY = 0;
			if (scale_x > scale_y) {
				h = (int) (height / scale_x);
				cropY = (original.getHeight() - h) / 2;
				scale_y = scale_x;
			} else {
				w = (int) (width / scale_y);
				cropX = (original.getWidth() - w) / 2;
				scale_x = scale_y;
			}

			Bitmap cropped = original;

			Matrix m = new Matrix();
			m.postRotate(angle);
			m.postScale(scale_x, scale_y);

			Bitmap rotatedBitmap = Bitmap.createBitmap(cropped, cropX, cropY, w, h,
					m, true);
			original.recycle();

			return rotatedBitmap;
		}

		/**
		 * Works in two passes: the first reads only the bounds, the second decodes with
		 * inSampleSize set to the larger ceiling ratio. Example: 4000×3000 requested at 1920×1080
		 * gives ratios 3 and 3, so the scale is 3. IO errors return null.
		 */
		public static Bitmap decodeSampledBitmap(File f, int reqWidth, int reqHeight) {

			try {
				// Decode image size 解析图片大小
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				try (FileInputStream in = new FileInputStream(f)) {
					BitmapFactory.decodeStream(in, null, o);
				}

				// 原始大小
				int width_tmp = o.outWidth, height_tmp = o.outHeight;

				int scale = 1;
				if (height_tmp > reqHeight || width_tmp > reqWidth) {

					// 计算宽高与目标实际宽高的比例
					int heightRatio = (int) Math.ceil(height_tmp / (double) reqHeight);
					int widthRatio = (int) Math.ceil(width_tmp / (double) reqWidth);

					// 因为要保证图片不被拉伸，宽高只能选其中之一的比例，选一个较大的
					scale = heightRatio >= widthRatio ? heightRatio : widthRatio;
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				try (FileInputStream in = new FileInputStream(f)) {
					return BitmapFactory.decodeStream(in, null, o2);
				}
			} catch (IOException e) {
			}
			return null;
		}

		/**
		 * Decodes the thumbnail file at path, but rotates by the EXIF angle of fullPath. Returns
		 * null for an empty or "-" path, an empty fullPath, or any exception. A decode that yields
		 * null fails inside rotateBitmap, is caught, and leaves b null.
		 */
		public static Bitmap loadScaledBitmap(String path, String fullPath) {
			Bitmap b = null;
			int pw2, ph2;

			try {
				if (path == null || path.equals("") || path.equals("-")) {
					return null;
				}

				if (fullPath == null || fullPath.equals("")) {
					return null;
				}

				int orientation = ImageUtils.getExifRotation(fullPath);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				// inSampleSize is the shorter side divided by maxImageSize, truncated; for
				// example, a 1080×1920 file with 360 gives 3. The decoder treats a result below 1,
				// from a short side under 360, as 1.
				if (options.outWidth < options.outHeight) {
					pw2 = (int) AppConfig.maxImageSize;
					ph2 = pw2 * (options.outHeight / options.outWidth);

					options.inSampleSize = (int) (options.outWidth / AppConfig.maxImageSize);
					options.outWidth = pw2;
					options.outHeight = ph2;

				} else {
					options.inSampleSize = (int) (options.outHeight / AppConfig.maxImageSize);
					pw2 = (int) AppConfig.maxImageSize;
					pw2 = pw2 * (options.outWidth / options.outHeight);
					options.outHeight = (int) AppConfig.maxImageSize;
					options.outWidth = pw2;

				}
				options.inJustDecodeBounds = false;
				Bitmap srcfile;
				try (FileInputStream in = new FileInputStream(path)) {
					srcfile = BitmapFactory.decodeStream(in, null, options);
				}

				b = rotateBitmap(srcfile, orientation);
				srcfile.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return b;

		}

		/**
		 * Returns null without downloading when external storage is not mounted. The progress
		 * maximum is the Content-Length, which is -1 when the server sends none. The package is
		 * written under a fixed name in the external storage root, replacing any earlier download.
		 */
		public static File downloadApk(String path, ProgressDialog pd) throws IOException {
			File file = null;
			// 如果相等的话表示sd卡存在 否则不存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setConnectTimeout(5000);
				pd.setMax(conn.getContentLength());
				InputStream is = conn.getInputStream();

				file = new File(Environment.getExternalStorageDirectory(), "ExampleCamera.apk");
				try (FileOutputStream fos = new FileOutputStream(file);
						BufferedInputStream bis = new BufferedInputStream(is)) {
					byte[] buffer = new byte[1024];
					int len;
					// 当前进度
					int total = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len;
						pd.setProgress(total);
					}
				} finally {
					conn.disconnect();
				}
			}

			return file; // 如果文件下载完成 把当前的文件路径返回给安装
		}

		// 根据传入的imageId获取缩略图的地址
		public static String getThumbnailPath(Context context, long imageId) {
			String thumbnailPath = "-";
			String columns[] = new String[] { Thumbnails.DATA };// 'image_id' is the '_id' in Media
			Cursor thumbnailCursor = context.getContentResolver().query(
					Thumbnails.EXTERNAL_CONTENT_URI, columns,
					Thumbnails.IMAGE_ID + " = ? ",
					new String[] { String.valueOf(imageId) },// '?' will replace by 'imageId'
					null);
			try {
				if (thumbnailCursor.moveToNext()) {
					thumbnailPath = thumbnailCursor.getString(thumbnailCursor
							.getColumnIndexOrThrow(Thumbnails.DATA));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (thumbnailCursor != null)
					thumbnailCursor.close();
			}

			return thumbnailPath;

		}

		/**
		 * The stored data path is matched against dirPath and fileName joined with no separator,
		 * so dirPath must already end with one. The matching id is narrowed to int before
		 * getThumbnailPath is called, and "-" is returned when no image matches.
		 */
		public static String getThumbnailPathByFile(Context context, String dirPath,
				String fileName) {

			String columns[] = new String[] { MediaStore.Images.Media._ID };
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					MediaStore.Images.Media.DATA + " = ? ",
					new String[] { dirPath + fileName },
					null);
			try {
				if (cursor.moveToNext()) {
					int id = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					return getThumbnailPath(context, id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return "-";
		}

		/**
		 * The file URI is given the package-archive type so the system installer can handle the
		 * view intent.
		 */
		public static void installApk(File file, Context context) {

			// 跳转到安装页面
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// 设置安装的包 那个文件
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);

		}
}
