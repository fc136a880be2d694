// Stand-in for Minecraft's entity-motion packet.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps no entity id, unlike Minecraft's packet.
 */
public record ClientboundSetEntityMotionPacket(Vec3 motion) {
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getDeltaMovement());
    }
}
