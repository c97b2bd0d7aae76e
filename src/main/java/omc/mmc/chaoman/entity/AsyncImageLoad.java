/*
 * Fetches images by URL on background threads and keeps them in a URL-keyed cache of soft
 * references. loaddrawable returns a cached drawable at once. Otherwise it returns null and starts
 * a thread that downloads, caches and posts the image to a Handler, which hands it to the
 * ImageCallback. That Handler binds to the looper of the calling thread, so calls must come from a
 * looper thread, normally the UI thread, and the callback runs there.
 */
package omc.mmc.chaoman.entity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import omc.mmc.chaoman.util.ParseInputStream;

/**
 * 异步加载Image
 *
 */
public class AsyncImageLoad {

    /**
     * Keyed by image URL; soft references let the system reclaim cached drawables under memory
     * pressure, so a present key does not guarantee a present image. The download threads write
     * it while the UI thread reads it.
     */
    private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = null;
    private static ParseInputStream pis;
    private static BitmapDrawable bmpDrawable;
    
    public AsyncImageLoad() {
    	
    	imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
    	pis = new ParseInputStream();
    	
    }

	public Drawable loaddrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		
		// 判断是否有缓存 缓存key存在，并且 value也存在
        if (imageCache.containsKey(imageUrl)) { 
        	
            SoftReference<Drawable> softreferece = imageCache.get(imageUrl);
            // A reference that was cleared falls through to a new download.
            if (softreferece.get() != null) {
                return softreferece.get();
            }
           
        }

        // 自定义句柄
        final Handler hand = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                 if (imageCallback != null) {
                	 
                     imageCallback.imageload((Drawable)msg.obj,imageUrl);
                     
                 }
                 
            }
        };
        // 启动线程加载数据
        new Thread() {

            @Override
            public void run() {
            	// 加载图片
                Drawable drawable = loadImageUrl(imageUrl);
                // 加到缓存中
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                // A failed load caches a reference to null, which the check above later treats as
                // a miss. The drawable travels to handleMessage in msg.obj.
                Message msg = hand.obtainMessage(0,drawable);
                hand.sendMessage(msg); 
                
            }
            
        }.start();
		// Null means the image will arrive later through the callback.
		return null;
            
     }

	/**
	 * 加载图片方法
	 *
	 * @param imageurl
	 * @return
	 */
	private static Drawable loadImageUrl(String imageurl) {
		InputStream is = null;
		try {
			// Any exception, including getContent returning something other than an InputStream,
			// is printed and leaves is null, so the method returns null.
			URL u = new URL(imageurl);
			is = (InputStream) u.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Drawable d = null;
		if (is != null) {
			// decodeDrawableFromInputStream does not read its second argument.
			d = pis
					.decodeDrawableFromInputStream(is, "src");
		}

		return d;

	}

	/**
	 * 回调接口
	 *
	 */
	public interface ImageCallback {
		public void imageload(Drawable drawable,String imageUrl);
	}

}
