// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem (Forge 47), written for this project: a spawn egg
// whose entity type is supplied lazily (so it can name a type registered after the item).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import org.jetbrains.annotations.Nullable;

public class ForgeSpawnEggItem extends SpawnEggItem {
    private static final List<ForgeSpawnEggItem> MOD_EGGS = new ArrayList<>();

    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
            Item.Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
        synchronized (MOD_EGGS) {
            MOD_EGGS.add(this);
        }
    }

    @Override
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        EntityType<?> fromTag = super.m_43228_(tag);
        return fromTag != null ? fromTag : typeSupplier.get();
    }

    @Nullable
    public static SpawnEggItem fromEntityType(@Nullable EntityType<?> type) {
        synchronized (MOD_EGGS) {
            // Calls each egg's supplier on every lookup, whereas Forge answers from a map from
            // entity type to egg that it fills once during common setup.
            for (ForgeSpawnEggItem egg : MOD_EGGS) {
                if (egg.typeSupplier.get() == type) {
                    return egg;
                }
            }
        }
        return null;
    }
}
