// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (1.20.1), written for this project: the vanilla loot parameter sets.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/**
 * Only five loot parameter sets exist here, with no lookup by name; vanilla also defines others,
 * such as FISHING and GIFT, and a registry keyed by id.
 */
public final class LootContextParamSets {
    public static final LootContextParamSet EMPTY = new LootContextParamSet(Set.of(), Set.of());
    public static final LootContextParamSet CHEST = new LootContextParamSet(Set.of(LootContextParams.f_81460_),
            Set.of(LootContextParams.f_81455_));
    public static final LootContextParamSet ENTITY = new LootContextParamSet(
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81460_, LootContextParams.f_81457_),
            Set.of(LootContextParams.f_81458_, LootContextParams.f_81459_, LootContextParams.f_81456_));
    public static final LootContextParamSet BLOCK = new LootContextParamSet(
            Set.of(LootContextParams.f_81461_, LootContextParams.f_81460_, LootContextParams.f_81463_),
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81462_, LootContextParams.f_81464_));
    public static final LootContextParamSet ALL_PARAMS = new LootContextParamSet(Set.of(), Set.of(
            LootContextParams.f_81455_, LootContextParams.f_81456_, LootContextParams.f_81457_, LootContextParams.f_81458_,
            LootContextParams.f_81459_, LootContextParams.f_81460_, LootContextParams.f_81461_, LootContextParams.f_81462_,
            LootContextParams.f_81463_, LootContextParams.f_81464_));

    private LootContextParamSets() {
    }
}
