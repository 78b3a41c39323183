/*
 * Calls a named method on an object by reflection, building the parameter type and value arrays
 * from ReflectArg pairs. Any failure is swallowed, whether a missing method, a type mismatch or an
 * exception thrown by the target. A null target object is ignored.
 */
package com.milelia.rec.screen.util;

import java.lang.reflect.Method;

class ReflectInvoker {
    public static void invokeMethod(Object obj, String functionName, ReflectArg... args) {
        if (obj != null) {
            try {
                Class<?>[] paramTypeArray;
                Object[] paramValueArray;
                int i;
                Method declaredMethod;
                Class<?>[] paramTypeArray2;
                if (args == null) {
                    paramTypeArray2 = new Class[0];
                } else {
                    paramTypeArray2 = new Class[args.length];
                }
                paramTypeArray = paramTypeArray2;
                if (args == null) {
                    paramValueArray = new Object[0];
                } else {
                    paramValueArray = new Object[args.length];
                }
                if (args != null) {
                    i = 0;
                    while (i < paramTypeArray.length) {
                        paramTypeArray[i] = args[i].getType();
                        paramValueArray[i] = args[i].getValue();
                        i++;
                    }
                }
                // getDeclaredMethod searches only the object's own runtime class, not its
                // superclasses, and needs exact parameter types; setAccessible lets private
                // methods be called.
                declaredMethod = obj.getClass().getDeclaredMethod(functionName, paramTypeArray);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(obj, paramValueArray);
            } catch (Throwable th) {
            }
        }
    }

}
