/*
 * The NeoForge entry point runs common setup and registers a listener that cancels a dimension
 * change whenever Isolation.blockDimensionLeave says so. It then runs client setup only on the
 * client side.
 */
package dev.ixdenor.neoforge;

import dev.ixdenor.IxdeNor;
import dev.ixdenor.client.IxdeNorClient;
import dev.ixdenor.isolation.Isolation;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

@Mod(IxdeNor.MOD_ID)
public final class IxdeNorNeoForge {
    public IxdeNorNeoForge(Dist dist) {
        IxdeNor.init();
        // This fires for every entity, not only players.
        NeoForge.EVENT_BUS.addListener(EntityTravelToDimensionEvent.class, event -> {
            if (Isolation.blockDimensionLeave(event.getEntity())) {
                event.setCanceled(true);
            }
        });
        if (dist.isClient()) {
            IxdeNorClient.init();
        }
    }
}
