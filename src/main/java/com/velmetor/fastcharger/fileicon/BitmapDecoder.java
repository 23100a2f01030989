package com.velmetor.fastcharger.fileicon;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import app.base.common.util.ExifUtils;
import app.base.util.ImageUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class BitmapDecoder {
	private static final int DEFAULT_WIDTH = 512;
	private static final int DEFAULT_HEIGHT = 512;

	/**
	 * Returns the sampling factor, where -1 disables either limit. For example, 4000x3000 with a
	 * 65536-pixel limit gives ceil(sqrt(12000000/65536)) = 14.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h
				/ minSideLength));
		// When the two limits conflict, the pixel limit wins.
		if(upperBound < lowerBound) return lowerBound;
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) return 1;
		else if (minSideLength == -1) return lowerBound;
		else return upperBound;
	}
	
	/**
	 * Extract the video frames.
	 * 
	 * @param path
	 *            The path of the video
	 * @return The bitmap of extracted frame.
	 */
	public static Bitmap decodeVideoFrame(String path) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bm = null;

		try {
			retriever.setDataSource(path);
			bm = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				// Released in finally so the retriever is freed even when setDataSource fails.
				// Failures yield null.
				retriever.release();
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}
		return bm;
	}

	/**
	 * Returns null if the file cannot be opened or decoded. The stream is always closed.
	 */
	private static Bitmap decodeFileStream(String path, BitmapFactory.Options options) {
		FileInputStream fis = null;
		Bitmap bm = null;
		try {
			fis = new FileInputStream(path);
			
			if(options != null)
				bm = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
			else 
				bm = BitmapFactory.decodeFileDescriptor(fis.getFD());
		} 
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		return bm;
	}
	
	/**
	 * Decode the image and auto convert the image resolution which is higher
	 * than device capacity.
	 * 
	 * @param path
	 *            The path of the image.
	 * @param params
	 *            The decode parameters; null yields null.
	 * @return The decoded bitmap
	 */
	@SuppressLint("NewApi")
	public static Bitmap decodeImage(String path, DecodeParams params) {
		
		if(params == null) return null;
		if(path == null) return null;
		if(path.length() <= 0) return null;
		
		boolean failDecode = false;
		Bitmap bm = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		try {
			op.inJustDecodeBounds = true;
			// The bounds-only pass reads dimensions without allocating pixels.
			BitmapFactory.decodeFile(path, op);
			// Dimensions of -1 mean the file could not be read as an image.
			if(op.mCancel || op.outWidth == -1 || op.outHeight == -1) return null;
			op.inSampleSize = powerOfTwoSampleSize(op, -1, params.reqWidth * params.reqHeight);
			// Without fullSize the factor is capped at 2.
			if(!params.fullSize && op.inSampleSize > 2) op.inSampleSize = 2;
			op.inJustDecodeBounds = false;
			// Stops the decode from rescaling for screen density.
			op.inScaled = false;
			bm = decodeFileStream(path, op);
		}
		catch(java.lang.OutOfMemoryError e) {
			try {
				// Retries at half the resolution; a second failure returns null.
				op.inSampleSize *= 2;
				op.inJustDecodeBounds = false;
				op.inPreferredConfig = Bitmap.Config.RGB_565;
				bm = decodeFileStream(path, op);
			}
			catch(java.lang.OutOfMemoryError ez) {
				failDecode = true;
				System.gc();
			}
		}
		if(failDecode) return null;
		
		if(params.correctOrientation && bm != null) {
			String mime = op.outMimeType;
			if(mime != null) {
				// Orientation is read from EXIF for every non-PNG type.
				if(!mime.equals("image/png")) {
					int degree = ExifUtils.readPictureDegree(path);
					if(degree != 0) bm = ExifUtils.rotateBitmap(bm, degree);
				}
			}
		}
		return bm;
	}

	/**
	 * Decode a byte array into bitmap. Return null if the src data is null.
	 * 
	 * @param data
	 *            The source data array.
	 * @return The decoded bitmap.
	 */
	public static Bitmap decodeBytes(byte[] data) {
		if (data == null)
			return null;
		// These dimensions apply only if the full decode runs out of memory.
		return decodeBytesScaled(data, false, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	/**
	 * Decode a byte array into bitmap. Return null if the src data is null.
	 * 
	 * @param data
	 *            The source data array.
	 * @return The decoded bitmap.
	 */
	@SuppressLint("NewApi")
	public static Bitmap decodeBytesScaled(byte[] data, boolean scaled, int reqWidth, int reqHeight) {
		if (data == null)
			return null;
		
		try {
			// A full decode that runs out of memory falls through to the sampled decode below.
			if(!scaled)
				return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		Bitmap bm = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		try {
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, op);
			if(op.mCancel || op.outWidth == -1 || op.outHeight == -1) return null;
			op.inSampleSize = powerOfTwoSampleSize(op, -1, reqWidth * reqHeight);
			op.inJustDecodeBounds = false;
			op.inScaled = false;
			bm = BitmapFactory.decodeByteArray(data, 0, data.length, op);
		}
		catch(java.lang.OutOfMemoryError e) {
			try {
				op.inSampleSize *= 2;
				op.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeByteArray(data, 0, data.length, op);
			}
			catch(java.lang.OutOfMemoryError ez) {
			}
		}
		
		return bm;
	}

	/**
	 * Perform power of two scaling down, provided that the scaling down factor
	 * should not be less than the minimum scaling down factor.
	 * 
	 * @param options
	 *            A options instance with decoded bound set.
	 */
	private static int powerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Factors up to 8 round up to a power of two (3→4, 5→8). Larger ones round up to a
		// multiple of 8 (14→16, 17→24).
		int scaleTime = computeSampleSize(options, minSideLength, maxNumOfPixels);
		if(scaleTime <= 8) {
			int power = 1;
			while (power < scaleTime) {
				power <<= 1;
			}
			scaleTime = power;
		}
		else {
			scaleTime = ((scaleTime + 7) / 8) * 8;
		}
		return scaleTime;
	}

	public static Bitmap decodeScaled(String filePath, DecodeParams params) {
		if(filePath == null) return null;
		// Missing sizes default to a square of half the screen width, capped at 512; a 1080 screen
		// gives 540, so 512. This writes into params.
		if (params.reqHeight == 0 || params.reqWidth == 0) {
			int theWidth = ImageUtils.getScreenWidth() / 2;
			if (theWidth > DEFAULT_WIDTH) theWidth = DEFAULT_WIDTH;
			params.reqHeight = params.reqWidth = theWidth;
		}
		return decodeImage(filePath, params);
	}
	
	public static class DecodeParams {
		public int reqWidth;
		public int reqHeight;
		public boolean fullSize;
		public boolean correctOrientation;
		public DecodeParams(boolean fullSize, boolean correctOrientation) {
			this.fullSize = fullSize;
			this.correctOrientation = correctOrientation;
		}
	}

}
