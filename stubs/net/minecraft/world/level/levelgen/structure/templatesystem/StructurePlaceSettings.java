// Stand-in for Minecraft's StructurePlaceSettings (no rotation or mirror here).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
