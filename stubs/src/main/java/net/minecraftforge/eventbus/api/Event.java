// Stand-in for Forge's net.minecraftforge.eventbus.api.Event (Forge 47), written for this project:
// base of every event; cancellation (for @Cancelable events) and a result (for @HasResult events).
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Keeps an event's cancel flag, result and phase.
 */
public class Event {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HasResult {}

    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;
    private EventPriority phase;

    public Event() {}

    public boolean isCancelable() {
        return hasAnnotation(getClass(), Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: "
                    + getClass().getCanonicalName());
        }
        canceled = cancel;
    }

    public boolean hasResult() {
        return hasAnnotation(getClass(), HasResult.class);
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    public EventPriority getPhase() {
        return phase;
    }

    /**
     * Forge throws on null or on a phase not after the current one; this stub accepts any value.
     */
    public void setPhase(EventPriority value) {
        phase = value;
    }

    private static boolean hasAnnotation(Class<?> c, Class<? extends java.lang.annotation.Annotation> a) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            if (k.isAnnotationPresent(a)) {
                return true;
            }
        }
        return false;
    }
}
