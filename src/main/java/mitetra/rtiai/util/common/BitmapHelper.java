package mitetra.rtiai.util.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

	/** JPEG bytes of the bitmap, for upload. */
	public static byte[] bitmapToBytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
			return null;
		}
		return out.toByteArray();
	}

	public static Drawable bitmapToDrawable(Bitmap bm) {
		return new BitmapDrawable(Resources.getSystem(), bm);
	}

	/**
	 * Decodes a preview frame in the camera's preview format and size; null when it cannot.
	 */
	public static Bitmap getBitmap(byte[] data, Camera camera) {
		if (data == null || camera == null) {
			return null;
		}
		Camera.Parameters params = camera.getParameters();
		Camera.Size size = params.getPreviewSize();
		int format = params.getPreviewFormat();
		if (format == ImageFormat.NV21 || format == ImageFormat.YUY2) {
			YuvImage yuv = new YuvImage(data, format, size.width, size.height, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (!yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out)) {
				return null;
			}
			byte[] jpeg = out.toByteArray();
			return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap rotateBitmap(Bitmap bm, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	public static Bitmap zoomBitmap(Bitmap bm, int width, int height) {
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}
}
