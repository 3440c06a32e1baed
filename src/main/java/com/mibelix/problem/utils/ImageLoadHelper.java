/*
 * Holds Universal Image Loader display option sets and a helper that loads a URI into an
 * ImageView.
 */
package com.mibelix.problem.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 图片加载工具
 */
public final class ImageLoadHelper {



    /**
     * Caches nothing, applies EXIF rotation, draws the image as a circle and decodes it as
     * RGB_565, two bytes per pixel, with integer subsampling.
     */
    private static

            DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
            .cacheOnDisk(false).resetViewBeforeLoading().considerExifParams(true).displayer(new CircleBitmapDisplayer())
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Same as roundedOptions, but drawn without the circle displayer.
     */
    private static

            DisplayImageOptions noCacheOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
            .cacheOnDisk(false).resetViewBeforeLoading().considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /** 使用默认配置 */
    public static
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).resetViewBeforeLoading().displayer(new CircleBitmapDisplayer())
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    public static void displayImage(String uri,ImageView imageView){
        // No options are passed, so the loader's configured defaults apply rather than
        // defaultOptions. ImageLoader must be initialised with a configuration beforehand, or it
        // throws.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView));
    }

}
