// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils): injects by reflection. @ContentView sets an activity's
// content view, @ViewInject fields get the views found from the root, @OnClick methods become click listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        injectObject(activity, new ViewFinder(activity, null));
    }

    public static void inject(View view) {
        injectObject(view, new ViewFinder(null, view));
    }

    public static void inject(Object handler, View root) {
        injectObject(handler, new ViewFinder(null, root));
    }

    private static void injectObject(final Object handler, ViewFinder finder) {
        // Fields and methods are declared along the class chain (e.g. in BaseActivity subclasses), so it is walked up
        // to the framework classes.
        for (Class<?> cls = handler.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            // xUtils 2 itself reads only the handler's own class here, not its superclasses.
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = finder.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                // xUtils 2 logs a failed injection and goes on, whereas here the failure is thrown
                // to the caller.
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException(cls.getName() + "." + field.getName() + ": " + view.getClass().getName(), e);
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invoke(handler, method, v);
                    }
                };
                for (int id : onClick.value()) {
                    View view = finder.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static void invoke(Object handler, Method method, View v) {
        try {
            // Methods without parameters are accepted only here; xUtils 2 always invokes the
            // method with the clicked View.
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, v);
            }
        } catch (InvocationTargetException e) {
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

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static class ViewFinder {
        private final Activity activity;
        private final View root;

        ViewFinder(Activity activity, View root) {
            this.activity = activity;
            this.root = root;
        }

        View findViewById(int id) {
            if (activity != null) {
                return activity.findViewById(id);
            }
            return root == null ? null : root.findViewById(id);
        }
    }
}
