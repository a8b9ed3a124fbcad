package net.daltafen.android.fenmevio.utils;

import logging.AppLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading with an LRU cache sized from the available memory
 */
public class BitmapUtils
{
    private static BitmapUtils instance;
    private final LruCache<String, Bitmap> bitmapCache;
    private static final int MAX_CACHE_SIZE = 32 * 1024 * 1024; // 32MB
    private static final int MIN_CACHE_SIZE = 4 * 1024 * 1024;  // 4MB
    private static final int CACHE_SIZE_PERCENTAGE = 15; // 15% of max memory

    // Screen dimensions for smart scaling
    private final int maxWidth;
    private final int maxHeight;

    private BitmapUtils(Context context)
    {
        // Calculate optimal cache size based on available memory
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The size is in KB: 15% of the max heap, clamped to 4096..32768 KB. For example, a 64 MB
        // heap gives 9830 KB and a 256 MB heap gives 32768 KB.
        int cacheSize = Math.max(MIN_CACHE_SIZE / 1024,
                                 Math.min(MAX_CACHE_SIZE / 1024,
                                          maxMemory * CACHE_SIZE_PERCENTAGE / 100));

        // Get screen dimensions for smart scaling
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Decodes target the screen size plus 20%, e.g. 1080x1920 becomes 1296x2304.
        this.maxWidth = (int) (metrics.widthPixels * 1.2f); // 20% buffer
        this.maxHeight = (int) (metrics.heightPixels * 1.2f);

        AppLogger.debug("BitmapUtils initialized - Cache: %dKB, MaxSize: %dx%d",
                    cacheSize, maxWidth, maxHeight);

        bitmapCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                if(bitmap == null || bitmap.isRecycled()) return 0;
                // Sizes are in KB to match the unit of the max size.
                return bitmap.getByteCount() / 1024; // Size in KB
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
            {
                // Recycle an evicted bitmap on a background thread after a short delay
                if(evicted && oldValue != null && !oldValue.isRecycled())
                {
                    new Thread(() ->
                    {
                        try
                        {
                            // Recycling happens on a new thread about 100 ms later. A caller
                            // holding a returned bitmap should check isRecycled() before drawing
                            // it.
                            Thread.sleep(100);
                            if(!oldValue.isRecycled())
                            {
                                oldValue.recycle();
                            }
                        }
                        catch(InterruptedException e)
                        {
                            Thread.currentThread().interrupt();
                        }
                    }).start();
                }
            }
        };
    }

    /**
     * Get singleton instance
     */
    public static synchronized BitmapUtils getInstance(Context context)
    {
        // Later calls ignore their context, because the screen dimensions are fixed by the first
        // call.
        if(instance == null)
        {
            instance = new BitmapUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Calculate inSampleSize for memory-efficient loading
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The sample size is a power of two and doubles while both halves still reach the
            // target. For example, 2592x4608 against 1296x2304 gives 2.
            while((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        AppLogger.debug("Original: %dx%d, Target: %dx%d, SampleSize: %d",
                    width, height, reqWidth, reqHeight, inSampleSize);

        return inSampleSize;
    }

    /**
     * Optimized bitmap loading with smart caching and memory management
     */
    public synchronized Bitmap loadBitmapOptimized(File file, int pageNumber)
    {
        // Each source uses its own key prefix, so the same page number from different sources
        // never collides.
        String key = "page_" + pageNumber;

        // Check cache first
        Bitmap cachedBitmap = bitmapCache.get(key);
        // A recycled cached entry falls through, is decoded again, and the put below replaces it.
        if(cachedBitmap != null && !cachedBitmap.isRecycled())
        {
            AppLogger.debug("Bitmap loaded from cache: page %d", pageNumber);
            return cachedBitmap;
        }

        try
        {
            // Memory-efficient loading
            Bitmap bitmap = decodeSampledBitmapFromFile(file);

            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmapCache.put(key, bitmap);
                AppLogger.debug("Bitmap loaded and cached: page %d, size: %dx%d",
                            pageNumber, bitmap.getWidth(), bitmap.getHeight());
            }

            return bitmap;

        }
        catch(Exception e)
        {
            AppLogger.error(e, "Failed to load bitmap for page %d", pageNumber);
            return null;
        }
    }

    /**
     * Memory-efficient bitmap decoding from file
     */
    private Bitmap decodeSampledBitmapFromFile(File file) throws IOException
    {
        try(FileInputStream fis = new FileInputStream(file))
        {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass consumes this stream, so a second stream is opened for the real
            // decode.
            BitmapFactory.decodeStream(fis, null, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;

            // Performance optimizations
            options.inPreferredConfig = Bitmap.Config.RGB_565; // 50% less memory than ARGB_8888
            options.inDither = false;

            // Open a new stream and decode the actual bitmap
            try(FileInputStream fis2 = new FileInputStream(file))
            {
                return BitmapFactory.decodeStream(fis2, null, options);
            }
        }
    }

    /**
     * Memory-efficient bitmap decoding from byte array
     */
    private Bitmap decodeSampledBitmapFromByteArray(byte[] data)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;

        // Performance optimizations
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 50% less memory than ARGB_8888
        options.inDither = false;

        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Efficient bitmap loading from encrypted data
     */
    public synchronized Bitmap loadBitmapFromEncryptedData(byte[] decryptedData, int pageNumber)
    {
        String key = "encrypted_page_" + pageNumber;

        // Check cache first
        Bitmap cachedBitmap = bitmapCache.get(key);
        if(cachedBitmap != null && !cachedBitmap.isRecycled())
        {
            return cachedBitmap;
        }

        try
        {
            Bitmap bitmap = decodeSampledBitmapFromByteArray(decryptedData);

            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmapCache.put(key, bitmap);
            }

            return bitmap;

        }
        catch(Exception e)
        {
            AppLogger.error(e, "Failed to load bitmap from encrypted data for page %d", pageNumber);
            return null;
        }
    }

    /**
     * Efficient bitmap loading from assets
     */
    public synchronized Bitmap loadBitmapFromAssets(InputStream inputStream, int pageNumber)
    {
        String key = "asset_page_" + pageNumber;

        // Check cache first
        Bitmap cachedBitmap = bitmapCache.get(key);
        if(cachedBitmap != null && !cachedBitmap.isRecycled())
        {
            return cachedBitmap;
        }

        try
        {
            Bitmap bitmap = decodeSampledBitmapFromStream(inputStream);

            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmapCache.put(key, bitmap);
            }

            return bitmap;

        }
        catch(Exception e)
        {
            AppLogger.error(e, "Failed to load bitmap from assets for page %d", pageNumber);
            return null;
        }
    }

    /**
     * Memory-efficient bitmap decoding from stream
     */
    private Bitmap decodeSampledBitmapFromStream(InputStream inputStream)
    {
        // For asset streams, we use a simpler approach
        BitmapFactory.Options options = new BitmapFactory.Options();
        // There is no bounds pass here, so every stream is halved in each dimension, e.g.
        // 2000x3000 becomes 1000x1500. The stream is not closed here.
        options.inSampleSize = 2; // Reduce memory usage for asset-based pages
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 50% less memory than ARGB_8888
        options.inDither = false;

        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    /**
     * Clear entire cache
     */
    public void clearCache()
    {
        // Because evictAll() reports evictions, every cached bitmap gets recycled shortly after.
        bitmapCache.evictAll();
    }

    /**
     * Cache usage and hit statistics
     */
    public String getCacheStats()
    {
        return String.format("Cache: %d/%d KB, Hits: %d, Misses: %d",
                             bitmapCache.size(), bitmapCache.maxSize(),
                             bitmapCache.hitCount(), bitmapCache.missCount());
    }

    /**
     * Remove specific page from cache
     */
    public synchronized void removePage(int pageNumber)
    {
        // These removals do not recycle the bitmaps.
        bitmapCache.remove("page_" + pageNumber);
        bitmapCache.remove("asset_page_" + pageNumber);
        bitmapCache.remove("encrypted_page_" + pageNumber);
    }

    /**
     * Pre-load adjacent pages for smooth navigation
     */
    public void preloadAdjacentPages(int currentPage, PageLoader pageLoader)
    {
        // Pre-load next and previous pages in background
        new Thread(() ->
        {
            for(int i = -1; i <= 1; i++)
            {
                if(i == 0) continue; // Skip current page

                int preloadPage = currentPage + i;
                // Only pages 1..605 are preloaded, and only the "page_" key is checked. This runs
                // outside the instance lock.
                if(preloadPage >= 1 && preloadPage <= 605)
                {
                    String key = "page_" + preloadPage;
                    // This lookup counts toward the hit/miss stats and refreshes the entry's LRU
                    // order.
                    if(bitmapCache.get(key) == null)
                    {
                        pageLoader.loadPage(preloadPage);
                    }
                }
            }
        }).start();
    }

    /**
     * Interface for page loading callback
     */
    public interface PageLoader
    {
        void loadPage(int pageNumber);
    }

    /**
     * Check if bitmap is safe to use (not recycled)
     */
    public static boolean isBitmapSafe(Bitmap bitmap)
    {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Safe clear of ImageView
     */
    public static void clearImageViewSafely(ImageView imageView)
    {
        if(imageView != null)
        {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
        }
    }
}
