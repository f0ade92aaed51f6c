/*
 * Holds one process-wide Volley request queue and an image loader backed by a 20-entry bitmap
 * cache, handed out through the static getInstance methods, and builds full request URLs by
 * putting the server base from APPCons.getURL in front of an API path.
 */
package www.oliveticket.com.oliveticketnice.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class APIManager {
    private static APIManager manager = null;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * The default LruCache sizeOf counts each bitmap as one unit, so this keeps up to 20 bitmaps
     * whatever their byte size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

    /**
     * Leaves the request queue and image loader null, so getRequestQueue and getImageLoader return
     * null on such an instance.
     */
    private APIManager() {}

    private APIManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String key) {
                return cache.get(key);
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                cache.put(key, bitmap);
            }
        });
    }

    /**
     * Whichever overload runs first creates the only instance. A later call with a context returns
     * it unchanged, unless it was made without one and has no request queue. The null check is
     * not synchronized.
     */
    public static APIManager getInstance(Context context) {
        if (manager == null || manager.requestQueue == null) {
            manager = new APIManager(context);
        }
        return manager;
    }

    public static APIManager getInstance() {
        if (manager == null) {
            manager = new APIManager();
        }
        return manager;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void requestAPI() {

    }

    /**
     * For example, apiURL with /api/login, isDev false and no override property gives the
     * production base followed by /api/login.
     */
    public String apiURL(String apiPath) {
        return APPCons.getURL() + apiPath;
    }
}
