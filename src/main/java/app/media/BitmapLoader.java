/*
 * Decodes an image from a content Uri in two passes: first a bounds-only pass that picks a sample
 * factor, then a full decode. For JPEGs it can rotate the result by the EXIF orientation, and it
 * rescales to the size limits through one Matrix. Any exception prints the trace, closes the
 * descriptor and yields null.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.util.CommonUtils;

import java.io.FileDescriptor;

import app.util.BitmapUtils;

@Instrumented
public class BitmapLoader extends BitmapUtils
{
	public static Bitmap decodeScaledBitmap(Context context, Uri uri, float maxSize, float minSize, boolean
			processOrientation)
	{
		Bitmap bitmap = null;
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		ParcelFileDescriptor input = null;
		try
		{
			input = context.getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor fd = input.getFileDescriptor();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactoryInstrumentation.decodeFileDescriptor(fd, null, options);

			// The factor is the smaller of the width and height ratios to maxSize, with a floor of
			// 1, and the int cast truncates it. For example, 4000x3000 with maxSize 1000 gives
			// min(4, 3) = 3, and the decoder may round that down to a power of two.
			final float f = Math.max(Math.min(((float) options.outWidth / maxSize), ((float) options.outHeight / maxSize
			)), 1.0f);
			options.inSampleSize = (int) f;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactoryInstrumentation.decodeFileDescriptor(fd, null, options);
			float fixedRotateDegrees = 0f;
			// Rotation is checked only for JPEG. Below API 24 it stays normal, because
			// ExifInterface(FileDescriptor) does not exist there.
			if (processOrientation && options.outMimeType.contains("jpeg"))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					final ExifInterface exifInterface = new ExifInterface(fd);
					orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
				}
				// Other orientation values, flips included, leave the rotation at 0.
				switch (orientation)
				{
					case ExifInterface.ORIENTATION_ROTATE_90: {
						fixedRotateDegrees = 90;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_180: {
						fixedRotateDegrees = 180;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_270: {
						fixedRotateDegrees = 270;
						break;
					}
				}
			}

			float scale = 0;
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			// When both sides exceed maxSize, the larger ratio wins, so the shorter side ends at
			// maxSize. For example, 1500x1200 with maxSize 1000 scales by 0.833 to 1250x1000.
			if (height > maxSize && width > maxSize)
			{
				float widthScale = maxSize / width;
				float heightScale = maxSize / height;
				scale = Math.max(widthScale, heightScale);
			} else if (height > minSize || width > minSize)
			{
				float widthScale = minSize / width;
				float heightScale = minSize / height;
				scale = Math.min(widthScale, heightScale);
			} else
			{
				scale = 1;
			}
			Matrix matrix = new Matrix();
			// Scaling comes before rotation, and createBitmap applies both with filtering in one
			// copy.
			matrix.postScale(scale, scale);
			matrix.postRotate(fixedRotateDegrees);
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// On success the descriptor is closed here; on failure the catch closes it.
			input.close();
			return bm;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CommonUtils.closeQuietly(input);
			return null;

		}
	}



}
