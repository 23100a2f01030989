/*
 * Reflection helpers that read or write a named field and call a named method. They print and
 * swallow exceptions and return null on failure, so a null result can mean a failure or a real
 * null value.
 */
package app.base.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    public static boolean enabled = true;

    /**
     * Walks up from obj's runtime class, stopping before Object, and returns the first declared
     * field of that name, private ones included. A null obj throws here.
     */
    public static Object getFieldValue(String fieldName, Object obj) {
        for (Class<?> superClass = obj.getClass(); superClass != Object.class;
                superClass = superClass.getSuperclass()) {
            try {
                Field field = superClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (Exception e) {
                // not declared here, try the superclass
            }
        }

        return null;
    }

    /**
     * Searches className's own declared fields only, and returns the value held before the write,
     * or null if any step failed.
     */
    public static Object setFieldValue(String className, String fieldName, Object obj, Object fieldValue) {
        Object prevValue = null;

        try {
            Class<?> dstClass = Class.forName(className);
            Field field = dstClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            prevValue = field.get(obj);
            field.set(obj, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return prevValue;
    }

    public static Object invokeMethod(String className, String methodName, Object obj, Class<?>[] parameterTypes, Object[] parameterValues) {
        Object ret = null;

        try {
            Class<?> dstClass = Class.forName(className);
            // getMethod finds only public methods, inherited ones included, so setAccessible does
            // not widen the search to private ones.
            Method method = dstClass.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            ret = method.invoke(obj, parameterValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
