// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.inject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.InjectViews;
import cn.salesuite.saf.inject.annotation.OnClick;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Binds @InjectView, @InjectViews, @InjectExtra and @OnClick members of a target. Fields and
 * methods declared in the target's own classes are handled, up to the first android.* or java.*
 * superclass.
 */
public class Injector {

    private static final String TAG = "Injector";

    private final Object target;
    private final View root;
    private final Activity activity;
    private final Context context;

    private Injector(Object target, View root, Activity activity) {
        this.target = target;
        this.root = root;
        this.activity = activity;
        this.context = activity != null ? activity : root.getContext();
    }

    /**
     * Injects an activity: views come from activity.findViewById, extras from getIntent().
     * Call it after setContentView.
     */
    public static void injectInto(Object target) {
        Activity activity = (Activity) target;
        new Injector(target, null, activity).inject();
    }

    /**
     * Injects a fragment, a view holder or any other object whose views live under view.
     */
    public static void injectInto(Object target, View view) {
        new Injector(target, view, null).inject();
    }

    private void inject() {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView != null) {
                    int id = injectView.id() != 0 ? injectView.id() : idOf(field.getName());
                    setField(field, id == 0 ? null : findView(id));
                    continue;
                }
                InjectViews injectViews = field.getAnnotation(InjectViews.class);
                if (injectViews != null) {
                    int[] ids = injectViews.ids();
                    Object views = Array.newInstance(field.getType().getComponentType(), ids.length);
                    for (int i = 0; i < ids.length; i++) {
                        Array.set(views, i, findView(ids[i]));
                    }
                    setField(field, views);
                    continue;
                }
                InjectExtra injectExtra = field.getAnnotation(InjectExtra.class);
                if (injectExtra != null && activity != null) {
                    String key = injectExtra.key().length() > 0 ? injectExtra.key() : field.getName();
                    Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
                    Object value = extras == null ? null : extras.get(key);
                    if (value != null) {
                        setField(field, field.getType() == String.class ? String.valueOf(value) : value);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                if (onClick.id() != 0) {
                    bindClick(method, onClick.id());
                }
                for (int id : onClick.ids()) {
                    bindClick(method, id);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private int idOf(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id == 0) {
            Log.w(TAG, target.getClass().getName() + "." + name + ": no view id named " + name);
        }
        return id;
    }

    private View findView(int id) {
        View view = activity != null ? activity.findViewById(id) : root.findViewById(id);
        if (view == null) {
            Log.w(TAG, target.getClass().getName() + ": no view with id " + describe(id));
        }
        return view;
    }

    private String describe(int id) {
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "0x" + Integer.toHexString(id);
        }
    }

    private void setField(Field field, Object value) {
        if (value == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("Cannot inject " + field.getDeclaringClass().getName() + "."
                    + field.getName() + " (" + field.getType().getName() + ") with "
                    + value.getClass().getName(), e);
        }
    }

    private void bindClick(final Method method, int id) {
        View view = findView(id);
        if (view == null) {
            return;
        }
        method.setAccessible(true);
        final boolean withView = method.getParameterTypes().length == 1;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (withView) {
                        method.invoke(target, v);
                    } else {
                        method.invoke(target);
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
        });
    }
}
