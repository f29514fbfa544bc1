// Stand-in for Forge's event bus implementation (net.minecraftforge.eventbus): listeners by priority, cancel-aware.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        long order;
        // either a static method (typed) ...
        final Class<?> type;
        final Method method;
        // ... or a consumer whose event type is unknown until it is called
        final Consumer<Event> consumer;
        final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Method method,
                 Consumer<Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.method = method;
            this.consumer = consumer;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private volatile List<Listener> sorted = List.of();
    private long counter;

    @Override
    public void register(Object target) {
        // Forge also accepts an instance and subscribes its non-static methods; this stub casts to
        // Class and skips non-static ones.
        Class<?> cls = (Class<?>) target;
        Method[] methods = cls.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], m, null));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Forge resolves the consumer's event type here; this stub leaves it unknown and lets post
        // learn it from failed casts.
        add(new Listener(priority, false, null, null, (Consumer<Event>) consumer));
    }

    private synchronized void add(Listener l) {
        l.order = counter++;
        listeners.add(l);
        List<Listener> copy = new ArrayList<>(listeners);
        copy.sort(Comparator.comparing((Listener x) -> x.priority).thenComparingLong(x -> x.order));
        sorted = List.copyOf(copy);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : sorted) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.consumer != null) {
                if (l.rejected.contains(event.getClass())) continue;
                try {
                    callConsumer(l.consumer, event);
                } catch (ClassCastException e) {
                    if (!castOfEventItself(e, l.consumer, event)) throw e;
                    l.rejected.add(event.getClass());
                }
            } else if (l.type.isInstance(event)) {
                invoke(l, event);
            }
        }
        return event.isCanceled();
    }

    // Kept as its own frame: the lambda's own cast frame is hidden from stack traces, so a cast that
    // failed on entry shows up with this method on top.
    private static void callConsumer(Consumer<Event> consumer, Event event) {
        consumer.accept(event);
    }

    /** True when the consumer did not take this event type (the cast at its entry failed), not a cast inside it. */
    private static boolean castOfEventItself(ClassCastException e, Consumer<Event> consumer, Event event) {
        String msg = e.getMessage();
        if (msg != null && !msg.contains(event.getClass().getName() + " cannot be cast")) return false;
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) return true;
        StackTraceElement top = trace[0];
        if (top.getClassName().equals(consumer.getClass().getName())) return true;
        return top.getClassName().equals(EventBus.class.getName()) && top.getMethodName().equals("callConsumer");
    }

    private static void invoke(Listener l, Event event) {
        try {
            // Forge hands a listener's exception to its exception handler before rethrowing; this
            // stub just rethrows the unwrapped cause.
            l.method.invoke(null, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
