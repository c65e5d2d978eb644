/*
 * Loads drawables by path through GetSnapshotImage and keeps them in a map of soft references. A
 * repeat request reuses the cached drawable until the garbage collector clears it.
 */
package vstc.AVUSA.utilss;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {
    private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

    /**
     * Runs the load on the calling thread. A missing entry or a cleared reference triggers a
     * reload. A null result is not cached, so the next call retries the load.
     */
    public Drawable loadDrawableFromURl(final String imageurl) {
        if (imageCache.containsKey(imageurl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageurl);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }

        Drawable drawable = loadImage(imageurl);
        if (drawable != null) {
            imageCache.put(imageurl, new SoftReference<Drawable>(drawable));
            return drawable;
        } else {
            return null;
        }
    }

    public static Drawable loadImage(String url) {
        Drawable dDrawable = null;
        dDrawable = GetSnapshotImage.getDrawableFromPath(url);
        return dDrawable;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
