// Stand-in for brigadier's CommandContext: the source and the parsed arguments of one command run.
package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = new LinkedHashMap<>(arguments);
    }

    public S getSource() {
        return source;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        Class<?> wanted = boxed(clazz);
        if (!wanted.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }

    private static Class<?> boxed(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }
}
