// Stand-in for NeoForge's EntityTravelToDimensionEvent, posted before an entity changes
// dimension; cancelling it keeps the entity where it is.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class EntityTravelToDimensionEvent extends Event {
    private final Entity entity;
    private boolean canceled;

    /**
     * Unlike NeoForge's event, this one carries no target dimension.
     */
    public EntityTravelToDimensionEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
