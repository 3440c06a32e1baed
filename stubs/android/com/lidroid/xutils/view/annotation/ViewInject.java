// Stand-in for xUtils 2 @ViewInject (not served by Maven Central): view id that ViewUtils assigns to the field.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();

    /** Id of a view to search in first; 0 searches the whole root. */
    int parentId() default 0;
}
