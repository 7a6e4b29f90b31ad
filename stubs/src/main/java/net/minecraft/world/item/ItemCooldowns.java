// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns (1.20.1), written for this project: per-item use cooldowns counted in the owner's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, long[]> cooldowns = new HashMap<>();
    private int tickCount;

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    /** getCooldownPercent */
    public float m_41521_(Item item, float partialTick) {
        long[] span = cooldowns.get(item);
        if (span == null) return 0.0F;
        float total = span[1] - span[0];
        float left = span[1] - (tickCount + partialTick);
        // A zero or negative span gives 0 here; Minecraft divides anyway, so a negative span reads
        // as fully cooling down until the next tick removes it.
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    /** tick: advances the clock and forgets finished cooldowns. */
    public void m_41518_() {
        tickCount++;
        Iterator<Map.Entry<Item, long[]>> it = cooldowns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Item, long[]> entry = it.next();
            if (entry.getValue()[1] <= tickCount) {
                it.remove();
                onCooldownEnded(entry.getKey());
            }
        }
    }

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new long[] {tickCount, tickCount + ticks});
        onCooldownStarted(item, ticks);
    }

    /** removeCooldown */
    public void m_41527_(Item item) {
        if (cooldowns.remove(item) != null) onCooldownEnded(item);
    }

    /** onCooldownStarted */
    protected void onCooldownStarted(Item item, int ticks) {
    }

    /** onCooldownEnded */
    protected void onCooldownEnded(Item item) {
    }
}
