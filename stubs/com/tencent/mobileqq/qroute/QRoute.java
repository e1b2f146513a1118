// Stand-in for the host app's QRoute: looks up the host's API implementations; none are rebuilt, so each is a do-nothing one.
package com.tencent.mobileqq.qroute;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class QRoute {
    private static final Map<Class<?>, Object> APIS = new HashMap<>();

    /** An implementation of the API interface whose methods do nothing and return 0, false or null. */
    public static synchronized <T> T api(Class<T> cls) {
        Object impl = APIS.get(cls);
        if (impl == null) {
            impl = Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] {cls}, (proxy, method, args) -> {
                Class<?> r = method.getReturnType();
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : cls.getName();
                }
                if (!r.isPrimitive() || r == void.class) return null;
                if (r == boolean.class) return false;
                if (r == char.class) return (char) 0;
                if (r == float.class) return 0f;
                if (r == double.class) return 0d;
                if (r == long.class) return 0L;
                if (r == int.class) return 0;
                return r == short.class ? (Object) (short) 0 : (Object) (byte) 0;
            });
            APIS.put(cls, impl);
        }
        return cls.cast(impl);
    }
}
