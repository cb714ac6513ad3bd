/*
 * Reflection helpers that create objects, call methods and read or write fields by name, calling
 * setAccessible(true) so private members can be reached. Each helper catches its reflection
 * errors, logs them and returns null instead of throwing, so a null result may mean failure or a
 * genuine null value.
 */
package com.talletia.pedometer.utilities;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    private static final boolean DBG = true;
    private static final String TAG = "ReflectionUtils";

    /**
     * Looks only at constructors declared by targetClass; parameterTypes must match exactly, and
     * any Throwable, including one thrown by the constructor itself, yields null.
     */
    public static Object newInstance(Class targetClass, Class[] parameterTypes, Object... args) {
        Object ret = null;

        try {
            Constructor constructor = targetClass.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            ret = constructor.newInstance(args);
        } catch (final Throwable t) {
            Log.e(TAG, "newInstance() Throwable t: " + t);
        }

        Log.e(TAG, "newInstance() ret: " + ret);
        return ret;
    }

    public static Object invokeMethod(Class targetClass, Object targetObject, String methodName,
            Class[] parameterTypes, Object... args) {
        Object ret = null;
        Method method = null;

        try {
            // getDeclaredMethod finds methods of this class at any visibility but not inherited
            // ones; when it fails, getMethod is tried, which finds public methods including
            // inherited ones.
            method = targetClass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            Log.e(TAG, "invokeMethod() method = " + method);
        } catch (NoSuchMethodException e1) {
            Log.e(TAG, "invokeMethod() getDeclaredMethod() NoSuchMethodException e1 = " + e1);
            e1.printStackTrace();
            try {
                method = targetClass.getMethod(methodName, parameterTypes);
                method.setAccessible(true);
            } catch (NoSuchMethodException e2) {
                Log.e(TAG, "invokeMethod() getMethod() NoSuchMethodException e2 = " + e2);
            }
        }

        // When neither lookup succeeds, no call is made and null is returned.
        if (method != null) {
            try {
                // targetObject may be null for a static method, and a void method returns null;
                // exceptions other than the three caught below propagate to the caller.
                ret = method.invoke(targetObject, args);
                Log.e(TAG, "invoke OK Object = " + ret);
            } catch (IllegalArgumentException e3) {
                Log.e(TAG, "invokeMethod() reflectException e3 = " + e3);
                e3.printStackTrace();
            } catch (IllegalAccessException e4) {
                Log.e(TAG, "invokeMethod() reflectException e4 = " + e4);
                e4.printStackTrace();
            } catch (InvocationTargetException e5) {
                // InvocationTargetException wraps what the called method threw; the original is
                // logged through getTargetException.
                Log.e(TAG, "invokeMethod() reflectException e5 = " + e5);
                Log.e(TAG, "invokeMethod() reflectException TargetException = "
                        + e5.getTargetException());
            }
        }

        return ret;
    }

    public static Object getField(Class targetClass, Object targetObject, String fieldName) {
        Object ret = null;
        try {
            // Only fields declared on targetClass itself are found, not inherited ones; a null
            // targetObject reads a static field.
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            ret = field.get(targetObject);
            Log.e(TAG, "fieldName = " + fieldName + "   field = " + ret);
        } catch (NoSuchFieldException e5) {
            Log.e(TAG, "getField() reflectException e5 = " + e5);
            e5.printStackTrace();
        } catch (IllegalArgumentException e6) {
            Log.e(TAG, "getField() reflectException e6 = " + e6);
            e6.printStackTrace();
        } catch (IllegalAccessException e7) {
            Log.e(TAG, "getField() reflectException e7 = " + e7);
            e7.printStackTrace();
        }
        return ret;
    }

    public static Object setField(Class targetClass, Object targetObject, String fieldName,
            Object value) {
        Object ret = null;
        try {
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The field is read before and after the set so the log shows both values; a value of
            // the wrong type raises IllegalArgumentException, which is logged.
            Log.e(TAG, "fieldName = " + fieldName + "   old field = " + field.get(targetObject));
            field.set(targetObject, value);
            Log.e(TAG, "fieldName = " + fieldName + "   new field = " + field.get(targetObject));
        } catch (NoSuchFieldException e5) {
            Log.e(TAG, "setField() reflectException e5 = " + e5);
            e5.printStackTrace();
        } catch (IllegalArgumentException e6) {
            Log.e(TAG, "setField() reflectException e6 = " + e6);
            e6.printStackTrace();
        } catch (IllegalAccessException e7) {
            Log.e(TAG, "setField() reflectException e7 = " + e7);
            e7.printStackTrace();
        }
        return ret;
    }

}
