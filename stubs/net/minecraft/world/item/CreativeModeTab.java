// Stand-in for Minecraft's CreativeModeTab: its display items come from its generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class CreativeModeTab {
    private final Builder builder;

    private CreativeModeTab(Builder builder) {
        this.builder = builder;
    }

    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        // Runs the generator on every call with null parameters, while Minecraft returns the items
        // filled in by buildContents.
        builder.generator.accept(null, item -> items.add(new ItemStack(item)));
        return items;
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void accept(Item item);
    }

    public record ItemDisplayParameters() {
    }

    public static final class Builder {
        private DisplayItemsGenerator generator = (parameters, output) -> {};

        /**
         * The title and the icon are dropped.
         */
        public Builder title(Component title) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
