// Stand-in for xUtils 2 @OnClick (not served by Maven Central): view ids whose clicks ViewUtils routes to the method.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();

    /** Parent view id per entry of value(); 0 (or a missing entry) searches the whole root. */
    int[] parentId() default 0;
}
