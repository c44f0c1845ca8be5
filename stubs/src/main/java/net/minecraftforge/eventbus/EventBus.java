// Stand-in for Forge's event bus implementation: listeners by event type, in priority order, with cancelation.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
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
    /** type == null: a lambda whose event type is found on first delivery (see deliver). */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call,
                            Set<Class<?>> refused, long order) {}

    private final List<Listener> listeners = new ArrayList<>();
    private long order;

    @Override
    public synchronized void register(Object target) {
        // Only static methods are taken, whatever the target; Forge registers an instance's
        // non-static methods when it is given an object rather than a Class.
        Class<?> cls = target instanceof Class<?> c ? c : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            }
            m.setAccessible(true);
            add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(null, e);
                } catch (java.lang.reflect.InvocationTargetException ex) {
                    throw new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // The event type is learned by trial at delivery, whereas Forge reads it from the lambda's
        // generic signature when the listener is added.
        add(EventPriority.NORMAL, false, null, (Consumer<Event>) consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type,
                                              Consumer<T> consumer) {
        add(priority, receiveCanceled, type, (Consumer<Event>) consumer);
    }

    private synchronized void add(EventPriority p, boolean rc, Class<?> type, Consumer<Event> call) {
        listeners.add(new Listener(p, rc, type, call, ConcurrentHashMap.newKeySet(), order++));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (l.type() != null && !l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            deliver(l, event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    /**
     * A lambda listener's event type is not declared, so it is offered each event: a ClassCastException raised by the
     * lambda's own entry cast means the event is not its type, which is remembered.
     */
    private static void deliver(Listener l, Event event) {
        if (l.type() != null) {
            l.call().accept(event);
            return;
        }
        if (l.refused().contains(event.getClass())) return;
        try {
            l.call().accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            // The lambda class's frame is hidden, so its cast shows up as thrown right here.
            if (st.length > 0 && (st[0].getClassName().contains("$$Lambda")
                    || st[0].getClassName().equals(EventBus.class.getName()))) {
                l.refused().add(event.getClass());
            } else {
                throw e;
            }
        }
    }
}
