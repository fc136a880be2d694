// Stand-in for NeoForge's EntityTravelToDimensionEvent, posted before an entity changes
// dimension; cancelling it keeps the entity where it is.
package net.neoforged.neoforge.event.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class EntityTravelToDimensionEvent extends Event {
    private final Entity entity;
    private final ResourceKey<Level> dimension;
    private boolean canceled;

    public EntityTravelToDimensionEvent(Entity entity, ResourceKey<Level> dimension) {
        this.entity = entity;
        this.dimension = dimension;
    }

    public Entity getEntity() {
        return entity;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
