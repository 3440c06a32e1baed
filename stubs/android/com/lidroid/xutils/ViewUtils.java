// Stand-in for xUtils 2 ViewUtils (not served by Maven Central): sets @ContentView layouts, @ViewInject fields and @OnClick listeners by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only the Activity and (handler, View) overloads exist here; xUtils 2 also offers inject
 * overloads for a View, a Service and a PreferenceActivity.
 */
public final class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Sets the @ContentView layout (if any), then injects views and clicks found in the activity. */
    public static void inject(Activity activity) {
        // The most derived annotated class wins; appClasses lists superclasses first.
        List<Class<?>> classes = appClasses(activity.getClass());
        for (int i = classes.size() - 1; i >= 0; i--) {
            ContentView contentView = classes.get(i).getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectObject(activity, new Finder(null, activity));
    }

    /** Injects views and clicks of {@code handler}, looking them up under {@code root}. */
    public static void inject(Object handler, View root) {
        if (handler != null && root != null) {
            injectObject(handler, new Finder(root, null));
        }
    }

    private static void injectObject(Object handler, Finder root) {
        // Superclasses first, so a subclass's @OnClick replaces an inherited one on the same view.
        for (Class<?> c : appClasses(handler.getClass())) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    View view = find(root, inject.value(), inject.parentId());
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(handler, view);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, "cannot inject field " + field, t);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                int[] ids = onClick.value();
                int[] parents = onClick.parentId();
                for (int i = 0; i < ids.length; i++) {
                    try {
                        View view = find(root, ids[i], i < parents.length ? parents[i] : 0);
                        if (view != null) {
                            method.setAccessible(true);
                            view.setOnClickListener(new ClickRelay(handler, method));
                        }
                    } catch (Throwable t) {
                        Log.w(TAG, "cannot bind click for " + method, t);
                    }
                }
            }
        }
    }

    private static View find(Finder root, int id, int parentId) {
        if (parentId != 0) {
            View parent = root.find(parentId);
            return parent == null ? null : parent.findViewById(id);
        }
        return root.find(id);
    }

    /** Looks views up in a root view or, only when asked, in an activity's window. */
    private static final class Finder {
        private final View root;
        private final Activity activity;

        Finder(View root, Activity activity) {
            this.root = root;
            this.activity = activity;
        }

        View find(int id) {
            return root != null ? root.findViewById(id) : activity.findViewById(id);
        }
    }

    /** The class and its superclasses below the framework classes, superclasses first. */
    private static List<Class<?>> appClasses(Class<?> type) {
        List<Class<?>> list = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")) {
                break;
            }
            list.add(c);
        }
        Collections.reverse(list);
        return list;
    }

    private static final class ClickRelay implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        ClickRelay(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(handler);
                } else {
                    method.invoke(handler, v);
                }
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
