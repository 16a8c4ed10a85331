/*
 * Reads nested properties and calls methods by name through reflection; both public entry points
 * end in the shared invoke helper. invoke opens access to non-public methods and rethrows failures
 * of the target without checked reflection exceptions.
 */
package cn.net.lanbeza.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 反射工具类：调用getter方法、按名称调用方法
 */
public class Reflections {

    /**
     * 调用getter方法取属性值，支持多级，如"office.name"；中间对象为null时返回null
     * @throws IllegalArgumentException 找不到getter（getXxx或isXxx）时
     */
    public static Object invokeGetter(Object obj, String propertyName) {
        Object object = obj;
        // Each dotted segment is resolved on the previous result: for "office.name", getOffice
        // runs on obj and getName on what it returns.
        for (String name : StringUtils.split(propertyName, ".")) {
            if (object == null) {
                return null;
            }
            String cap = StringUtils.capitalize(name);
            // getXxx is tried before isXxx; only methods without parameters match.
            Method method = ReflectionUtils.findMethod(object.getClass(), "get" + cap);
            if (method == null) {
                method = ReflectionUtils.findMethod(object.getClass(), "is" + cap);
            }
            if (method == null) {
                throw new IllegalArgumentException("Could not find getter [" + name + "] on class [" + object.getClass() + "]");
            }
            object = invoke(method, object, new Object[0]);
        }
        return object;
    }

    /**
     * 调用方法（可为非public）。parameterTypes为null时按方法名和参数个数查找（含父类），args为null视为无参数。
     * 被调用方法抛出的异常原样抛出（受检异常包装为RuntimeException）。
     * @throws IllegalArgumentException 找不到方法时
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Object[] params = args != null ? args : new Object[0];
        Method method = null;
        if (parameterTypes != null) {
            method = ReflectionUtils.findMethod(obj.getClass(), methodName, parameterTypes);
        } else {
            for (Method m : ReflectionUtils.getAllDeclaredMethods(obj.getClass())) {
                // Without parameter types the first method with this name and argument count is
                // taken, so overloads of equal arity are not told apart.
                if (m.getName().equals(methodName) && m.getParameterTypes().length == params.length) {
                    method = m;
                    break;
                }
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("Could not find method [" + methodName + "] on class [" + obj.getClass() + "]");
        }
        return invoke(method, obj, params);
    }

    private static Object invoke(Method method, Object obj, Object[] args) {
        // Opened first so private and protected methods can be called too.
        ReflectionUtils.makeAccessible(method);
        try {
            return method.invoke(obj, args);
        } catch (InvocationTargetException e) {
            // The wrapper from Method.invoke is removed, so callers see the target's own
            // exception; Errors are rethrown unchanged.
            Throwable t = e.getTargetException();
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw Exceptions.unchecked((Exception) t);
        } catch (IllegalAccessException e) {
            throw Exceptions.unchecked(e);
        }
    }
}
