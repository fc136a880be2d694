// Stand-in for Architectury's EventResult.
package dev.architectury.event;

/**
 * This stub lacks Architectury's interruptTrue and interruptDefault results.
 */
public final class EventResult {
    private static final EventResult PASS = new EventResult(false);
    private static final EventResult INTERRUPT_FALSE = new EventResult(true);
    private final boolean interrupt;

    private EventResult(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public static EventResult pass() {
        return PASS;
    }

    public static EventResult interruptFalse() {
        return INTERRUPT_FALSE;
    }

    public boolean interruptsFurtherEvaluation() {
        return interrupt;
    }
}
