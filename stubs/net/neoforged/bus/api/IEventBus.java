// Stand-in for NeoForge's IEventBus: listeners by event class, called on post.
package net.neoforged.bus.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class IEventBus {
    private record Listener<T>(Class<T> type, Consumer<T> consumer) {}

    private final List<Listener<?>> listeners = new CopyOnWriteArrayList<>();

    public <T extends Event> void addListener(Class<T> type, Consumer<T> consumer) {
        listeners.add(new Listener<>(type, consumer));
    }

    public <T extends Event> T post(T event) {
        for (Listener<?> l : listeners) {
            // Cancelling stops nothing here, while NeoForge by default skips listeners once an
            // event is cancelled.
            if (l.type().isInstance(event)) accept(l, event);
        }
        return event;
    }

    private static <T> void accept(Listener<T> listener, Object event) {
        listener.consumer().accept(listener.type().cast(event));
    }
}
