package landator.room.design.ideas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's one cache of thumbnails decoded from the assets. */
public class ImageCache {

	private static ImageCache instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache;
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();

	private ImageCache(Context context) {
		this.context = context;
		// An eighth of the heap, counted in kilobytes.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application) {
			instance = new ImageCache(application);
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail at once. Otherwise returns null, decodes the asset off the main
	 * thread, caches it and hands it to the request on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String path, final ImageRequest request) {
		BitmapDrawable cached = cache.get(path);
		if (cached != null) {
			return cached;
		}
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = decode(path);
				if (drawable == null) {
					return;
				}
				cache.put(path, drawable);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						request.deliver(drawable);
					}
				});
			}
		});
		return null;
	}

	private BitmapDrawable decode(String path) {
		Resources resources = context.getResources();
		try (InputStream in = resources.getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
		} catch (IOException e) {
			return null;
		}
	}
}
