/*
 * Links the player's accessory slots to Legendary Survival Overhaul's temperature system through
 * Forge events on the server. On every tenth end-of-tick for a server player, it resyncs the slot
 * contents to the client when their hash changed and sums each worn item's temperature data, which
 * it fetches reflectively from LSO. Only when those totals differ from the last ones applied does
 * it rewrite one fixed-UUID addition modifier on each of five LSO attributes. APPLIED and SYNCED
 * hold that last state per player UUID and are cleared on logout and clone (SYNCED also on
 * dimension change), so the next check reapplies or resends. A separate handler denies LSO's
 * thirst effect while a water purifier is worn.
 */
package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.accessory.AccessorySlots;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.ModCapabilities;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Legendary Survival Overhaul hookup for the accessory slots, using reflection for LSO's item data.
 * Every few ticks the combined temperature/resistance values of all worn accessories are applied as
 * addition modifiers on LSO's attributes, and the thirst effect is denied while a water purifier is worn.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LsoAccessoryCompat {

    /**
     * Checks run when the player's f_19797_ counter is a multiple of this value.
     */
    private static final int CHECK_INTERVAL_TICKS = 10;
    /**
     * One name is shared by all five modifiers; they are told apart by their UUIDs, not by this
     * name.
     */
    private static final String MODIFIER_NAME = "fok_outbreak_protocol.accessory";

    /**
     * Resolved lazily by name in lookup, so the class is first loaded on the first check that
     * finds a non-empty slot.
     */
    private static final String DATA_MANAGER_CLASS =
            "sfiomn.legendarysurvivaloverhaul.api.data.manager.TemperatureDataManager";

    // LSO registry ids; item data fields read: temperature (warm > 0, cool < 0),
    // heatResistance / coldResistance / thermalResistance.
    private static final ResourceLocation THIRST_EFFECT = lso("thirst");
    private static final ResourceLocation WATER_PURIFIER = lso("water_purifier");
    /**
     * Heating and cooling are separate attributes, so positive and negative temperature totals are
     * applied independently.
     */
    private static final ResourceLocation HEATING_TEMPERATURE = lso("heating_temperature");
    private static final ResourceLocation COOLING_TEMPERATURE = lso("cooling_temperature");
    private static final ResourceLocation HEAT_RESISTANCE = lso("heat_resistance");
    private static final ResourceLocation COLD_RESISTANCE = lso("cold_resistance");
    private static final ResourceLocation THERMAL_RESISTANCE = lso("thermal_resistance");

    // Fixed per-attribute UUIDs — the old modifier is removed before re-adding, so re-applying
    // never accumulates duplicate modifiers.
    private static final UUID HEATING_UUID = UUID.fromString("5d0e7a10-93c1-4b7e-a3f2-1c6b8e2f0a01");
    private static final UUID COOLING_UUID = UUID.fromString("5d0e7a10-93c1-4b7e-a3f2-1c6b8e2f0a02");
    private static final UUID HEAT_RESISTANCE_UUID = UUID.fromString("5d0e7a10-93c1-4b7e-a3f2-1c6b8e2f0a03");
    private static final UUID COLD_RESISTANCE_UUID = UUID.fromString("5d0e7a10-93c1-4b7e-a3f2-1c6b8e2f0a04");
    private static final UUID THERMAL_RESISTANCE_UUID = UUID.fromString("5d0e7a10-93c1-4b7e-a3f2-1c6b8e2f0a05");

    /** Last combined totals applied per player — modifiers are only re-applied when the totals change. */
    private static final Map<UUID, Totals> APPLIED = new ConcurrentHashMap<>();
    /** Last accessory-loadout hash synced to each player's client — resync only on change. */
    private static final Map<UUID, Integer> SYNCED = new ConcurrentHashMap<>();

    // TemperatureDataManager.getItem, looked up reflectively once.
    private static Method getItemMethod;
    /**
     * Once set, lookup returns null for every item for the rest of the session; nothing resets it.
     */
    private static boolean reflectionFailed;

    private LsoAccessoryCompat() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at END and only for server players, so client copies never touch
        // modifiers or networking.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Cheap checks come first; with accessory slots disabled, both the sync and the modifier
        // work are skipped.
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0 || !AccessorySlots.isEnabled()) {
            return;
        }

        ItemStackHandler accessories = player.getCapability(ModCapabilities.OUTBREAK_PLAYER_DATA)
                .map(IOutbreakPlayerData::getAccessories).orElse(null);
        // Players without the capability are skipped entirely, leaving APPLIED and SYNCED
        // untouched.
        if (accessories == null) {
            return;
        }

        // The sync runs before the totals comparison, so a loadout swap that keeps the same totals
        // still reaches the client.
        syncToClientIfChanged(player, accessories);

        Totals totals = sumAccessories(accessories);
        Totals previous = APPLIED.get(player.m_20148_());
        // Records compare component by component, so a change in any one of the five sums triggers
        // a full reapply; a missing previous entry never matches, so a player's first check always
        // applies.
        if (totals.equals(previous)) {
            return; // applied modifiers already match — nothing to do this cycle
        }

        // All five are rewritten even when only one changed; a zero total clears its modifier.
        apply(player, HEATING_TEMPERATURE, HEATING_UUID, totals.heating());
        apply(player, COOLING_TEMPERATURE, COOLING_UUID, totals.cooling());
        apply(player, HEAT_RESISTANCE, HEAT_RESISTANCE_UUID, totals.heatResistance());
        apply(player, COLD_RESISTANCE, COLD_RESISTANCE_UUID, totals.coldResistance());
        apply(player, THERMAL_RESISTANCE, THERMAL_RESISTANCE_UUID, totals.thermalResistance());
        // Recorded after apply even when an attribute was unregistered and skipped, so that
        // attribute is retried only once the totals change or the entry is cleared.
        APPLIED.put(player.m_20148_(), totals);
    }

    /** Cancels the thirst effect at source while a water purifier is worn. */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (event.getEntity().m_9236_().m_5776_() || !(event.getEntity() instanceof Player player)
                || !AccessorySlots.isEnabled()) {
            return;
        }
        // Resolved from the registry on every event; null means the effect is not registered and
        // nothing is denied, and the check below compares the effect by identity.
        MobEffect thirst = ForgeRegistries.MOB_EFFECTS.getValue(THIRST_EFFECT);
        if (thirst == null || event.getEffectInstance().m_19544_() != thirst) {
            return;
        }
        Item purifier = ForgeRegistries.ITEMS.getValue(WATER_PURIFIER);
        if (purifier != null && AccessorySlots.isWorn(player, purifier)) {
            // DENY on the Applicable event keeps the effect from being added at all, instead of
            // removing it afterwards.
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Hashes the current accessory loadout and resyncs it to the client only when the hash changed.
     */
    private static void syncToClientIfChanged(ServerPlayer player, ItemStackHandler accessories) {
        // Same scheme as List.hashCode: each slot folds in as 31 * hash + element, with an empty
        // slot counting 0, so two empty slots give 31 * (31 * 1 + 0) + 0 = 961; non-empty slots
        // hash their m_41720_ and m_41783_ values together.
        int hash = 1;
        for (int i = 0; i < accessories.getSlots(); i++) {
            ItemStack stack = accessories.getStackInSlot(i);
            hash = 31 * hash + (stack.m_41619_() ? 0 : Objects.hash(stack.m_41720_(), stack.m_41783_()));
        }
        // put returns the old hash in the same step, so the new hash is stored whether or not a
        // sync follows.
        Integer previous = SYNCED.put(player.m_20148_(), hash);
        // previous is unboxed for the comparison with the int hash; null means the player has no
        // record yet, as after login, clone or a dimension change.
        if (previous == null || previous != hash) {
            ModNetworking.syncAccessories(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping both entries keeps the maps from holding departed players and forces a full
        // reapply and resync if they return.
        APPLIED.remove(event.getEntity().m_20148_());
        SYNCED.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Fresh entity after death/respawn has no modifiers yet — re-apply on the next check.
        APPLIED.remove(event.getEntity().m_20148_());
        // The new entity's client also needs the loadout pushed again.
        SYNCED.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Push the loadout to the client again after a dimension change.
        SYNCED.remove(event.getEntity().m_20148_());
    }

    private static Totals sumAccessories(ItemStackHandler accessories) {
        float heating = 0f;
        float cooling = 0f;
        float heatResistance = 0f;
        float coldResistance = 0f;
        float thermalResistance = 0f;
        for (int i = 0; i < accessories.getSlots(); i++) {
            ItemStack stack = accessories.getStackInSlot(i);
            if (stack.m_41619_()) {
                continue;
            }
            // Data is keyed by the item's registry id; items with no LSO data (null) contribute
            // nothing.
            Object data = lookup(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            if (data == null) {
                continue;
            }
            float temperature = readFloat(data, "temperature");
            // Positive and negative temperatures accumulate separately instead of netting out:
            // items at 2 and -3 give heating 2 and cooling -3, not a single -1.
            heating += Math.max(temperature, 0f);
            cooling += Math.min(temperature, 0f);
            // Resistances add up across all slots with no cap.
            heatResistance += readFloat(data, "heatResistance");
            coldResistance += readFloat(data, "coldResistance");
            thermalResistance += readFloat(data, "thermalResistance");
        }
        return new Totals(heating, cooling, heatResistance, coldResistance, thermalResistance);
    }

    private static Object lookup(ResourceLocation itemId) {
        if (reflectionFailed || itemId == null) {
            return null;
        }
        try {
            // The Method is resolved once and reused; a failure at any stage, including an
            // exception thrown inside getItem or a missing class (LinkageError), disables lookups
            // for good through reflectionFailed.
            if (getItemMethod == null) {
                Class<?> dataManager = Class.forName(DATA_MANAGER_CLASS);
                getItemMethod = dataManager.getMethod("getItem", ResourceLocation.class);
            }
            return getItemMethod.invoke(null, itemId);
        } catch (ReflectiveOperationException | LinkageError error) {
            reflectionFailed = true;
            OutbreakProtocolMod.LOGGER.warn("LSO temperature item data unavailable — accessory effects disabled", error);
            return null;
        }
    }

    private static float readFloat(Object data, String field) {
        try {
            // getField sees only public fields, inherited ones included; a missing field reads as
            // 0, so data without that field adds nothing to its sum.
            return data.getClass().getField(field).getFloat(data);
        } catch (ReflectiveOperationException e) {
            return 0f;
        }
    }

    private static void apply(ServerPlayer player, ResourceLocation attributeId, UUID uuid, float amount) {
        // An unregistered attribute (null) leaves nothing to change for this id.
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeId);
        if (attribute == null) {
            return; // attribute not registered (LSO absent) — skip
        }
        // Null when the player has no instance of this attribute, in which case the modifier is
        // skipped too.
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        // Removing by the fixed UUID first means the add never meets a modifier with the same
        // UUID, and the old amount is fully replaced.
        instance.m_22120_(uuid);
        // A zero sum leaves the attribute with no modifier from this code at all.
        if (amount != 0f) {
            instance.m_22118_(new AttributeModifier(uuid, MODIFIER_NAME, amount,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    private static ResourceLocation lso(String path) {
        // Every LSO id in this class shares this namespace.
        return new ResourceLocation("legendarysurvivaloverhaul", path);
    }

    /** heating/cooling are the summed temperature contributions (cooling ≤ 0); the rest are summed resistances. */
    private record Totals(float heating, float cooling, float heatResistance, float coldResistance,
                          float thermalResistance) {
        private static final Totals ZERO = new Totals(0f, 0f, 0f, 0f, 0f);
    }
}
