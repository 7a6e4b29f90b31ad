/*
 * Game tests for spawning Patient Zero Zeds through ZedService. spawnZed does the setup: it skips
 * a spent round, turns off the lair pass, raises ZED_TOTAL so one more Zed fits, spawns at a fixed
 * site and restores both settings in a finally block. assertZed then checks the Carrion mark, the
 * kind, health against the variant, the CarrionSavedData record and the translated name. cleanUp
 * marks the record dead so later tests see an accurate registry. The far-site test instead queues
 * a Sower with callbacks and waits for the placement queue to deliver it.
 */
package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.ZedPlacement;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.carrion.ZedVariant;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;
import com.welvatra.outbreakprotocol.entity.PatientZeroSower;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Game tests for the Patient Zero variants: an Orderly and a Sower both spawn through the
 * server-side Zed service, a far site is queued rather than raised inside the call, and every
 * spawned Zed carries the Carrion mark, registry record, name and health of its variant.
 */
@PrefixGameTestTemplate(false)
@GameTestHolder("fok_outbreak_protocol")
public final class PatientZeroGameTests {

    private static final String TEMPLATE = "empty";
    /**
     * Translation key of the Zed name. Its two arguments are the body type's name and the Zed's
     * number.
     */
    private static final String ZED_NAME_KEY = "entity.fok_outbreak_protocol.carrion.zed_name";

    private PatientZeroGameTests() {}

    /**
     * Without a forced variant, whatever the server spawns is a well-formed, registered, named
     * Zed of either variant.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void serverZedIsAnOrderlyOrASower(GameTestHelper helper) {
        // A null here means spawnZed found the round spent and has already ended the test, so
        // there is nothing to check.
        Mob zed = spawnZed(helper, null);
        if (zed == null) {
            return;
        }
        // ZedVariant.of gives null for a type that is neither variant, which the next assertion
        // reports.
        ZedVariant variant = ZedVariant.of(zed.m_6095_());
        helper.m_246336_(variant != null,
                "a server-made Zed should be an Orderly or a Sower, not " + zed.m_6095_());
        helper.m_246336_(variant == ZedVariant.ORDERLY
                        ? zed instanceof PatientZeroOrderly : zed instanceof PatientZeroSower,
                "the Zed's class should match its variant");
        assertZed(helper, zed, variant);
        cleanUp(helper, zed);
        helper.m_177412_();
    }

    /** The Orderly, forced by the variant argument. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void spawnZedOrderlyMakesTheOrderly(GameTestHelper helper) {
        Mob zed = spawnZed(helper, ZedVariant.ORDERLY);
        if (zed == null) {
            return;
        }
        helper.m_246336_(zed.m_6095_() == ModEntities.PATIENT_ZERO_ORDERLY.get(),
                "spawnzed orderly should make The Orderly, not " + zed.m_6095_());
        assertZed(helper, zed, ZedVariant.ORDERLY);
        cleanUp(helper, zed);
        helper.m_177412_();
    }

    /** The Sower, forced by the variant argument. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void spawnZedSowerMakesTheSower(GameTestHelper helper) {
        Mob zed = spawnZed(helper, ZedVariant.SOWER);
        if (zed == null) {
            return;
        }
        helper.m_246336_(zed.m_6095_() == ModEntities.PATIENT_ZERO_SOWER.get(),
                "spawnzed sower should make The Sower, not " + zed.m_6095_());
        assertZed(helper, zed, ZedVariant.SOWER);
        cleanUp(helper, zed);
        helper.m_177412_();
    }

    /**
     * A Zed asked for at a far site is queued instead of being raised inside
     * {@code queueServerZed}, and surfaces once its site has generated.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 1200)
    public static void farZedIsQueuedNotRaisedInTheCall(GameTestHelper helper) {
        CarrionSavedData data = CarrionSavedData.get(helper.m_177100_().m_7654_());
        // Skips when the round is full or another job is already queued, since the later check
        // that exactly one job is pending would fail for unrelated reasons.
        if (data.zedsCreated() >= 50 || ZedPlacement.pending() > 0) {
            helper.m_177412_();
            return;
        }
        boolean lair = OutbreakConfig.ZED_LAIR_ENABLED.get();
        int total = OutbreakConfig.ZED_TOTAL.get();
        int min = OutbreakConfig.ZED_PLACEMENT_MIN.get();
        int max = OutbreakConfig.ZED_PLACEMENT_MAX.get();
        // Puts the config back once the queued job has placed its Zed or given up.
        java.lang.Runnable restore = () -> {
            OutbreakConfig.ZED_LAIR_ENABLED.set(lair);
            OutbreakConfig.ZED_TOTAL.set(total);
            OutbreakConfig.ZED_PLACEMENT_MIN.set(min);
            OutbreakConfig.ZED_PLACEMENT_MAX.set(max);
        };
        OutbreakConfig.ZED_LAIR_ENABLED.set(false);
        // Leaves room past what has been created: a total of 10 with 12 created becomes 16, so the
        // cap cannot block the queued Zed.
        OutbreakConfig.ZED_TOTAL.set(
                Math.max(total, data.zedsCreated() + 4));
        // Place the far site well outside the generated area.
        OutbreakConfig.ZED_PLACEMENT_MIN.set(160);
        OutbreakConfig.ZED_PLACEMENT_MAX.set(220);

        int before = data.zedsCreated();
        // A one-element array lets the callback store the placed Zed, because a lambda can only
        // capture effectively final locals.
        final Mob[] placed = {null};
        // The success callback records the Zed and restores the config. restore is also passed as
        // the second callback, so the settings come back on either outcome of the job.
        boolean queued = ZedService.queueServerZed(helper.m_177100_(), ZedVariant.SOWER,
                "patient-zero-test", z -> {
                    placed[0] = z;
                    restore.run();
                }, restore);
        helper.m_246336_(queued, "a far-site Zed should be queued");
        // Nothing may be created inside the call itself.
        helper.m_246336_(data.zedsCreated() == before,
                "the far Zed must not be raised inside the call (that is the freeze)");
        // This holds only because the guard above made sure the queue was empty beforehand.
        helper.m_246336_(ZedPlacement.pending() == 1,
                "the far Zed should wait in the placement queue");

        // These checks pass only after the queued job has reported its Zed through the callback;
        // the test allows 1200 ticks for the far site to generate.
        helper.m_177361_(() -> {
            helper.m_246336_(placed[0] != null,
                    "the queued Zed should surface once its site has generated");
            helper.m_246336_(placed[0].m_6095_() == ModEntities.PATIENT_ZERO_SOWER.get(),
                    "the queued Zed should be the asked-for Sower");
            helper.m_246336_(ZedPlacement.pending() == 0, "the job should leave the queue");
            placed[0].m_146870_();
            // The Zed is marked dead in the registry so it is not left counted as a living Zed in
            // the round.
            data.markDead(placed[0].m_20148_());
        });
    }

    /**
     * Returns null only in the spent-round case, after ending the test itself. Both config changes
     * are undone before the method returns.
     */
    private static @Nullable Mob spawnZed(GameTestHelper helper, @Nullable ZedVariant variant) {
        CarrionSavedData data = CarrionSavedData.get(helper.m_177100_().m_7654_());
        boolean lair = OutbreakConfig.ZED_LAIR_ENABLED.get();
        int total = OutbreakConfig.ZED_TOTAL.get();
        // 50 is treated as the round's limit on created Zeds; at or past it the test passes
        // without spawning.
        if (data.zedsCreated() >= 50) {
            helper.m_177412_(); // round spent: nothing to spawn
            return null;
        }
        BlockPos at = helper.m_177449_(new BlockPos(1, 2, 1));
        // Keep the lair pass out of this test.
        OutbreakConfig.ZED_LAIR_ENABLED.set(false);
        // Makes room for exactly one more beyond those created and queued: with a total of 5, 7
        // created and 2 pending, the total becomes 10.
        OutbreakConfig.ZED_TOTAL.set(Math.max(total, data.zedsCreated() + ZedPlacement.pending() + 1));
        try {
            Mob zed = ZedService.spawnServerZed(helper.m_177100_(), at, variant, "patient-zero-test");
            helper.m_246336_(zed != null, "spawnServerZed should make a Zed at an explicit site");
            return zed;
        } finally {
            OutbreakConfig.ZED_LAIR_ENABLED.set(lair);
            OutbreakConfig.ZED_TOTAL.set(total);
        }
    }

    /** Registration, marking, naming and health for one Zed. */
    private static void assertZed(GameTestHelper helper, Mob zed, ZedVariant variant) {
        helper.m_246336_(ZedService.isZed(zed), "the body should carry the Zed mark (FokCarrion Kind 2)");
        helper.m_246336_(CarrionTag.kind(zed) == CarrionTag.Kind.ZED, "the Zed's kind should be ZED");
        helper.m_246336_(zed.m_21532_(), "a Zed never despawns");
        // Max health must equal the variant's own maxHealth, within 0.01.
        helper.m_246336_(Math.abs(zed.m_21233_() - variant.maxHealth()) < 0.01f,
                "the " + variant.commandName() + " should have " + variant.maxHealth()
                        + " max health, has " + zed.m_21233_());
        helper.m_246336_(Math.abs(zed.m_21223_() - zed.m_21233_()) < 0.01f, "a new Zed should start at full health");

        // The record is looked up by the Zed's id and must exist and be marked alive.
        CarrionSavedData.ZedRecord record = CarrionSavedData.get(helper.m_177100_().m_7654_()).zed(zed.m_20148_());
        helper.m_246336_(record != null && record.alive, "the Zed should be in the round's registry");
        // The stored body must be the registry key of the Zed's entity type, written as a string.
        String typeId = String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(zed.m_6095_()));
        helper.m_246336_(typeId.equals(record.body), "the registry Body should name the variant's type, got " + record.body);

        Component name = zed.m_7770_();
        helper.m_246336_(name != null && name.m_214077_() instanceof TranslatableContents,
                "the Zed should carry its Patient Zero name");
        TranslatableContents contents = (TranslatableContents) name.m_214077_();
        helper.m_246336_(ZED_NAME_KEY.equals(contents.m_237508_()), "the Zed's name should use " + ZED_NAME_KEY);
        Object[] args = contents.m_237523_();
        // The first argument must be a translatable component whose key matches the Zed's entity
        // type. The && chain stops before a failed pattern match could be used.
        helper.m_246336_(args.length == 2 && args[0] instanceof Component body
                        && body.m_214077_() instanceof TranslatableContents bodyKey
                        && bodyKey.m_237508_().equals(zed.m_6095_().m_20675_()),
                "the Zed's name should read \"Patient Zero n — " + variant.commandName() + "\"");
        // Both sides are compared as strings, so the check passes whether the number argument is
        // stored as a number or as text.
        helper.m_246336_(String.valueOf(record.number).equals(String.valueOf(args[1])),
                "the name should carry the Zed's number");
    }

    /**
     * Marks the record dead before removing the body, keeping the round's registry in step with
     * the world.
     */
    private static void cleanUp(GameTestHelper helper, Mob zed) {
        CarrionSavedData.get(helper.m_177100_().m_7654_()).markDead(zed.m_20148_());
        zed.m_146870_();
    }
}
