/*
 * Decodes an image stream into a Bitmap or Drawable. loadImageFromInputStream copies the whole
 * stream into memory in 1 KB reads and has BitmapFactory decode the bytes.
 * decodeDrawableFromInputStream wraps that bitmap in a BitmapDrawable.
 */
package omc.mmc.chaoman.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 解析输入流变成Bitmap
 * 
 * 
 */
public class ParseInputStream {
	
	public ParseInputStream() {
		
	}

	/**
	 * 解析输入流
	 * 
	 * @param is
	 * @return
	 */
	public Bitmap loadImageFromInputStream(InputStream is) {

		ByteArrayOutputStream baos = null;

		try {
			
			BufferedInputStream bis = new BufferedInputStream(is, 8 * 1024);
			baos = new ByteArrayOutputStream();
			int length = 0;
			byte[] buffer = new byte[1024];
			while ((length = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}

			baos.flush();
			// Closing the buffered wrapper also closes the caller's stream.
			bis.close();
			baos.close();

		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		byte[] data = baos.toByteArray();

		// decodeByteArray returns null when the bytes are not a decodable image; for example, an
		// empty stream gives a zero-length array.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		return bitmap;

	}

	/**
	 * 解码输入流为Drawable
	 * 
	 * @param is
	 * @param source
	 * 
	 * @return
	 */
	public Drawable decodeDrawableFromInputStream(InputStream is, String source) {
		BitmapDrawable drawable = null;
		
		// 如果输入流为空，返回null
		if (is == null) {
			return null;
		} else {
			
			Bitmap bitmap = loadImageFromInputStream(is);
			// A null bitmap is still wrapped, so a non-null drawable does not prove that the image
			// decoded.
			drawable = new BitmapDrawable(bitmap);
		}

		return drawable;
	}

}
