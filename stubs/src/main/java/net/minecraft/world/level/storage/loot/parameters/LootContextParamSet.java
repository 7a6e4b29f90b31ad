// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet (1.20.1), written for this project: which context values a loot use must give.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> both = new java.util.HashSet<>(required);
        both.addAll(optional);
        this.all = Set.copyOf(both);
    }

    /** getRequired */
    public Set<LootContextParam<?>> m_81394_() {
        return required;
    }

    /** getAllowed */
    public Set<LootContextParam<?>> m_81401_() {
        return all;
    }
}
