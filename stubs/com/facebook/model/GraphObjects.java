/*
 * Serves each graph object as a proxy over a property map; cast wraps the same map in the new
 * interface, and equality is proxy identity.
 */
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * Part of the Facebook SDK 3 stand-in: graph objects are property maps, and an interface's
 * getX() or isX() reads property "x" (lower-cased first letter).
 */
public final class GraphObjects implements InvocationHandler {
    private final HashMap<String, Object> properties;

    private GraphObjects(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public static GraphUser user(String id, String name, Boolean installed) {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("id", id);
        p.put("name", name);
        if (installed != null) {
            p.put("installed", installed);
        }
        return create(GraphUser.class, p);
    }

    @SuppressWarnings("unchecked")
    static <T> T create(Class<T> type, HashMap<String, Object> properties) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new GraphObjects(properties));
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("cast")) {
            return create((Class<?>) args[0], properties);
        }
        if (name.equals("equals")) {
            return proxy == args[0];
        }
        if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        if (name.equals("toString")) {
            return properties.toString();
        }
        String key = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name;
        key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
        return properties.get(key);
    }
}
