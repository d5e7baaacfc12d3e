/*
 * Calls a method by name on an object through reflection and ignores both the result and any
 * error. TypedObject pairs each argument with the type used for the lookup, so a null value can
 * still select a method.
 */
package com.zalnomex.common.fixes.immleak;

import java.lang.reflect.Method;

public class Reflector {

    public static void invokeMethodExceptionSafe(
            final Object object,
            final String methodName,
            final TypedObject... arguments) {
        if (object == null) {
            return;
        }
        try {
            // A null varargs array means a zero-parameter lookup. Otherwise the types come from
            // TypedObject rather than from each value's class.
            final Class<?>[] classes = arguments == null ? new Class<?>[0] : new Class<?>[arguments.length];
            final Object[] values = arguments == null ? new Object[0] : new Object[arguments.length];
            if (arguments != null) {
                for (int i = 0, size = classes.length; i < size; ++i) {
                    classes[i] = arguments[i].getType();
                    values[i] = arguments[i].getObject();
                }
            }
            // getDeclaredMethod sees only methods declared on the runtime class itself, not
            // inherited ones. A missing method, an access failure or an exception thrown by the
            // target all end in the catch below.
            final Method method = object.getClass().getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
            method.invoke(object, values);
        } catch (final Throwable e) {
            // ignore
        }
    }

    public static final class TypedObject {

        public final Object object;
        public final Class type;

        public TypedObject(final Object object, final Class type) {
            this.object = object;
            this.type = type;
        }

        public Object getObject() {
            return object;
        }

        public Class getType() {
            return type;
        }

    }

}
