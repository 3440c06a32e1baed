package com.mibelix.problem.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;

/**
 * 图片加载工具
 */
public final class ImageLoadHelper {



    private static

            c_2 roundedOptions = new c_2.a_2().a(false)
            .b(false).b().a().a(new com.a.a.b.c.b_2())
            .a(Bitmap.Config.RGB_565)
            .a(com.a.a.b.a.d.d)
            .c();

    /**
     * The same settings as roundedOptions, without the displayer argument.
     */
    private static

            c_2 noCacheOptions = new c_2.a_2().a(false)
            .b(false).b().a()
            .a(Bitmap.Config.RGB_565)
            .a(com.a.a.b.a.d.d)
            .c();

    /** 使用默认配置 */
    public static
            c_2 defaultOptions = new c_2.a_2().a(true)
            .b(true).b().a(new com.a.a.b.c.b_2())
            .a(Bitmap.Config.RGB_565)
            .a(com.a.a.b.a.d.d)
            .c();

    public static void displayImage(String uri,ImageView imageView){
        // The image loads asynchronously into the view wrapped here.
        d_2.a().a(uri, new com.a.a.b.e.b_2(imageView));
    }

}
