/*
 * Pairs an argument value with the parameter type used for the method lookup, so a null value
 * still carries a type for ReflectInvoker.
 */
package com.milelia.rec.screen.util;

public final class ReflectArg {
    private final Object value;
    private final Class type;

    public ReflectArg(Object value, Class type) {
        this.value = value;
        this.type = type;
    }

    Object getValue() {
        return value;
    }

    Class getType() {
        return type;
    }
}
