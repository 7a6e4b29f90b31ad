package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.AbilityDamage;
import com.welvatra.outbreakprotocol.implant.ImplantPassives;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * The body of an Overlord: bleeding immunity, the claw it fights with bare-handed, distance-based
 * ranged damage resistance, the way food works for it, its refusal of TACZ guns, and the flies and
 * smell that give it away to nearby players.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverlordBodyHandler {

    /** Namespace of the TACZ guns an Overlord cannot hold. */
    private static final String TACZ_NAMESPACE = "tacz";

    /** Ticks between checks of whether the Overlord's hands are holding a gun. */
    private static final int GUN_CHECK_INTERVAL = 10;
    /** Ticks between fly particle bursts. */
    private static final int FLY_INTERVAL = 6;
    /**
     * Both ranges are squared so they can be compared with squared distances: 8 blocks for flies,
     * 12 for smell. Viewers between 8 and 12 blocks get only the smell.
     */
    private static final double FLY_RANGE_SQ = 8.0D * 8.0D;
    private static final double SMELL_RANGE_SQ = 12.0D * 12.0D;
    /** Ticks between the smell messages a nearby player can receive. */
    private static final long SMELL_REPEAT_TICKS = 600L;

    /** Highest nutrition a meat can have and still count as raw flesh. */
    private static final int RAW_MEAT_MAX_NUTRITION = 4;
    /** Health raw flesh returns to an Overlord. */
    private static final float FEED_HEAL = 4.0F;

    /** Dark rust dust motes. */
    private static final ParticleOptions FLY =
            new DustParticleOptions(new Vector3f(0.12F, 0.09F, 0.05F), 0.5F);

    /** Game time each viewer last received the smell message. */
    private static final Map<UUID, Long> SMELL_SHOWN = new HashMap<>();

    private OverlordBodyHandler() {}

    // ------------------------------------------------------------ bleeding is impossible

    /** Overlords cannot receive the bleed effect. */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!OverlordService.isOverlord(player)) return;
        if (event.getEffectInstance().m_19544_() == ModEffects.BLEED.get()) {
            event.setResult(Event.Result.DENY);
        }
    }

    // ------------------------------------------------------------ damage: mitigation + the claw

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Zero or negative amounts skip both mitigation and the claw floor, so a zero-damage hit
        // is never raised to claw damage.
        if (event.getAmount() <= 0F) return;

        // Mitigation runs before the claw. When one Overlord claws another, the claw floor still
        // applies to the mitigated amount.
        if (event.getEntity() instanceof ServerPlayer victim && OverlordService.isActiveOverlord(victim)) {
            event.setAmount(mitigateRanged(victim, event.getSource(), event.getAmount()));
        }
        // The direct entity must be the attacker itself, meaning a melee hit rather than a
        // projectile. The main hand must also be empty, and a hit dealt inside an ability is no claw.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker
                && OverlordService.isActiveOverlord(attacker)
                && event.getSource().m_7640_() == attacker
                && attacker.m_21205_().m_41619_()
                && !AbilityDamage.active()) {
            clawHit(attacker, event);
        }
    }

    /**
     * Ranged damage gets no resistance at {@code near} blocks or closer and the full configured
     * resistance at {@code far} blocks or beyond, scaling linearly in between. Necrotic hide then
     * reduces what is left.
     */
    private static float mitigateRanged(ServerPlayer victim, DamageSource source, float amount) {
        if (!isRanged(source)) return amount;
        // Falls back to the direct entity when there is no causing one. With neither there is no
        // distance, so damage is unchanged.
        Entity shooter = source.m_7639_() != null ? source.m_7639_() : source.m_7640_();
        if (shooter == null) return amount;

        // While shielded, ranged damage is cut by the shield's resistance alone.
        if (OverlordPowers.isShielded(victim)) {
            // The shield replaces both distance and hide resistance; they do not stack with it.
            return (float) (amount * (1.0D - OverlordPowers.shieldResist()));
        }

        double near = OutbreakConfig.OVERLORD_RANGED_NEAR_BLOCKS.get();
        // far is forced at least one block past near, so the divisor below is always positive.
        double far = Math.max(near + 1.0D, OutbreakConfig.OVERLORD_RANGED_FAR_BLOCKS.get());
        double farResist = OutbreakConfig.OVERLORD_RANGED_FAR_RESIST.get();
        double distance = victim.m_20270_(shooter);

        // Example: near 4, far 20, farResist 0.6, hide 0.2, distance 12. Then progress is 0.5 and
        // resist 0.3, so a 10-damage hit becomes 10 × 0.7 × 0.8 = 5.6.
        double progress = distance <= near ? 0.0D
                : (distance >= far ? 1.0D : (distance - near) / (far - near));
        double resist = farResist * progress;
        return (float) (amount * (1.0D - resist) * (1.0D - OverlordPowers.hideResist(victim)));
    }

    private static boolean isRanged(DamageSource source) {
        // A hit counts as ranged in three cases: it has the projectile tag, its direct entity
        // differs from its causing entity, or its damage type is in the TACZ namespace.
        if (source.m_269533_(DamageTypeTags.f_268524_)) return true;
        Entity direct = source.m_7640_();
        if (direct != null && direct != source.m_7639_()) return true;
        ResourceLocation type = source.m_269150_().m_203543_()
                .map(ResourceKey::m_135782_).orElse(null);
        return type != null && TACZ_NAMESPACE.equals(type.m_135827_());
    }

    /**
     * A bare-handed hit is a claw: it deals at least the configured claw damage plus the attack bonus
     * to anything but a zombie, and has the configured chance to infect a survivor who is neither
     * infected nor immune.
     */
    private static void clawHit(ServerPlayer attacker, LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Zombies get neither the damage floor nor an infection roll.
        if (victim instanceof Zombie) return;

        float claw = (float) (OutbreakConfig.OVERLORD_CLAW_DAMAGE.get()
                + OutbreakConfig.OVERLORD_ATTACK_BONUS.get()) + ImplantPassives.clawBonus(attacker);
        // This is a floor, not a bonus. With claw 6 and bonus 2, a 5-damage hit becomes 8 while a
        // 10-damage hit stays 10.
        if (event.getAmount() < claw) event.setAmount(claw);

        if (!(victim instanceof ServerPlayer survivor)) return;
        // Survivors failing these checks, and other Overlords, are never rolled for infection.
        if (survivor.m_7500_() || survivor.m_5833_() || OverlordService.isOverlord(survivor)) return;

        IOutbreakPlayerData data = OutbreakPlayerData.get(survivor);
        if (data.isInfected() || data.hasImmunity()) return;

        if (survivor.m_217043_().m_188500_() < OutbreakConfig.OVERLORD_INFECTION_CHANCE.get()) {
            data.infect(OutbreakConfig.INFECTION_TOTAL_TICKS.get());
            // The sync follows infect() directly so the client shows the new infection state.
            ModNetworking.syncInfection(survivor);
            survivor.m_5661_(Component.m_237115_(
                            "message.fok_outbreak_protocol.carrion.clawed")
                    .m_130940_(ChatFormatting.DARK_RED), true);
            OutbreakProtocolMod.LOGGER.debug("Overlord {} infected {} with the claw",
                    attacker.m_36316_().getName(), survivor.m_36316_().getName());
        }
    }

    // ------------------------------------------------------------ feeding: raw meat is healing

    /**
     * Raw flesh (rotten flesh, or meat of low nutrition) heals the Overlord; any other food takes
     * half its nutrition back off the hunger bar.
     */
    @SubscribeEvent
    public static void onFinishEating(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!OverlordService.isActiveOverlord(player)) return;
        ItemStack stack = event.getItem();
        FoodProperties food = stack.m_41720_().getFoodProperties(stack, player);
        if (food == null) return;

        // Rotten flesh always counts as raw flesh. Other meat counts only at nutrition 4 or less,
        // and each such meal heals 4 health.
        boolean rawFlesh = stack.m_150930_(Items.f_42583_)
                || (food.m_38746_() && food.m_38744_() <= RAW_MEAT_MAX_NUTRITION);
        if (rawFlesh) {
            player.m_5634_(FEED_HEAL);
        } else {
            FoodData hunger = player.m_36324_();
            // Integer division rounds down, so nutrition 5 removes 2. The result is clamped so the
            // bar never goes below 0.
            hunger.m_38705_(Math.max(0, hunger.m_38702_() - food.m_38744_() / 2));
        }
    }

    // ------------------------------------------------------------ tacz refusal + flies

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The player tick fires in both START and END phases; handling only END processes each
        // tick once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!OverlordService.isActiveOverlord(player)) return;

        // Hands are checked every 10 ticks and flies every 6, so both run together every 30 ticks.
        if (player.f_19797_ % GUN_CHECK_INTERVAL == 0) {
            refuseGun(player, InteractionHand.MAIN_HAND);
            refuseGun(player, InteractionHand.OFF_HAND);
        }
        if (player.f_19797_ % FLY_INTERVAL == 0 && player.m_9236_() instanceof ServerLevel level) {
            flies(level, player);
        }
    }

    /** A TACZ item in the given hand is moved into the inventory, or dropped if it does not fit. */
    private static void refuseGun(ServerPlayer player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        if (id == null || !TACZ_NAMESPACE.equals(id.m_135827_())) return;

        // The hand holds a placeholder while the stack is inserted, so the stack cannot land back in
        // the held slot; the hand is emptied before anything is dropped.
        player.m_21008_(hand, new ItemStack(Items.f_42583_));
        boolean stored = player.m_150109_().m_36054_(held);
        player.m_21008_(hand, ItemStack.f_41583_);
        if (!stored) {
            player.m_36176_(held, false);
        }
        player.m_5661_(Component.m_237115_(
                        "message.fok_outbreak_protocol.carrion.no_guns")
                .m_130940_(ChatFormatting.GRAY), true);
    }

    /**
     * Players within {@code FLY_RANGE_SQ} see a fly particle around the Overlord; other non-Overlord
     * players within {@code SMELL_RANGE_SQ} get a smell message, at most once per
     * {@code SMELL_REPEAT_TICKS}.
     */
    private static void flies(ServerLevel level, ServerPlayer overlord) {
        long now = level.m_46467_();
        // The Overlord is among the viewers: it sees its own flies but is skipped for the smell
        // below.
        for (ServerPlayer viewer : level.m_6907_()) {
            double distanceSq = viewer.m_20280_(overlord);
            if (distanceSq > SMELL_RANGE_SQ) continue;

            if (distanceSq <= FLY_RANGE_SQ) {
                // The particle goes to this viewer only. For rolls between 0 and 1 it lands within
                // ±0.8 blocks horizontally and 0.6 to 2.0 blocks up.
                level.m_8624_(viewer, FLY, false,
                        overlord.m_20185_() + (level.f_46441_.m_188500_() - 0.5D) * 1.6D,
                        overlord.m_20186_() + 0.6D + level.f_46441_.m_188500_() * 1.4D,
                        overlord.m_20189_() + (level.f_46441_.m_188500_() - 0.5D) * 1.6D,
                        1, 0.0D, 0.0D, 0.0D, 0.0D);
            }

            // Overlords themselves never get the smell message.
            if (viewer == overlord || OverlordService.isOverlord(viewer)) continue;
            // The timestamp map is keyed by viewer, not by Overlord. A viewer near several
            // Overlords still gets at most one message per 600 ticks.
            Long shown = SMELL_SHOWN.get(viewer.m_20148_());
            if (shown != null && now - shown < SMELL_REPEAT_TICKS) continue;
            SMELL_SHOWN.put(viewer.m_20148_(), now);
            viewer.m_5661_(Component.m_237115_(
                            "message.fok_outbreak_protocol.carrion.smell")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
        }
    }

    /** True when {@code stack} holds the Carrion Culture item. */
    public static boolean isCulture(ItemStack stack) {
        return stack.m_150930_(SurvivalItems.CARRION_CULTURE.get());
    }
}
