// Stand-in for Minecraft's chunk TicketType.
package net.minecraft.server.level;

/**
 * Bare markers, without Minecraft's comparators or timeouts.
 */
public final class TicketType<T> {
    public static final TicketType<Object> PLAYER = new TicketType<>();
    public static final TicketType<Object> POST_TELEPORT = new TicketType<>();
    public static final TicketType<Object> UNKNOWN = new TicketType<>();
    public static final TicketType<Object> PORTAL = new TicketType<>();
    public static final TicketType<Object> FORCED = new TicketType<>();
}
