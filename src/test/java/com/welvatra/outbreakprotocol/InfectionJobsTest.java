/*
 * Tests zombie-hit infection, realism wounds, the infection clock and the turn into a gear zombie
 * on a live test server. Config sets option values for one test and puts them back when it closes;
 * it is opened after the server in each try header, so it closes first. zombieBeside and sentTo
 * set up a hit and read the network loopback's sent log, and collect returns the chat text a
 * player received over a stretch of ticks. Each test fixes the random chances at 0 or 1 so that
 * every outcome is certain.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.PlayerGearZombie;
import com.welvatra.outbreakprotocol.network.InfectionSyncPacket;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.network.NetworkLoopback;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Infection and wounds, started by a zombie's hit, player ticks and an expiring bleed. */
class InfectionJobsTest {
    /** Config values set for one test and put back before the server stops (close order: this first). */
    static final class Config implements AutoCloseable {
        private final List<Runnable> restore = new ArrayList<>();

        <T> Config set(ForgeConfigSpec.ConfigValue<T> value, T to) {
            // The old value is read before the write so that close can put it back.
            T old = value.get();
            restore.add(() -> value.set(old));
            value.set(to);
            return this;
        }

        @Override
        public void close() {
            // Runs the restores in the order the values were set.
            restore.forEach(Runnable::run);
        }
    }

    static Zombie zombieBeside(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        // Spawns the zombie one block along +x from the player at the same height, close enough to
        // hit at once.
        zombie.m_7678_(player.m_20185_() + 1, player.m_20186_(), player.m_20189_(), 0, 0);
        level.m_7967_(zombie);
        return zombie;
    }

    static <M> List<M> sentTo(ServerPlayer player, Class<M> type) {
        List<M> out = new ArrayList<>();
        for (NetworkLoopback.Sent s : NetworkLoopback.sent()) {
            // Matches on the exact player object and the message class, skipping packets sent to
            // anyone else.
            if (s.player() == player && type.isInstance(s.message())) out.add(type.cast(s.message()));
        }
        return out;
    }

    @Test
    @DisplayName("combat infection: an infected hit infects and syncs; else realism may open a wound")
    void combatInfection() {
        // Resources close in reverse order, so Config restores its values while the server is
        // still up.
        try (TestServer test = TestServer.start("Alex", "Bo"); Config config = new Config()) {
            ServerPlayer alex = test.player("Alex");
            // An infection chance of 1 makes the hit always infect, and a bleed chance of 1 would
            // always open a wound were the infection not checked first.
            config.set(OutbreakConfig.INFECTION_CHANCE_SHAMBLER, 1.0).set(OutbreakConfig.REALISM_ENABLED, true)
                    .set(OutbreakConfig.BLEED_CHANCE, 1.0);
            NetworkLoopback.clearSent();
            // The zombie's hit must land for the infection roll to happen at all.
            assertTrue(zombieBeside(alex).m_7327_(alex));
            IOutbreakPlayerData data = OutbreakPlayerData.get(alex);
            assertTrue(data.isInfected());
            assertTrue(sentTo(alex, InfectionSyncPacket.class).stream().anyMatch(InfectionSyncPacket::infected));
            // Even at bleed chance 1, an infecting hit opens no wound.
            assertFalse(alex.m_21023_(ModEffects.BLEED.get()), "an infecting hit opens no wound");

            // No infection roll succeeds: the realism bleed roll opens a wound instead.
            ServerPlayer bo = test.player("Bo");
            // With infection at 0, the same hit falls through to the bleed roll.
            config.set(OutbreakConfig.INFECTION_CHANCE_SHAMBLER, 0.0);
            assertTrue(zombieBeside(bo).m_7327_(bo));
            assertFalse(OutbreakPlayerData.get(bo).isInfected());
            assertTrue(bo.m_21023_(ModEffects.BLEED.get()));
        }
    }

    @Test
    @DisplayName("sickness: stage effects while the clock runs, then death into a named player_gear_zombie")
    void sicknessTurnsThePlayer() {
        try (TestServer test = TestServer.start("Alex", "Bo")) {
            ServerPlayer alex = test.player("Alex");
            IOutbreakPlayerData data = OutbreakPlayerData.get(alex);
            // Late in the window (stage 4): slowness II, then the countdown runs out.
            data.infect(60);
            test.tick(20);
            // Amplifier 1 is the second effect level, slowness II.
            assertEquals(1, alex.m_21124_(MobEffects.f_19597_).m_19564_());
            // Sixty more ticks run the clock past zero.
            test.tick(60);
            assertTrue(alex.m_21224_(), "the player died");
            assertFalse(data.isInfected());
            // Searches a box 4 blocks around the dead player for the zombie that took his place.
            List<PlayerGearZombie> zombies = test.level().m_6443_(PlayerGearZombie.class,
                    alex.m_20191_().m_82400_(4), z -> true);
            assertEquals(1, zombies.size());
            assertEquals("Alex", zombies.get(0).m_7770_().getString());

            // An infected player down to half a heart turns at once, whatever the clock says.
            ServerPlayer bo = test.player("Bo");
            // A full-length clock, so only the low health can explain the turn.
            OutbreakPlayerData.get(bo).infect(OutbreakConfig.INFECTION_TOTAL_TICKS.get());
            bo.m_21153_(1.0F);
            test.tick(1);
            assertTrue(bo.m_21224_());
        }
    }

    @Test
    @DisplayName("wounds: /outbreak wound bleeds; on expiry the wound closes or festers into infection")
    void woundsCloseOrFester() {
        try (TestServer test = TestServer.start("Alex"); Config config = new Config()) {
            ServerPlayer alex = test.player("Alex");
            config.set(OutbreakConfig.REALISM_ENABLED, true).set(OutbreakConfig.BLEED_FESTER_CHANCE, 0.0);
            // The command's output text must report the bleeding.
            assertTrue(test.run("outbreak wound 40").contains("You are bleeding!"));
            assertTrue(alex.m_21023_(ModEffects.BLEED.get()));
            // Sixty ticks outlast the 40-tick wound, so its expiry message falls inside the
            // window.
            String messages = collect(test, 60);
            assertTrue(messages.contains("Your wound has closed cleanly."), messages);
            assertFalse(OutbreakPlayerData.get(alex).isInfected());

            // A fester chance of 1 makes the second wound always turn into infection on expiry.
            config.set(OutbreakConfig.BLEED_FESTER_CHANCE, 1.0);
            test.run("outbreak wound 40");
            messages = collect(test, 60);
            assertTrue(messages.contains("Your wound has festered: you are infected!"), messages);
            assertTrue(OutbreakPlayerData.get(alex).isInfected());
        }
    }

    /** Ticks the server and returns what the first player was told meanwhile. */
    static String collect(TestServer test, int ticks) {
        // Takes the first player in the server's list; each test that calls this starts with Alex
        // alone.
        ServerPlayer first = test.server.m_6846_().m_11314_().get(0);
        // Counting the messages first lets the result hold only those received during these ticks.
        int before = first.hostReceivedMessages().size();
        test.tick(ticks);
        List<net.minecraft.network.chat.Component> all = first.hostReceivedMessages();
        return String.join("\n", all.subList(before, all.size()).stream().map(c -> c.getString()).toList());
    }
}
