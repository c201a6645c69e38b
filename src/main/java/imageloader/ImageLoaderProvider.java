/*
 * One shared Loader serves every request. It tags the view with the url, then ThreadHelper's pool
 * downloads, decodes and optionally processes the image. The result goes to the main thread, which
 * applies it only if the view is still alive and still tagged with that url. Any failure in the
 * worker goes to ErrorLogger and leaves the view unchanged.
 */
package imageloader;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.frame.ThreadHelper;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import imagepull.ImagePuller;

/**
 * Loads URL images into ImageViews: fetched on the worker pool, shown on the main thread. The url
 * is kept as the view's tag, so a reused view shows only its latest image.
 */
public final class ImageLoaderProvider {
    /**
     * Stateless, so one instance serves all callers.
     */
    private static final Loader loader = new Loader();

    private ImageLoaderProvider() {
    }

    public static Loader getImageLoader() {
        return loader;
    }

    public static final class Loader {
        public void pullForImageView(String url, ImageView imageView) {
            pullForImageView(url, imageView, null);
        }

        public void pullForImageView(final String url, ImageView imageView, final ImagePuller.DrawableProcessor processor) {
            // Null url or view: nothing happens and the tag is left as it was.
            if (url == null || imageView == null) {
                return;
            }
            // Set before the work starts, so a later call for the same view overwrites it.
            // Example: loading url A then B means A's result finds tag B and is dropped.
            imageView.setTag(url);
            // The view is held weakly, so queued work does not keep it or its screen alive.
            final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    // try-with-resources closes the stream on both success and failure.
                    try (InputStream in = new URL(url).openStream()) {
                        ImageView view = viewRef.get();
                        if (view == null) {
                            return;
                        }
                        // Decoding and the processor both run on the worker, leaving the main
                        // thread only the setImageDrawable call.
                        Drawable drawable = new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
                        final Drawable shown = processor == null ? drawable : processor.process(drawable);
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageView target = viewRef.get();
                                // The tag check keeps a slow, older download from replacing a
                                // newer image.
                                if (target != null && url.equals(target.getTag())) {
                                    target.setImageDrawable(shown);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Covers a bad url, network errors, decoding and processor failures; the
                        // view keeps its current image.
                        ErrorLogger.log(e);
                    }
                }
            });
        }
    }
}
