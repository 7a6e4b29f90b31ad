// Stand-in for Forge's net.minecraftforge.eventbus.EventBus (Forge 47), written for this project: an in-memory bus;
// @SubscribeEvent scanning, lambdas (type learnt by trying), posting by class hierarchy, priority and cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IGenericEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Keeps every listener in one list and, for each posted event class, a cached list of candidates
 * sorted by priority and then by registration order; each registration or unregistration clears
 * that cache. post skips listeners whose type, generic filter or cancellation setting does not
 * fit, sets the event's phase to each listener's priority before calling it, and returns whether
 * the event ended cancelled. While shut down, post returns false without calling anyone.
 */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, List<Listener>> cache = new ConcurrentHashMap<>();
    private long order;
    private boolean shutdown;

    public EventBus(String name) {
        this.name = name;
    }

    public EventBus() {
        this("bus");
    }

    public String getName() {
        return name;
    }

    /** One registered listener. type == null means a lambda whose event type is learnt by trying it. */
    private final class Listener {
        final Object owner;
        final Class<?> type;
        final Type genericFilter;
        final EventPriority priority;
        final boolean receiveCanceled;
        final long seq;
        final Consumer<Event> call;
        final Object lambda;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(Object owner, Class<?> type, Type genericFilter, EventPriority priority, boolean receiveCanceled,
                Consumer<Event> call, Object lambda) {
            this.owner = owner;
            this.type = type;
            this.genericFilter = genericFilter;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.call = call;
            this.lambda = lambda;
            synchronized (EventBus.this) {
                this.seq = order++;
            }
        }

        boolean matches(Event event) {
            if (type != null && !type.isInstance(event)) {
                return false;
            }
            if (genericFilter != null) {
                if (!(event instanceof IGenericEvent<?> generic) || !genericFilter.equals(generic.getGenericType())) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
                // As Forge's bus: only public methods are listeners (static ones for a class, instance ones for an object).
                if (ann == null || !Modifier.isPublic(m.getModifiers()) || Modifier.isStatic(m.getModifiers()) != statics) {
                    continue;
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event argument");
                }
                if (!seen.add(m.getName() + java.util.Arrays.toString(m.getParameterTypes()))) {
                    continue;
                }
                m.setAccessible(true);
                Class<?> eventType = m.getParameterTypes()[0];
                Type filter = null;
                Type param = m.getGenericParameterTypes()[0];
                if (param instanceof ParameterizedType pt && IGenericEvent.class.isAssignableFrom(eventType)) {
                    filter = genericArg(pt.getActualTypeArguments()[0]);
                }
                Object receiver = statics ? null : target;
                add(new Listener(target, eventType, filter, ann.priority(), ann.receiveCanceled(), e -> invoke(m, receiver, e), null));
            }
            if (statics) {
                break;
            }
        }
    }

    private static Type genericArg(Type arg) {
        if (arg instanceof WildcardType) {
            return null;
        }
        if (arg instanceof ParameterizedType pt) {
            return pt.getRawType();
        }
        return arg;
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void add(Listener l) {
        listeners.add(l);
        cache.clear();
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        add(new Listener(consumer, null, null, priority, receiveCancelled, e -> ((Consumer<Event>) consumer).accept(e), consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        add(new Listener(consumer, eventType, null, priority, receiveCancelled, e -> consumer.accept((T) e), null));
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        addGenericListener(genericClassFilter, EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter,
            EventPriority priority, Consumer<T> consumer) {
        Consumer<Object> raw = (Consumer<Object>) (Consumer<?>) consumer;
        add(new Listener(consumer, null, genericClassFilter, priority, false, raw::accept, consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter,
            EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(consumer, eventType, genericClassFilter, priority, receiveCancelled, e -> consumer.accept((T) e), null));
    }

    @Override
    public void unregister(Object object) {
        listeners.removeIf(l -> l.owner == object);
        cache.clear();
    }

    private List<Listener> listenersFor(Class<?> eventClass) {
        return cache.computeIfAbsent(eventClass, c -> {
            List<Listener> out = new ArrayList<>();
            for (Listener l : listeners) {
                if (l.type == null || l.type.isAssignableFrom(c)) {
                    out.add(l);
                }
            }
            out.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingLong(l -> l.seq));
            return out;
        });
    }

    @Override
    public boolean post(Event event) {
        if (shutdown) {
            return false;
        }
        for (Listener l : listenersFor(event.getClass())) {
            if (!l.matches(event)) {
                continue;
            }
            if (event.isCancelable() && event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            event.setPhase(l.priority);
            // Forge works out a lambda's event type from its generic signature when the lambda is
            // added. This stub has no type for lambdas and learns it for each event class by
            // calling them: a ClassCastException thrown by the lambda's own cast marks that class
            // as not accepted, and the answer is cached in accepts.
            if (l.type == null) {
                callUntyped(l, event);
            } else {
                l.call.accept(event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** A lambda of unknown event type: call it; a ClassCastException raised by the lambda's own cast means "not mine". */
    private void callUntyped(Listener l, Event event) {
        Boolean known = l.accepts.get(event.getClass());
        if (Boolean.FALSE.equals(known)) {
            return;
        }
        if (Boolean.TRUE.equals(known)) {
            l.call.accept(event);
            return;
        }
        try {
            l.call.accept(event);
            l.accepts.put(event.getClass(), true);
        } catch (ClassCastException ex) {
            if (thrownByLambdaCast(ex, l.lambda)) {
                l.accepts.put(event.getClass(), false);
            } else {
                l.accepts.put(event.getClass(), true);
                throw ex;
            }
        }
    }

    private static boolean thrownByLambdaCast(ClassCastException ex, Object lambda) {
        StackTraceElement[] trace = ex.getStackTrace();
        if (trace.length == 0) {
            return true;
        }
        String top = trace[0].getClassName();
        // Lambda classes are hidden frames; then the top frame is our own call site.
        return top.equals(lambda.getClass().getName()) || top.contains("$$Lambda") || top.startsWith(EventBus.class.getName());
    }

    @Override
    public void start() {
        shutdown = false;
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }
}
