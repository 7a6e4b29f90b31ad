/*
 * Registers the operator-only /outbreak command tree when Forge fires its command-registration
 * event, and sends each subcommand to a static handler in this class. Those handlers read or
 * change state that lives elsewhere: the carrion round's server-wide saved data, the director's
 * per-player saved state, and config values that some handlers set and save at once. Director
 * handlers act on the caller's own cluster, so they fetch the caller through requirePlayer and
 * stop when the source is not a player. Carrion handlers mostly work on server-wide data and check
 * round rules before calling the services: one overlord at a time, no overlord while PvE is on,
 * and a zed cap that also counts queued spawns. Every handler returns 1 when it acts or reports
 * and 0 when it refuses, and it sends the reason as an error message.
 */
package com.welvatra.outbreakprotocol.command;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.CarrionBanner;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CrystalService;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.carrion.PveService;
import com.welvatra.outbreakprotocol.carrion.RoundService;
import com.welvatra.outbreakprotocol.carrion.WorldInfection;
import com.welvatra.outbreakprotocol.carrion.WyrmService;
import com.welvatra.outbreakprotocol.carrion.ZedLair;
import com.welvatra.outbreakprotocol.carrion.ZedPlacement;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.carrion.ZedVariant;
import com.welvatra.outbreakprotocol.compat.HunterCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorCluster;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.director.DirectorPhase;
import com.welvatra.outbreakprotocol.director.DirectorSavedData;
import com.welvatra.outbreakprotocol.director.TensionMeter;
import com.welvatra.outbreakprotocol.director.spend.SpendLadder;
import com.welvatra.outbreakprotocol.event.WoundHandler;
import com.welvatra.outbreakprotocol.horde.HordeEvent;
import com.welvatra.outbreakprotocol.infection.ArmorMitigation;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.special.SpecialRegistry;
import com.welvatra.outbreakprotocol.special.SpecialType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code /outbreak} command tree for operators (permission level 2): director, carrion,
 * infection, realism and wound tools.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FokOutbreakCommands {

    /**
     * Static holder only; nothing creates an instance.
     */
    private FokOutbreakCommands() {
    }

    /**
     * The annotation subscribes this on the Forge bus, so the whole tree is rebuilt each time the
     * server asks for commands to be registered.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The permission check sits on the root literal, so every branch below it inherits it.
        // Brigadier enforces the argument ranges before any handler runs: budget 0 to 2000, horde
        // size 1 to 100, wound ticks 1 to 240000. A bare "director horde" passes 0 as the size,
        // and forceHorde decides what that means. "infection set <percent>" and "carrion infection
        // <percent>" both reach carrionInfection. A bare "wound" reads the config bleed duration
        // each time it runs, not once at registration.
        event.getDispatcher().register(Commands.m_82127_("outbreak")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("director")
                        .then(Commands.m_82127_("status")
                                .executes(FokOutbreakCommands::status))
                        .then(Commands.m_82127_("tension")
                                .executes(FokOutbreakCommands::tension))
                        .then(phaseCommand())
                        .then(Commands.m_82127_("budget")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0, 2000.0))
                                        .executes(FokOutbreakCommands::setBudget)))
                        .then(Commands.m_82127_("horde")
                                .executes(context -> forceHorde(context, 0))
                                .then(Commands.m_82129_("size", IntegerArgumentType.integer(1, 100))
                                        .executes(context -> forceHorde(context,
                                                IntegerArgumentType.getInteger(context, "size")))))
                        .then(specialCommand())
                        .then(Commands.m_82127_("specials")
                                .executes(FokOutbreakCommands::specials))
                        .then(Commands.m_82127_("reset")
                                .executes(FokOutbreakCommands::reset)))
                .then(Commands.m_82127_("realism")
                        .executes(FokOutbreakCommands::realism))
                .then(carrionCommand())
                .then(Commands.m_82127_("infection")
                        .executes(FokOutbreakCommands::infectionStatus)
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0, 100))
                                        .executes(context -> carrionInfection(context,
                                                DoubleArgumentType.getDouble(context, "percent"))))))
                .then(Commands.m_82127_("wound")
                        .executes(context -> wound(context,
                                OutbreakConfig.BLEED_DURATION_TICKS.get()))
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 240000))
                                .executes(context -> wound(context,
                                        IntegerArgumentType.getInteger(context, "ticks"))))));
    }

    /** Open a test wound of the given length — the whole wound flow, no combat needed. */
    private static int wound(CommandContext<CommandSourceStack> context, int ticks) {
        // A null player means the source is not a player, such as the console. Such a source gets
        // the requires_player error and a result of 0, the same rule requirePlayer applies to the
        // director commands.
        ServerPlayer player = context.getSource().m_230896_();
        if (player == null) {
            context.getSource().m_81352_(Component.m_237115_("message.fok_outbreak_protocol.command.requires_player"));
            return 0;
        }
        // WoundHandler runs the whole wound flow. The confirmation echoes the requested tick
        // count, not a value read back from the wound.
        WoundHandler.open(player, ticks);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.wound.opened", ticks, player.m_36316_().getName()), true);
        return 1;
    }

    /** Shows the realism mode and, when it is on, the caller's armour mitigation. */
    private static int realism(CommandContext<CommandSourceStack> context) {
        // The flag is read once, so the on/off line and the armour block below agree even if the
        // config changes during the call.
        boolean on = OutbreakConfig.realism();
        context.getSource().m_288197_(() -> Component.m_237115_(on
                ? "message.fok_outbreak_protocol.command.realism.on"
                : "message.fok_outbreak_protocol.command.realism.off").m_130940_(on ? ChatFormatting.GOLD : ChatFormatting.GRAY), false);
        // The explanation line is sent whether realism is on or off.
        context.getSource().m_288197_(() -> Component.m_237115_(
                "message.fok_outbreak_protocol.command.realism.how").m_130940_(ChatFormatting.GRAY), false);
        // The armour breakdown needs both realism on and a player caller. A console caller gets
        // only the two lines above and still returns 1.
        ServerPlayer player = context.getSource().m_230896_();
        if (on && player != null) {
            // The attribute values are rounded to whole numbers for display. For example, 19.6
            // armour shows as 20 and 2.4 toughness as 2.
            int armor = (int) Math.round(player.m_21133_(Attributes.f_22284_));
            int toughness = (int) Math.round(player.m_21133_(Attributes.f_22285_));
            // The reductions are scaled by 100 and rounded for display as percentages. For
            // example, 0.375 gives Math.round(37.5) = 38.
            long infection = Math.round(ArmorMitigation.infectionReduction(player) * 100);
            long bleed = Math.round(ArmorMitigation.bleedReduction(player) * 100);
            context.getSource().m_288197_(() -> Component.m_237110_(
                    "message.fok_outbreak_protocol.command.realism.armor", armor, toughness, infection, bleed)
                    .m_130940_(ChatFormatting.AQUA), false);
        }
        return 1;
    }

    /** The {@code /outbreak carrion} subtree. */
    private static LiteralArgumentBuilder<CommandSourceStack> carrionCommand() {
        // Builds the carrion branch. "cure" with no target acts on the recorded overlord, even one
        // who is offline. "cure <player>" and "clear <player>" both go straight to carrionClear.
        // Give counts are capped at 64 for culture and concentrate and at 16 for serum. "spawnzed"
        // takes a random variant itself, and its orderly and sower children fix the variant. Each
        // of those three nodes gets the same here/at forms. A bare "lair" builds at the block
        // under the caller's position.
        return Commands.m_82127_("carrion")
                .then(Commands.m_82127_("status")
                        .executes(FokOutbreakCommands::carrionStatus))
                .then(Commands.m_82127_("enable")
                        .executes(context -> carrionSetEnabled(context, true)))
                .then(Commands.m_82127_("disable")
                        .executes(context -> carrionSetEnabled(context, false)))
                .then(Commands.m_82127_("patientzero")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> carrionPatientZero(context,
                                        EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("cure")
                        .executes(FokOutbreakCommands::carrionCureCurrent)
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> carrionClear(context,
                                        EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82127_("overlord")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(context -> carrionSetOverlord(context,
                                                EntityArgument.m_91474_(context, "player"))))))
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> carrionClear(context,
                                        EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("give")
                        .then(Commands.m_82127_("culture")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64))
                                                .executes(context -> carrionGive(context,
                                                        EntityArgument.m_91474_(context, "player"),
                                                        IntegerArgumentType.getInteger(context, "count"),
                                                        SurvivalItems.CARRION_CULTURE.get())))))
                        .then(Commands.m_82127_("concentrate")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64))
                                                .executes(context -> carrionGive(context,
                                                        EntityArgument.m_91474_(context, "player"),
                                                        IntegerArgumentType.getInteger(context, "count"),
                                                        SurvivalItems.CARRION_CONCENTRATE.get())))))
                        .then(Commands.m_82127_("serum")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 16))
                                                .executes(context -> carrionGive(context,
                                                        EntityArgument.m_91474_(context, "player"),
                                                        IntegerArgumentType.getInteger(context, "count"),
                                                        SurvivalItems.CARRION_SERUM.get()))))))
                .then(Commands.m_82127_("zeds")
                        .executes(FokOutbreakCommands::carrionZeds))
                .then(Commands.m_82127_("infection")
                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0, 100))
                                .executes(context -> carrionInfection(context,
                                        DoubleArgumentType.getDouble(context, "percent")))))
                .then(Commands.m_82127_("reset")
                        .executes(FokOutbreakCommands::carrionReset))
                .then(spawnZedPlacement(Commands.m_82127_("spawnzed"), null)
                        .then(spawnZedPlacement(Commands.m_82127_(ZedVariant.ORDERLY.commandName()),
                                ZedVariant.ORDERLY))
                        .then(spawnZedPlacement(Commands.m_82127_(ZedVariant.SOWER.commandName()),
                                ZedVariant.SOWER)))
                .then(Commands.m_82127_("wyrm")
                        .executes(context -> carrionWyrm(context, false))
                        .then(Commands.m_82127_("summon")
                                .executes(context -> carrionWyrm(context, true))))
                .then(Commands.m_82127_("banner")
                        .then(Commands.m_82127_("rises")
                                .executes(context -> carrionBanner(context, CarrionBanner.Kind.WYRM_RISES)))
                        .then(Commands.m_82127_("shattered")
                                .executes(context -> carrionBanner(context, CarrionBanner.Kind.CRYSTAL_SHATTERED)))
                        .then(Commands.m_82127_("exposed")
                                .executes(context -> carrionBanner(context, CarrionBanner.Kind.WYRM_EXPOSED)))
                        .then(Commands.m_82127_("slain")
                                .executes(context -> carrionBanner(context, CarrionBanner.Kind.WYRM_SLAIN)))
                        .then(Commands.m_82127_("stirring")
                                .executes(context -> carrionBanner(context, CarrionBanner.Kind.STIRRING))))
                .then(Commands.m_82127_("crystals")
                        .executes(FokOutbreakCommands::carrionCrystals))
                .then(Commands.m_82127_("lair")
                        .executes(context -> carrionLair(context,
                                BlockPos.m_274446_(context.getSource().m_81371_())))
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .executes(context -> carrionLair(context,
                                        BlockPosArgument.m_118242_(context, "pos")))))
                .then(Commands.m_82127_("pve")
                        .then(Commands.m_82127_("start")
                                .executes(FokOutbreakCommands::carrionPveStart))
                        .then(Commands.m_82127_("stop")
                                .executes(FokOutbreakCommands::carrionPveStop))
                        .then(Commands.m_82127_("status")
                                .executes(FokOutbreakCommands::carrionPveStatus)));
    }

    /** One spawner, with its optional placement as sub-literals, parameterised by variant. */
    private static LiteralArgumentBuilder<CommandSourceStack> spawnZedPlacement(
            LiteralArgumentBuilder<CommandSourceStack> node, @Nullable ZedVariant variant) {
        // Adds three forms to the node. A bare node passes a null position, which makes
        // carrionSpawnZed queue the spawn. "here" passes the block at the caller's position. "at
        // <pos>" passes the given block. A null variant is passed through unchanged and tells the
        // spawn code to roll the zed type.
        return node
                .executes(context -> carrionSpawnZed(context, null, variant))
                .then(Commands.m_82127_("here")
                        .executes(context -> carrionSpawnZed(context,
                                BlockPos.m_274446_(context.getSource().m_81371_()), variant)))
                .then(Commands.m_82127_("at")
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .executes(context -> carrionSpawnZed(context,
                                        BlockPosArgument.m_118242_(context, "pos"), variant))));
    }

    private static int carrionSpawnZed(CommandContext<CommandSourceStack> context,
                                       @Nullable BlockPos at, @Nullable ZedVariant variant) {
        // The spawn level is the source's level, so running this from another dimension spawns
        // there.
        ServerLevel level = context.getSource().m_81372_();

        // The cap check comes before any branch, so both the queued and the immediate paths are
        // blocked. For example, with a total of 10, 8 created and 2 queued, 8 + 2 >= 10 refuses
        // the command and names 10 in the error.
        CarrionSavedData data = CarrionSavedData.get(context.getSource().m_81377_());
        // Queued placements count too, so pending spawns cannot overshoot the total.
        if (data.zedsCreated() + ZedPlacement.pending() >= OutbreakConfig.ZED_TOTAL.get()) {
            context.getSource().m_81352_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.zeds_complete", OutbreakConfig.ZED_TOTAL.get()));
            return 0;
        }

        // The source is stored in a local because the queue callbacks may run later, after this
        // handler has returned. Those callbacks report through this stored source.
        CommandSourceStack source = context.getSource();
        // With no position, ZedService picks the site itself. The command then only confirms that
        // a spawn was queued.
        if (at == null) {
            // No position given: queue the spawn and report once a site has been picked.
            boolean queued = ZedService.queueServerZed(level, variant, source.m_81368_(), zed -> {
                BlockPos where = zed.m_20183_();
                source.m_288197_(() -> Component.m_237110_(
                        "message.fok_outbreak_protocol.command.carrion.spawnzed",
                        zed.m_6095_().m_20676_(), where.m_123341_(), where.m_123342_(), where.m_123343_()), true);
            }, () -> source.m_81352_(Component.m_237115_(
                    "message.fok_outbreak_protocol.carrion.zed_no_site")));
            // A refusal to queue reuses the same no-site message that the deferred failure
            // callback sends.
            if (!queued) {
                source.m_81352_(Component.m_237115_("message.fok_outbreak_protocol.carrion.zed_no_site"));
                return 0;
            }
            // The queued message names the fixed variant's entity type, or a "rolled" text when
            // the variant was left to chance.
            source.m_288197_(() -> Component.m_237110_(
                    "message.fok_outbreak_protocol.command.carrion.spawnzed_queued",
                    variant != null ? variant.entityType().m_20676_()
                            : Component.m_237115_("message.fok_outbreak_protocol.command.carrion.spawnzed_rolled")), true);
            // The peaceful warning and the no-round notice are sent when the spawn is queued, not
            // when the zed actually appears.
            warnPeaceful(context, level);
            // With no overlord recorded, the operator is told that no round is running. The spawn
            // still goes ahead.
            if (data.overlord() == null) {
                source.m_288197_(() -> Component.m_237115_(
                        "message.fok_outbreak_protocol.command.carrion.spawnzed_no_round").m_130940_(ChatFormatting.GOLD), false);
            }
            // A result of 1 here means queued, not spawned. Failure can still come later through
            // the no-site callback.
            return 1;
        }

        // An explicit position spawns at once. A null mob means no usable site was found near that
        // position.
        Mob zed = ZedService.spawnServerZed(level, at, variant, context.getSource().m_81368_());
        if (zed == null) {
            context.getSource().m_81352_(Component.m_237115_("message.fok_outbreak_protocol.carrion.zed_no_site"));
            return 0;
        }

        // The reported coordinates come from the spawned mob, not from the requested position.
        BlockPos where = zed.m_20183_();
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.spawnzed",
                zed.m_6095_().m_20676_(), where.m_123341_(), where.m_123342_(), where.m_123343_()), true);
        // The same two follow-up notices as the queued path.
        warnPeaceful(context, level);
        if (data.overlord() == null) {
            context.getSource().m_288197_(() -> Component.m_237115_(
                    "message.fok_outbreak_protocol.command.carrion.spawnzed_no_round").m_130940_(ChatFormatting.GOLD), false);
        }
        return 1;
    }

    /**
     * Starts the wyrm for the running round. Without summon it reuses the End's existing dragon,
     * and with summon it spawns a new one at the caller.
     */
    private static int carrionWyrm(CommandContext<CommandSourceStack> context, boolean summon) {
        MinecraftServer server = context.getSource().m_81377_();
        CarrionSavedData data = CarrionSavedData.get(server);
        // A wyrm needs an active carrion mode, a recorded overlord and a world that has not
        // fallen. Any one of these missing refuses the command.
        if (!OutbreakConfig.carrionActive() || data.overlord() == null || data.fallen()) {
            context.getSource().m_81352_(Component.m_237115_(
                    "message.fok_outbreak_protocol.command.carrion.wyrm_no_round"));
            return 0;
        }
        // A wyrm recorded as alive without a known entity can only be re-bound by summoning.
        boolean identityGap = data.wyrmAlive() && data.wyrm() == null;
        // The cases are as follows. When the wyrm is alive with a known entity, both forms get
        // wyrm_exists. When it is alive without a known entity, the plain form gets wyrm_pending
        // and only "summon" goes on to re-bind it. When no wyrm is alive, both forms go on.
        if (data.wyrmAlive() && (!summon || !identityGap)) {
            context.getSource().m_81352_(Component.m_237115_(identityGap
                    ? "message.fok_outbreak_protocol.command.carrion.wyrm_pending"
                    : "message.fok_outbreak_protocol.command.carrion.wyrm_exists"));
            return 0;
        }

        // Summon spawns a fresh dragon eight blocks above the caller.
        EnderDragon dragon = null;
        // Summon creates a new Ender Dragon entity in the caller's level, not in the End.
        if (summon) {
            ServerLevel level = context.getSource().m_81372_();
            dragon = EntityType.f_20565_.m_20615_(level);
            // If the entity cannot be created, the command returns 0 without sending any message.
            if (dragon == null) {
                return 0;
            }
            Vec3 at = context.getSource().m_81371_();
            // Places the dragon eight blocks above the caller's exact position, with yaw and pitch
            // set to zero, before adding it to the level.
            dragon.m_7678_(at.f_82479_, at.f_82480_ + 8, at.f_82481_, 0, 0);
            level.m_7967_(dragon);
        } else {
            // Otherwise reuse the End's existing dragon, if there is one.
            ServerLevel end = server.m_129880_(ServerLevel.f_46430_);
            // The first dragon in the End's list is used when there is one. With no End level or
            // no dragon, the dragon stays null and is passed on as null.
            if (end != null && !end.m_8857_().isEmpty()) {
                dragon = end.m_8857_().get(0);
            }
        }
        // Only a gap in the wyrm's identity with a dragon in hand re-binds it through tag. Every
        // other case starts the wyrm through rise with the overlord's name, and when no End dragon
        // was found that dragon is null.
        if (identityGap && dragon != null) {
            WyrmService.tag(dragon, data);
        } else {
            WyrmService.rise(server, dragon, data.overlordName());
        }
        // data.wyrm() is read after tag or rise has run, so it shows their effect. A non-summon
        // call that left no bound wyrm reports "waiting" instead of "now".
        context.getSource().m_288197_(() -> Component.m_237115_(
                summon || data.wyrm() != null
                        ? "message.fok_outbreak_protocol.command.carrion.wyrm_now"
                        : "message.fok_outbreak_protocol.command.carrion.wyrm_waiting"), true);
        return 1;
    }

    /** Broadcast one of the five carrion banners with values taken from the current round. */
    private static int carrionBanner(CommandContext<CommandSourceStack> context, CarrionBanner.Kind kind) {
        // Fills the banner's two numbers from the current round's data, using a different meaning
        // for each kind.
        MinecraftServer server = context.getSource().m_81377_();
        CarrionSavedData data = CarrionSavedData.get(server);
        // The configured zed total supplies the STIRRING count and is the basis for the
        // pending-crystal count.
        int total = OutbreakConfig.ZED_TOTAL.get();
        // The first number depends on the kind. WYRM_RISES uses active crystals. CRYSTAL_SHATTERED
        // uses zeds created, with a floor of 1. WYRM_SLAIN uses infection rounded down, so 42.7
        // becomes 42. STIRRING uses the configured total. WYRM_EXPOSED falls to the default of 0.
        int active = switch (kind) {
            case WYRM_RISES -> data.crystalsActive();
            case CRYSTAL_SHATTERED -> Math.max(1, data.zedsCreated());
            case WYRM_SLAIN -> (int) Math.floor(data.infection());
            case STIRRING -> total;
            default -> 0;
        };
        // Only two kinds carry a second number. CRYSTAL_SHATTERED sends active plus pending
        // crystals with a floor of 1, so 0 and 0 still shows 1. All other kinds except WYRM_RISES
        // send 0.
        int pending = switch (kind) {
            case WYRM_RISES -> data.crystalsPending(total);
            case CRYSTAL_SHATTERED -> Math.max(1, data.crystalsActive() + data.crystalsPending(total));
            default -> 0;
        };
        // Sent to the whole server. The reply to the operator then names the kind in lower case,
        // for example "wyrm_slain", which differs from the "slain" literal that was typed.
        CarrionBanner.broadcast(server, kind, active, pending);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.banner", kind.name().toLowerCase(Locale.ROOT)), false);
        return 1;
    }

    /**
     * Shows a headline with active and pending crystal counts, the pending count measured against
     * the configured zed total, then one line per entry from CrystalService.
     */
    private static int carrionCrystals(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        CarrionSavedData data = CarrionSavedData.get(server);
        int total = OutbreakConfig.ZED_TOTAL.get();
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.wyrm_shielded", data.crystalsActive(), data.crystalsPending(total))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        for (Component line : CrystalService.describe(server)) {
            // Each line is passed through a supplier and sent without styling.
            context.getSource().m_288197_(() -> line, false);
        }
        return 1;
    }

    /** Warns the operator when the level is on peaceful difficulty. */
    private static void warnPeaceful(CommandContext<CommandSourceStack> context, ServerLevel level) {
        // Only warns. Peaceful difficulty never blocks the spawn or build that called this.
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            context.getSource().m_288197_(() -> Component.m_237115_(
                    "message.fok_outbreak_protocol.command.carrion.peaceful").m_130940_(ChatFormatting.GOLD), false);
        }
    }

    /**
     * Reports the nest position that ZedLair.build returns, which can differ from the requested
     * position.
     */
    private static int carrionLair(CommandContext<CommandSourceStack> context, BlockPos pos) {
        BlockPos nest = ZedLair.build(context.getSource().m_81372_(), pos);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.lair", nest.m_123341_(), nest.m_123342_(), nest.m_123343_()), true);
        // Checks the difficulty of the source's level, which is the level the lair was built in.
        warnPeaceful(context, context.getSource().m_81372_());
        return 1;
    }

    // ---- PvE round ----

    private static int carrionPveStart(CommandContext<CommandSourceStack> context) {
        // Turns on PvE mode and starts a PvE round unless one is already running.
        MinecraftServer server = context.getSource().m_81377_();
        CarrionSavedData data = CarrionSavedData.get(server);
        // A running round with an overlord blocks PvE. Only an empty record or a round that is
        // already PvE gets past this check.
        if (data.overlord() != null && !PveService.isPveRound(data)) {
            context.getSource().m_81352_(Component.m_237110_(
                    "message.fok_outbreak_protocol.command.carrion.patientzero_exists", data.overlordName()));
            return 0;
        }
        // The flag is set and saved before the running-round check. Even the "already running"
        // reply leaves PvE switched on.
        OutbreakConfig.CARRION_PVE.set(true);
        OutbreakConfig.CARRION_PVE.save();
        // PvE rounds need the carrion mode enabled.
        if (!OutbreakConfig.carrionActive()) {
            OutbreakConfig.CARRION_ENABLED.set(true);
            OutbreakConfig.CARRION_ENABLED.save();
        }
        // An existing PvE round is reported as running and counts as a success, without starting a
        // second round.
        if (PveService.isPveRound(data)) {
            context.getSource().m_288197_(() -> Component.m_237115_(
                    "message.fok_outbreak_protocol.command.carrion.pve_running"), false);
            return 1;
        }
        // A new round starts only after both config flags have been saved.
        PveService.start(server);
        context.getSource().m_288197_(() -> Component.m_237115_(
                "message.fok_outbreak_protocol.command.carrion.pve_started"), true);
        return 1;
    }

    private static int carrionPveStop(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        // Saved at once, so the flag stays off after a restart even when no round was ended.
        OutbreakConfig.CARRION_PVE.set(false);
        OutbreakConfig.CARRION_PVE.save();
        // Clearing the flag always happens. A round is ended only when it is a PvE round, so a
        // round with an overlord survives pve stop.
        if (PveService.isPveRound(CarrionSavedData.get(server))) {
            // Ends the round with the same RESET outcome as "carrion reset".
            RoundService.end(server, CarrionSavedData.Outcome.RESET);
        }
        // The stopped message is sent even when there was no PvE round to end.
        context.getSource().m_288197_(() -> Component.m_237115_(
                "message.fok_outbreak_protocol.command.carrion.pve_stopped"), true);
        return 1;
    }

    /**
     * Shows a one-line PvE summary: mode flag, round state, zed progress against the total, time
     * to the next zed, and whether a wyrm is alive.
     */
    private static int carrionPveStatus(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        CarrionSavedData data = CarrionSavedData.get(server);
        boolean round = PveService.isPveRound(data);
        // A negative result prints "-", and any other value prints as minutes. For example, 12
        // prints "12 min".
        long next = PveService.minutesToNextZed(server);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.pve_status",
                OutbreakConfig.carrionPveActive() ? "ON" : "OFF",
                round ? "running" : "none",
                data.zedsCreated(), OutbreakConfig.ZED_TOTAL.get(),
                next < 0 ? "-" : next + " min",
                data.wyrmAlive() ? "yes" : "no").m_130940_(ChatFormatting.RED), false);
        return 1;
    }

    /** Infection headline followed by the zed list. */
    private static int carrionZeds(CommandContext<CommandSourceStack> context) {
        // The headline shows infection to one decimal (42.67 gives "42.7"), alive and created zeds
        // against the total, and "FALLEN" in place of the tier once the world has fallen.
        CarrionSavedData data = CarrionSavedData.get(context.getSource().m_81377_());
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.infection",
                String.format(Locale.ROOT, "%.1f", data.infection()),
                data.zedsAlive(), data.zedsCreated(), OutbreakConfig.ZED_TOTAL.get(),
                data.fallen() ? "FALLEN" : WorldInfection.currentTier().name())
                .m_130940_(ChatFormatting.RED), false);
        // ZedService lines follow the headline, one chat message each.
        for (Component line : ZedService.describe(context.getSource().m_81377_())) {
            context.getSource().m_288197_(() -> line, false);
        }
        return 1;
    }

    /**
     * Shows infection, tier, growth rate, alive zeds with their multiplier, and the projected time
     * to reach 100.
     */
    private static int infectionStatus(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        CarrionSavedData data = CarrionSavedData.get(server);
        // The overlord counts as online when one is found or when a PvE round is running, because
        // a PvE round has no overlord to find.
        boolean online = OverlordService.findOverlord(server) != null || PveService.isPveRound(data);
        // With no overlord or a fallen world the rate is forced to 0, and then the projection
        // prints "-".
        double rate = data.overlord() == null || data.fallen() ? 0 : WorldInfection.ratePerDay(data, online);
        // The projection is (100 - infection) / rate. For example, infection 40 with a rate of 2.5
        // gives 60 / 2.5 = "24.0". A zero rate skips the division and prints "-".
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.infection.status",
                String.format(Locale.ROOT, "%.1f", data.infection()),
                WorldInfection.Tier.of(data.infection(), data.fallen()).name(),
                String.format(Locale.ROOT, "%.2f", rate),
                data.zedsAlive(),
                String.format(Locale.ROOT, "%.2f", WorldInfection.zedMultiplier(data.zedsAlive())),
                rate > 0 ? String.format(Locale.ROOT, "%.1f", (100 - data.infection()) / rate) : "-")
                .m_130940_(ChatFormatting.RED), false);
        return 1;
    }

    /** Testing aid — jump the bar to any value. */
    private static int carrionInfection(CommandContext<CommandSourceStack> context, double percent) {
        // The value is written first, and the saved data is read afterwards, so the tier shown
        // comes from the stored value. The echoed percent is the argument as typed.
        WorldInfection.setPercent(context.getSource().m_81377_(), percent);
        CarrionSavedData data = CarrionSavedData.get(context.getSource().m_81377_());
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.infection_set",
                String.format(Locale.ROOT, "%.1f", percent),
                WorldInfection.Tier.of(data.infection(), data.fallen()).name()), true);
        return 1;
    }

    private static int carrionReset(CommandContext<CommandSourceStack> context) {
        // Ends the current round with the RESET outcome, whatever kind of round it is. The reply
        // is sent whether or not a round existed.
        RoundService.end(context.getSource().m_81377_(), CarrionSavedData.Outcome.RESET);
        context.getSource().m_288197_(() -> Component.m_237115_(
                "message.fok_outbreak_protocol.command.carrion.reset"), true);
        return 1;
    }

    /**
     * Shows whether the carrion mode is on, then the overlord's lives, psychic energy and culture
     * count.
     */
    private static int carrionStatus(CommandContext<CommandSourceStack> context) {
        boolean on = OutbreakConfig.carrionActive();
        // A null result is treated as no overlord. Like carrionCureCurrent, this reads null as the
        // overlord being offline, so an offline but recorded overlord also shows the "no overlord"
        // line.
        ServerPlayer overlord = OverlordService.findOverlord(context.getSource().m_81377_());
        context.getSource().m_288197_(() -> Component.m_237115_(on
                ? "message.fok_outbreak_protocol.command.carrion.on"
                : "message.fok_outbreak_protocol.command.carrion.off")
                .m_130940_(on ? ChatFormatting.DARK_RED : ChatFormatting.GRAY), false);
        if (overlord == null) {
            context.getSource().m_288197_(() -> Component.m_237115_(
                    "message.fok_outbreak_protocol.command.carrion.no_overlord").m_130940_(ChatFormatting.GRAY), false);
            return 1;
        }
        // Lives come from the player's attached outbreak data. Energy, its maximum and culture are
        // read live from the player.
        IOutbreakPlayerData data = OutbreakPlayerData.get(overlord);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.overlord",
                overlord.m_36316_().getName(), data.getOverlordLives(),
                PsychicEnergy.energy(overlord), PsychicEnergy.max(overlord),
                OverlordService.countCulture(overlord)).m_130940_(ChatFormatting.RED), false);
        return 1;
    }

    /** Toggles the carrion mode and resyncs infection and overlord state to everyone online. */
    private static int carrionSetEnabled(CommandContext<CommandSourceStack> context, boolean enabled) {
        // The config is saved at once. Infection state and each online player's overlord state are
        // then synced again, so clients follow the new setting without relogging.
        OutbreakConfig.CARRION_ENABLED.set(enabled);
        OutbreakConfig.CARRION_ENABLED.save();
        CarrionSavedData data = CarrionSavedData.get(context.getSource().m_81377_());
        WorldInfection.syncAll(context.getSource().m_81377_(), data);
        for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
            OverlordService.sync(player);
        }
        context.getSource().m_288197_(() -> Component.m_237115_(enabled
                ? "message.fok_outbreak_protocol.command.carrion.enabled"
                : "message.fok_outbreak_protocol.command.carrion.disabled")
                .m_130940_(enabled ? ChatFormatting.DARK_RED : ChatFormatting.GRAY), true);
        return 1;
    }

    /** Makes the player Patient Zero now; the mode can be enabled later. */
    private static int carrionPatientZero(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        // PvE has no Patient Zero.
        if (OutbreakConfig.CARRION_PVE.get() || PveService.isPveRound(CarrionSavedData.get(context.getSource().m_81377_()))) {
            // PvE refuses if either the config flag is set or a PvE round is stored, so turning
            // off only one of the two still refuses.
            context.getSource().m_81352_(Component.m_237115_("message.fok_outbreak_protocol.carrion.pve_no_overlord"));
            return 0;
        }
        // One Patient Zero per world.
        MinecraftServer server = context.getSource().m_81377_();
        // Re-running on the current overlord passes both refusals below and calls become again.
        ServerPlayer existing = OverlordService.findOverlord(server);
        // Players are compared by object identity, which works because online players are single
        // server objects.
        if (existing != null && existing != player) {
            context.getSource().m_81352_(Component.m_237110_(
                    "message.fok_outbreak_protocol.command.carrion.patientzero_exists",
                    existing.m_36316_().getName()));
            return 0;
        }
        // Also refuse when a different overlord is recorded but offline.
        CarrionSavedData data = CarrionSavedData.get(server);
        // An offline overlord is matched by UUID against the recorded one. Any other recorded
        // player blocks the command, and the error names the stored overlord name.
        if (existing == null && data.overlord() != null
                && !data.overlord().equals(player.m_20148_())) {
            context.getSource().m_81352_(Component.m_237110_(
                    "message.fok_outbreak_protocol.command.carrion.patientzero_exists", data.overlordName()));
            return 0;
        }
        // Becoming overlord does not depend on the carrion mode. The notice below only tells the
        // operator when the mode is off.
        OverlordService.become(player);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.patientzero", player.m_36316_().getName())
                .m_130940_(ChatFormatting.DARK_RED), true);
        if (!OutbreakConfig.carrionActive()) {
            context.getSource().m_288197_(() -> Component.m_237115_(
                    "message.fok_outbreak_protocol.command.carrion.patientzero_mode_off")
                    .m_130940_(ChatFormatting.GOLD), false);
        }
        return 1;
    }

    /**
     * Cures the current overlord. Online targets take the full {@link #carrionClear} route;
     * offline ones are queued so the cure is applied when they next log in.
     */
    private static int carrionCureCurrent(CommandContext<CommandSourceStack> context) {
        // Dispatches on where the overlord is: online, recorded but offline, or absent.
        MinecraftServer server = context.getSource().m_81377_();
        CarrionSavedData data = CarrionSavedData.get(server);

        // An online overlord is handed to carrionClear, so both paths share its checks and
        // messages.
        ServerPlayer online = OverlordService.findOverlord(server);
        if (online != null) {
            return carrionClear(context, online);
        }

        // With no recorded overlord there is nothing to cure, and the command returns 0.
        UUID id = data.overlord();
        if (id == null) {
            context.getSource().m_81352_(Component.m_237115_(
                    "message.fok_outbreak_protocol.command.carrion.cure_none"));
            return 0;
        }
        // The name is read before the record is dropped, so the reply has it whatever clearing
        // does to the stored name.
        String name = data.overlordName();
        // Queue the cure, then drop the overlord record.
        data.addPendingClear(id);
        // The cure is queued first. Clearing the record then frees the world for a new overlord,
        // while the queued cure waits for that player to log in.
        data.setOverlord(null);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.cured_offline", name), true);
        return 1;
    }

    /** Makes the player the overlord; refused while PvE is on. */
    private static int carrionSetOverlord(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        // Uses the same PvE refusal as carrionPatientZero. Unlike that command, only an online
        // overlord blocks it, because a recorded offline overlord is not checked here.
        if (OutbreakConfig.CARRION_PVE.get() || PveService.isPveRound(CarrionSavedData.get(context.getSource().m_81377_()))) {
            context.getSource().m_81352_(Component.m_237115_("message.fok_outbreak_protocol.carrion.pve_no_overlord"));
            return 0;
        }
        // One Overlord at a time.
        ServerPlayer existing = OverlordService.findOverlord(context.getSource().m_81377_());
        // The same identity check as carrionPatientZero. Naming the current overlord passes, and
        // become runs again.
        if (existing != null && existing != player) {
            context.getSource().m_81352_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.overlord_exists", existing.m_5446_()));
            return 0;
        }
        OverlordService.become(player);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.set", player.m_36316_().getName()), true);
        return 1;
    }

    /**
     * Removes overlord status from an online player and tells both that player and the operator.
     */
    private static int carrionClear(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        // A player who is not the overlord is refused, with that player's name in the message.
        if (!OverlordService.isOverlord(player)) {
            context.getSource().m_81352_(Component.m_237110_(
                    "message.fok_outbreak_protocol.command.carrion.not_overlord", player.m_36316_().getName()));
            return 0;
        }
        // The status is cleared before the player is told, so the message arrives after the
        // change.
        OverlordService.clear(player);
        player.m_213846_(Component.m_237115_("message.fok_outbreak_protocol.carrion.cured_by_admin")
                .m_130940_(ChatFormatting.GOLD));
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.cleared", player.m_36316_().getName()), true);
        return 1;
    }

    /** Gives the item directly, dropping whatever does not fit in the inventory. */
    private static int carrionGive(CommandContext<CommandSourceStack> context,
                                   ServerPlayer player, int count, Item item) {
        // The stack holds the requested count. The command arguments cap it at 64 or 16 depending
        // on the item.
        ItemStack stack = new ItemStack(item, count);
        // When insertion reports failure, the same stack object is dropped, so the drop carries
        // whatever insertion left in it.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        // The reply names the requested count, not the number that ended up in the inventory.
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.carrion.gave", count, item.m_41466_(),
                player.m_36316_().getName()), true);
        return 1;
    }

    /**
     * Builds one literal per phase constant in lower case, so a constant named A_B becomes "a_b".
     * Adding a constant adds a subcommand without any other change. Locale.ROOT keeps the
     * lowercasing the same under any system locale.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> phaseCommand() {
        LiteralArgumentBuilder<CommandSourceStack> phase = Commands.m_82127_("phase");
        for (DirectorPhase value : DirectorPhase.values()) {
            phase.then(Commands.m_82127_(value.name().toLowerCase(Locale.ROOT))
                    .executes(context -> forcePhase(context, value)));
        }
        return phase;
    }

    /**
     * Builds one literal per special type using its commandName(), not the constant name, so the
     * typed word follows that method.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> specialCommand() {
        LiteralArgumentBuilder<CommandSourceStack> special = Commands.m_82127_("special");
        for (SpecialType type : SpecialType.values()) {
            special.then(Commands.m_82127_(type.commandName())
                    .executes(context -> forceSpecial(context, type)));
        }
        return special;
    }

    // ---- subcommands ----

    private static int status(CommandContext<CommandSourceStack> context) {
        // Reports the state of the director for the caller's cluster and saved state, then lists
        // every active horde in the caller's level.
        ServerPlayer player = requirePlayer(context);
        if (player == null) {
            return 0;
        }
        ServerLevel level = player.m_284548_();
        // Game time in ticks, the base for the event-window and horde countdowns.
        long now = level.m_46467_();
        DirectorCluster cluster = DirectorManager.clusterOf(player);
        DirectorSavedData.PlayerState state = DirectorSavedData.get(player.f_8924_).state(player.m_20148_());
        // Cluster members are listed by profile name, joined with ", ".
        String members = cluster.members().stream()
                .map(member -> member.m_36316_().getName())
                .collect(Collectors.joining(", "));
        // Ticks are converted to seconds by integer division and clamped at 0. For example, 1200
        // ticks left gives 60 s, 39 gives 1 s, and an expired window gives 0.
        long windowSeconds = Math.max(0, (state.eventWindowExpireTick() - now) / 20);

        // Notes when the caller is not eligible, so a cluster that ignores its own caller is
        // explained.
        send(context, "Director " + (OutbreakConfig.DIRECTOR_ENABLED.get() ? "enabled" : "DISABLED")
                + " — cluster " + cluster.id() + " [" + members + "]"
                + (DirectorCluster.isEligible(player) ? "" : " (you are excluded: creative, spectator or asleep)"));
        // The tick time is compared with the guard threshold. For example, 62.3 ms against a guard
        // of 50 reports spawns as paused.
        float tickMs = player.f_8924_.m_129903_();
        int guardMs = OutbreakConfig.DIRECTOR_TICK_GUARD_MS.get();
        send(context, String.format("Server tick %.1f ms — %s (directorTickGuardMs %d)",
                tickMs, tickMs > guardMs ? "SPAWNS PAUSED by the tick guard" : "spawns allowed", guardMs));
        send(context, String.format("Noise budget %.1f / %d (decay %.1f/s) — event window %ds",
                state.budget(), OutbreakConfig.NOISE_BUDGET_HORDE_THRESHOLD.get(),
                OutbreakConfig.NOISE_BUDGET_DECAY_PER_SECOND.get(), windowSeconds));
        // The phase, ladder and idle timers are shown only when pacing is enabled. Otherwise the
        // report says only noise hordes apply.
        if (OutbreakConfig.DIRECTOR_PACING_ENABLED.get()) {
            List<SpendLadder.Step> steps = SpendLadder.enabledSteps();
            // The step index is clamped to the last enabled step. For example, with 3 steps and
            // ladderStep 5 it uses index 2.
            SpendLadder.Step next = steps.get(Math.min(state.ladderStep(), steps.size() - 1));
            send(context, String.format("Phase %s (%ds) — tension %.0f — calm %ds, next step %s at %ds",
                    state.phase(), state.phaseSeconds(), state.tension(), state.calmSeconds(),
                    next, next.calmSeconds()));
            // A wait greater than 0 is shown in seconds, and any other value shows "rolling".
            send(context, String.format("Idle special %ds / %s — calm horde %ds / %s "
                            + "(unengaged seconds, BUILD_UP only)",
                    state.idleSeconds(), state.specialWait() > 0 ? state.specialWait() + "s" : "rolling",
                    state.hordeCalmSeconds(), state.hordeWait() > 0 ? state.hordeWait() + "s" : "rolling"));
        } else {
            send(context, "Pacing disabled — noise hordes only");
        }
        // Each horde's countdown uses the same ticks-to-seconds clamp as the event window.
        for (HordeEvent horde : DirectorManager.activeEvents(level)) {
            send(context, String.format("Horde %d (%s) at %s — %d/%d spawned, %d alive, ends in %ds",
                    horde.id(), horde.trigger(), horde.anchor().m_123344_(),
                    horde.spawned(), horde.size(), horde.aliveCount(level),
                    Math.max(0, (horde.endTick() - now) / 20)));
        }
        return 1;
    }

    /**
     * Prints the caller's instant tension breakdown next to the smoothed value from saved state.
     */
    private static int tension(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = requirePlayer(context);
        if (player == null) {
            return 0;
        }
        // Sampled now, so the instant total can differ sharply from the smoothed value on the line
        // below.
        TensionMeter.Breakdown breakdown = DirectorManager.sampleTension(player);
        double smoothed = DirectorSavedData.get(player.f_8924_).state(player.m_20148_()).tension();
        send(context, String.format("Tension — instant %d, smoothed %.0f", breakdown.total(), smoothed));
        // The figures after each slash are fixed text in these strings, not values read from the
        // meter.
        send(context, String.format("  nearby %d/40 · targeting %d/40 · damage %d/30 · health %d/25",
                breakdown.nearby(), breakdown.targeting(), breakdown.damage(), breakdown.health()));
        send(context, String.format("  infection %d/10 · specials %d/36 · control %d/25 · horde %d/20",
                breakdown.infection(), breakdown.specials(), breakdown.control(), breakdown.horde()));
        // The hunter line appears only when the hunter mod is present. A suffix notes when its
        // tension contribution is switched off in config.
        if (HunterCompat.isAvailable()) {
            send(context, String.format("  hunter marks %d/40 (%d targeting you)%s",
                    breakdown.hunter(), breakdown.huntersTargeting(),
                    OutbreakConfig.HUNTER_TENSION_ENABLED.get() ? "" : " — off (hunterTensionEnabled)"));
        }
        return 1;
    }

    /**
     * Forces a phase for the caller's cluster and reports how many members it affected.
     */
    private static int forcePhase(CommandContext<CommandSourceStack> context, DirectorPhase phase) {
        ServerPlayer player = requirePlayer(context);
        if (player == null) {
            return 0;
        }
        DirectorManager.forcePhase(player, phase);
        // The affected count is the cluster's size read after forcing the phase.
        int affected = DirectorManager.clusterOf(player).members().size();
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.director.phase_set", phase.name(), affected), true);
        return 1;
    }

    /**
     * Forces one special of the given type for the caller, warning first when specials are
     * inactive.
     */
    private static int forceSpecial(CommandContext<CommandSourceStack> context, SpecialType type) {
        ServerPlayer player = requirePlayer(context);
        if (player == null) {
            return 0;
        }
        // Warn rather than refuse: the mob still spawns, just without its special mechanics.
        if (!OutbreakConfig.specialsActive()) {
            send(context, "Specials are disabled (specialsEnabled / directorEnabled) — the mob will spawn without its special mechanics");
        }
        // A null result from DirectorManager counts as failure and returns 0.
        if (DirectorManager.forceSpecial(player, type) == null) {
            context.getSource().m_81352_(Component.m_237110_(
                    "message.fok_outbreak_protocol.command.director.special_failed", type.name()));
            return 0;
        }
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.director.special_forced", type.name()), true);
        return 1;
    }

    /**
     * Shows how many special slots the caller's cluster uses against the configured maximum,
     * followed by the registry's own detail lines.
     */
    private static int specials(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = requirePlayer(context);
        if (player == null) {
            return 0;
        }
        ServerLevel level = player.m_284548_();
        List<ServerPlayer> cluster = DirectorManager.clusterOf(player).members();
        send(context, String.format("Specials %s — %d / %d slots used",
                OutbreakConfig.specialsActive() ? "enabled" : "DISABLED",
                SpecialRegistry.countFor(level, cluster), OutbreakConfig.SPECIAL_MAX_ALIVE.get()));
        // Each detail line is indented by two spaces under the headline.
        SpecialRegistry.describe(level, cluster).forEach(line -> send(context, "  " + line));
        return 1;
    }

    /**
     * Sets the noise budget for the caller's cluster, within the 0 to 2000 range the argument
     * allows.
     */
    private static int setBudget(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = requirePlayer(context);
        if (player == null) {
            return 0;
        }
        double value = DoubleArgumentType.getDouble(context, "value");
        // The value is applied through DirectorManager, and the reply reports the cluster size
        // read afterwards.
        DirectorManager.setBudget(player, value);
        int affected = DirectorManager.clusterOf(player).members().size();
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.director.budget_set", value, affected), true);
        return 1;
    }

    /**
     * A size of 0 comes from the bare "horde" form. A null result means no horde could be started.
     */
    private static int forceHorde(CommandContext<CommandSourceStack> context, int size) {
        ServerPlayer player = requirePlayer(context);
        if (player == null) {
            return 0;
        }
        HordeEvent horde = DirectorManager.forceHorde(player, size);
        if (horde == null) {
            context.getSource().m_81352_(Component.m_237115_(
                    "message.fok_outbreak_protocol.command.director.horde_failed"));
            return 0;
        }
        context.getSource().m_288197_(() -> Component.m_237110_(
                "message.fok_outbreak_protocol.command.director.horde_forced", horde.id(), horde.size()), true);
        return 1;
    }

    /**
     * Resets the director across the whole server. This is the one director subcommand that needs
     * no player caller.
     */
    private static int reset(CommandContext<CommandSourceStack> context) {
        DirectorManager.reset(context.getSource().m_81377_());
        context.getSource().m_288197_(() -> Component.m_237115_(
                "message.fok_outbreak_protocol.command.director.reset"), true);
        return 1;
    }

    // ---- helpers ----

    private static ServerPlayer requirePlayer(CommandContext<CommandSourceStack> context) {
        // Sends the requires_player error itself and returns null, so callers only need to return
        // 0.
        ServerPlayer player = context.getSource().m_230896_();
        if (player == null) {
            context.getSource().m_81352_(Component.m_237115_(
                    "message.fok_outbreak_protocol.command.requires_player"));
        }
        return player;
    }

    /**
     * Wraps plain text in a literal component, so lines sent this way use the hard-coded English
     * text in this class and are never translated.
     */
    private static void send(CommandContext<CommandSourceStack> context, String line) {
        context.getSource().m_288197_(() -> Component.m_237113_(line), false);
    }
}
