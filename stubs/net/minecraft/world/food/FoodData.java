// Stand-in for Minecraft's FoodData.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("foodLevel", foodLevel);
        tag.putFloat("foodSaturationLevel", saturationLevel);
        tag.putFloat("foodExhaustionLevel", exhaustionLevel);
    }

    /**
     * Reads all three keys unconditionally, while Minecraft skips them when foodLevel is absent.
     */
    public void readAdditionalSaveData(CompoundTag tag) {
        foodLevel = tag.getInt("foodLevel");
        saturationLevel = tag.getFloat("foodSaturationLevel");
        exhaustionLevel = tag.getFloat("foodExhaustionLevel");
    }
}
