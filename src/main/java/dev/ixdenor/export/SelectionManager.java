package dev.ixdenor.export;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/** Per-player selection corners, set by the wand and {@code /ixdenor pos1|pos2}. */
public final class SelectionManager {

    private static final Map<UUID, BlockPos> POS1 = new ConcurrentHashMap<>();
    private static final Map<UUID, BlockPos> POS2 = new ConcurrentHashMap<>();

    private SelectionManager() {}

    public static void setPos1(UUID player, BlockPos pos) {
        POS1.put(player, pos);
    }

    public static void setPos2(UUID player, BlockPos pos) {
        POS2.put(player, pos);
    }

    /** The box spanning both corners, or null until both are set. */
    @Nullable
    public static BoundingBox getBox(UUID player) {
        BlockPos a = POS1.get(player);
        BlockPos b = POS2.get(player);
        return a == null || b == null ? null : BoundingBox.fromCorners(a, b);
    }
}
