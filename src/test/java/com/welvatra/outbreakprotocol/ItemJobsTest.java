/*
 * Drives the mod's items through a running TestServer: each test hands a player a fresh stack
 * through use, then checks what is left in hand, the player's data and effects, and the
 * translation key of the last chat message. Every test runs inside a try-with-resources TestServer
 * with its own named players. The helpers at the top are shared by all tests. roll runs the Forge
 * loot modifiers directly instead of opening a chest, and creativeTab compares the built tab
 * contents against the item registry.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.carrion.PveService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.event.WoundHandler;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModCreativeTabs;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Cures, washes, eggs, carrion doses, tonics, materials, effects, ampoule loot and the creative tab. */
class ItemJobsTest {
    /**
     * Every use in this class goes through this one hand, so use() and the spawn-egg loop place
     * and read the stack in the same slot.
     */
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /**
     * A fresh single-item stack, so a consumed item leaves an empty hand and a refused one leaves
     * count 1; the tests tell the two outcomes apart that way.
     */
    static ItemStack stack(RegistryObject<Item> item) {
        return new ItemStack(item.get());
    }

    /** The player holds the stack and keeps right-click down until the use ends; returns what is left in hand. */
    static ItemStack use(TestServer test, ServerPlayer player, ItemStack stack) {
        player.m_21008_(HAND, stack);
        player.f_8941_.m_6261_(player, player.m_284548_(), stack, HAND);
        // Caps the hold at 400 ticks (20 seconds at 20 ticks per second) so an item whose use
        // never ends cannot hang the test; items that finish sooner end the loop at once.
        for (int i = 0; i < 400 && player.m_6117_(); i++) test.tick(1);
        // Reads the hand again rather than returning the argument, since the result of a finished
        // use is whatever the player now holds.
        return player.m_21120_(HAND);
    }

    /** Translation keys of every message the player received, oldest first. */
    static List<String> keys(ServerPlayer player) {
        // Keeps only translatable messages; literal text has no key and is dropped, so lastKey
        // never reports it.
        return player.hostReceivedMessages().stream().map(Component::m_214077_)
                .filter(c -> c instanceof TranslatableContents).map(c -> ((TranslatableContents) c).m_237508_())
                .collect(Collectors.toList());
    }

    static String lastKey(ServerPlayer player) {
        List<String> keys = keys(player);
        // Returns an empty string when no translatable message arrived, so an assertEquals against
        // a key fails cleanly instead of throwing on an empty list.
        return keys.isEmpty() ? "" : keys.get(keys.size() - 1);
    }

    @Test
    @DisplayName("cures: relief delays, vaccine and antiserum cure, injector cures and immunises; uninfected refused")
    void cures() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            IOutbreakPlayerData data = OutbreakPlayerData.get(alex);
            // An uninfected player keeps the penicillin (count stays 1) and gets the not_infected
            // key.
            assertEquals(1, use(test, alex, stack(SurvivalItems.PENICILLIN)).m_41613_());
            assertEquals("message.fok_outbreak_protocol.cure.not_infected", lastKey(alex));

            data.infect(24000);
            data.reduceInfectionTicks(12000);
            // infect(24000) then reducing by 12000 leaves 12000 ticks; after penicillin more than
            // 17900 must remain, so the relief delays the infection by close to 6000 ticks.
            int before = data.getInfectionTicksRemaining();
            assertTrue(use(test, alex, stack(SurvivalItems.PENICILLIN)).m_41619_());
            assertTrue(data.isInfected() && data.getInfectionTicksRemaining() > before + 5900);

            assertTrue(use(test, alex, stack(SurvivalItems.VACCINE)).m_41619_());
            assertFalse(data.isInfected());
            // The plain vaccine cures but grants no immunity, unlike the injector used next.
            assertFalse(data.hasImmunity());

            data.infect(24000);
            assertTrue(use(test, alex, stack(SurvivalItems.VACCINE_INJECTOR)).m_41619_());
            assertFalse(data.isInfected());
            assertTrue(data.hasImmunity());
            assertEquals("message.fok_outbreak_protocol.vaccine.cured_immune", lastKey(alex));

            // Clears the immunity the injector just gave before reinfecting, so the antiserum case
            // starts from the same state as the first vaccine case.
            data.clearImmunity();
            data.infect(24000);
            assertTrue(use(test, alex, stack(SurvivalItems.CARRION_ANTISERUM)).m_41619_());
            assertFalse(data.isInfected());
            // A second antiserum on the now-cured player is kept and answered with
            // antiserum_nothing.
            assertEquals(1, use(test, alex, stack(SurvivalItems.CARRION_ANTISERUM)).m_41613_());
            assertEquals("message.fok_outbreak_protocol.carrion.antiserum_nothing", lastKey(alex));
        }
    }

    @Test
    @DisplayName("saline wash and antibiotic clean a wound; saline refused once the wound is old")
    void woundWashes() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            // With no wound the saline is kept and the player is told there is none.
            assertEquals(1, use(test, alex, stack(SurvivalItems.SALINE_WASH)).m_41613_());
            assertEquals("message.fok_outbreak_protocol.wound.none", lastKey(alex));

            // Opens a fresh wound through the command, young enough for saline to clean it.
            test.run("outbreak wound");
            assertTrue(use(test, alex, stack(SurvivalItems.SALINE_WASH)).m_41619_());
            assertFalse(WoundHandler.isWounded(alex));

            // A wound 3000 ticks old (bleedDurationTicks 4000 with 1000 left), past the 2000-tick saline window.
            WoundHandler.open(alex, 1000);
            assertEquals(1, use(test, alex, stack(SurvivalItems.SALINE_WASH)).m_41613_());
            assertEquals("message.fok_outbreak_protocol.wound.too_old", lastKey(alex));
            assertTrue(WoundHandler.isWounded(alex));
            // The refused saline left the wound open; the antibiotic still cleans this 3000-tick
            // wound.
            assertTrue(use(test, alex, stack(SurvivalItems.ANTIBIOTIC)).m_41619_());
            assertFalse(WoundHandler.isWounded(alex));
        }
    }

    @Test
    @DisplayName("every spawn egg used on the ground spawns its mob")
    void spawnEggs() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            // Counts the eggs tested and also spaces each egg's ground block 4 blocks apart along
            // x (0, 4, 8, ...) so mobs from different eggs cannot be mistaken for each other.
            int eggs = 0;
            for (RegistryObject<Item> entry : SurvivalItems.ITEMS.getEntries()) {
                if (!(entry.get() instanceof ForgeSpawnEggItem egg)) continue;
                // The egg's own entity type, used below to match the spawned mob.
                EntityType<?> type = egg.m_43228_(null);
                BlockPos ground = new BlockPos(eggs * 4, -1, 40);
                ItemStack stack = new ItemStack(egg);
                alex.m_21008_(HAND, stack);
                // Uses the egg on the top face of the ground block, as a right-click on the ground
                // would.
                alex.f_8941_.m_7179_(alex, test.level(), stack, HAND,
                        new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));
                assertTrue(stack.m_41619_(), entry.getId() + " egg not used");
                boolean spawned = false;
                for (Entity entity : test.level().m_8583_()) {
                    // A match needs both the egg's type and the position one block up from the
                    // ground, where the UP face leads.
                    spawned |= entity.m_6095_() == type && entity.m_20183_().equals(ground.m_7494_());
                }
                assertTrue(spawned, entry.getId() + " spawned no " + EntityType.m_20613_(type));
                eggs++;
            }
            // Pins the number of spawn eggs among SurvivalItems' entries at 14, so adding or
            // removing an egg must update this count.
            assertEquals(14, eggs);
        }
    }

    @Test
    @DisplayName("carrion ampoule: sneak-inject makes the Overlord, injector refused then; shattering starts a PvE round")
    void carrionDoses() {
        try (TestServer test = TestServer.start("Alex", "Bob")) {
            ServerPlayer alex = test.player("Alex");
            ServerPlayer bob = test.player("Bob");
            // Alex sneaks, so the ampoule injects and makes him Overlord instead of shattering as
            // in the Cara case below.
            alex.m_20260_(true);
            assertTrue(use(test, alex, stack(SurvivalItems.CARRION_AMPOULE)).m_41619_());
            assertTrue(OverlordService.isActiveOverlord(alex));
            assertEquals(alex.m_20148_(), CarrionSavedData.get(test.server).overlord());

            // The injector needs sneaking: a plain use starts nothing.
            assertEquals(1, use(test, bob, stack(SurvivalItems.CARRION_INJECTOR)).m_41613_());
            // A plain injector use leaves this check on the injector item false; the sneaking,
            // refused use below turns it true.
            assertFalse(bob.m_36335_().m_41519_(SurvivalItems.CARRION_INJECTOR.get()));
            bob.m_20260_(true);
            assertEquals(1, use(test, bob, stack(SurvivalItems.CARRION_INJECTOR)).m_41613_());
            assertEquals("message.fok_outbreak_protocol.carrion.overlord_exists", lastKey(bob));
            assertFalse(OverlordService.isOverlord(bob));
            assertTrue(bob.m_36335_().m_41519_(SurvivalItems.CARRION_INJECTOR.get()));
            bob.m_20260_(false);
            // Without sneaking Bob's ampoule would shatter, but a round is already running, so it
            // is kept with ampoule_round_running.
            assertEquals(1, use(test, bob, stack(SurvivalItems.CARRION_AMPOULE)).m_41613_());
            assertEquals("message.fok_outbreak_protocol.carrion.ampoule_round_running", lastKey(bob));
        }
        // A fresh server with no Overlord: Cara's unsneaking use shatters the ampoule and starts a
        // PvE round instead.
        try (TestServer test = TestServer.start("Cara")) {
            ServerPlayer cara = test.player("Cara");
            assertTrue(use(test, cara, stack(SurvivalItems.CARRION_AMPOULE)).m_41619_());
            assertTrue(PveService.isPveRound(CarrionSavedData.get(test.server)));
            assertFalse(OverlordService.isOverlord(cara));
        }
    }

    @Test
    @DisplayName("tonics: the Overlord drinks cortex broth, nerve serum, hollow mind; others refused")
    void tonics() {
        try (TestServer test = TestServer.start("Alex", "Bob")) {
            ServerPlayer alex = test.player("Alex");
            ServerPlayer bob = test.player("Bob");
            // Bob is not the Overlord, so the broth is kept and refused.
            assertEquals(1, use(test, bob, stack(SurvivalItems.CORTEX_BROTH)).m_41613_());
            assertEquals("message.fok_outbreak_protocol.carrion.tonic_refused", lastKey(bob));

            test.run("outbreak carrion set overlord Alex");
            // Baselines are taken before any tonic, so the checks below measure the three tonics'
            // combined change.
            int max = PsychicEnergy.max(alex);
            int interval = PsychicEnergy.regenIntervalTicks(alex);
            assertTrue(use(test, alex, stack(SurvivalItems.CORTEX_BROTH)).m_41619_());
            assertTrue(use(test, alex, stack(SurvivalItems.NERVE_SERUM)).m_41619_());
            assertTrue(use(test, alex, stack(SurvivalItems.HOLLOW_MIND)).m_41619_());
            MobEffectInstance broth = alex.m_21124_(ModEffects.CORTEX_BROTH.get());
            // The remaining duration must exceed the configured minutes times 1200 ticks per
            // minute, less 100 ticks for the time spent drinking the three tonics.
            assertTrue(broth != null && broth.m_19557_() > OutbreakConfig.CORTEX_BROTH_MINUTES.get() * 1200 - 100);
            // Together the tonics raise the maximum by TONIC_MAX_BONUS, halve the regen interval
            // (for example 40 ticks to 20) and bring a cost of 4 down to 3.
            assertEquals(max + OutbreakConfig.TONIC_MAX_BONUS.get(), PsychicEnergy.max(alex));
            assertEquals(interval / 2, PsychicEnergy.regenIntervalTicks(alex));
            assertEquals(3, PsychicEnergy.cost(alex, 4));
        }
    }

    @Test
    @DisplayName("materials: tooltip lines read from the lang file; carrion meat heals the Overlord as raw flesh")
    void materials() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            List<Component> lines = stack(SurvivalItems.BOILED_WATER).m_41651_(alex, TooltipFlag.f_256752_);
            assertEquals("Clean water for the Chemistry Station.", lines.get(1).getString());
            assertEquals("The Mite's console spends it to send a special after survivors.",
                    stack(SurvivalItems.CARRION_MUSK).m_41651_(alex, TooltipFlag.f_256752_).get(1).getString());

            test.run("outbreak carrion set overlord Alex");
            // Health and food both start at 10, leaving room for the meat's gain to show.
            alex.m_21153_(10.0F);
            alex.m_36324_().m_38705_(10);
            assertTrue(use(test, alex, stack(SurvivalItems.CARRION_MEAT)).m_41619_());
            // Both rise by 4: health 10 to 14 within 0.5, food 10 to 14 exactly.
            assertEquals(14.0F, alex.m_21223_(), 0.5F);
            assertEquals(14, alex.m_36324_().m_38702_());
        }
    }

    @Test
    @DisplayName("effects: bleed drains, infection poison stops at 1 HP, bile and acute carrion resist milk")
    void effects() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            alex.m_36324_().m_38705_(10); // no natural regeneration
            // 301 ticks keeps bleed running through the 5 ticks checked; after them one health
            // point is gone, 20 to 19.
            alex.m_7292_(new MobEffectInstance(ModEffects.BLEED.get(), 301));
            test.tick(5);
            assertEquals(19.0F, alex.m_21223_(), 0.01F);
            // Removed so bleed does not cut into the infection-poison check below.
            alex.m_21195_(ModEffects.BLEED.get());

            alex.m_21153_(3.0F);
            // From 3 HP, 200 ticks later the player must sit at exactly 1 HP and be alive, showing
            // the poison stops there instead of killing.
            alex.m_7292_(new MobEffectInstance(ModEffects.INFECTION_POISON.get(), 400, 2));
            test.tick(200);
            assertEquals(1.0F, alex.m_21223_(), 0.01F);
            assertTrue(alex.m_6084_());

            alex.m_7292_(new MobEffectInstance(ModEffects.BILE.get(), 400));
            alex.m_7292_(new MobEffectInstance(ModEffects.ACUTE_CARRION.get(), 400));
            // Runs the item-based cure with the vanilla item the display name calls milk; both
            // effects must still be present afterwards.
            alex.curePotionEffects(new ItemStack(Items.f_42455_));
            assertTrue(alex.m_21023_(ModEffects.BILE.get()) && alex.m_21023_(ModEffects.ACUTE_CARRION.get()));
        }
    }

    @Test
    @DisplayName("a Lost Cities chest rolled with carrionAmpouleLoot on and chance 1 holds a carrion ampoule")
    void ampouleLoot() {
        try (TestServer test = TestServer.start("Alex")) {
            ResourceLocation city = new ResourceLocation("lostcities", "chests/lostcitychest");
            // With the default config the Lost Cities chest gets no ampoule.
            assertFalse(roll(test, city).stream().anyMatch(s -> s.m_150930_(SurvivalItems.CARRION_AMPOULE.get())));
            OutbreakConfig.CARRION_AMPOULE_LOOT.set(true);
            // A chance of 1.0 makes the outcome certain, so one roll is enough.
            OutbreakConfig.CARRION_AMPOULE_CHANCE.set(1.0);
            assertTrue(roll(test, city).stream().anyMatch(s -> s.m_150930_(SurvivalItems.CARRION_AMPOULE.get())));
            // A vanilla table gets nothing from the modifier, and since roll starts from an empty
            // list the result stays empty.
            assertTrue(roll(test, new ResourceLocation("minecraft", "chests/simple_dungeon")).isEmpty());
        }
    }

    /** The Forge global loot modifiers over a table of this id, as the host runs them when the table is rolled. */
    static List<ItemStack> roll(TestServer test, ResourceLocation table) {
        // Only an origin at the world's zero vector and the CHEST parameter set are supplied.
        LootParams params = new LootParams.Builder(test.level())
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, Vec3.f_82478_)
                .m_287235_(
                net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.CHEST);
        // Starts from an empty list, so the result holds only what the modifiers add, not the
        // table's own loot.
        return ForgeHooks.modifyLoot(table, new ObjectArrayList<>(),
                new LootContext(params, RandomSource.m_216327_(), table));
    }

    @Test
    @DisplayName("the creative tab fok_outbreak_protocol:main lists every item of the mod")
    void creativeTab() {
        try (TestServer test = TestServer.start("Alex")) {
            CreativeModeTab tab = ModCreativeTabs.MAIN.get();
            assertEquals("Outbreak Protocol", tab.m_40786_().getString());
            // The tab's contents must be built before they can be read below.
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(null, false));
            List<Item> shown = tab.m_260957_().stream().map(ItemStack::m_41720_).collect(Collectors.toList());
            int items = 0;
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
                // Only items in the mod's own namespace count, and mod_emblem is left out of the
                // check.
                if (!id.m_135827_().equals("fok_outbreak_protocol") || id.m_135815_().equals("mod_emblem")) continue;
                assertTrue(shown.contains(item), id + " missing from the tab");
                items++;
            }
            // Pins the mod's item count at 167 (mod_emblem excluded), so the test notices items
            // added or removed without updating it.
            assertEquals(167, items);
        }
    }
}
