/*
 * Sends real packets through the mod's channel over NetworkLoopback and checks both the decoded
 * message and its effect on the receiving side. The client helper installs a client that reports
 * every player connected and sends as one chosen ServerPlayer; detachClient drops it after each
 * test. handled filters NetworkLoopback.sent() down to handled messages of one type that reached
 * one player, so tests call clearSent first to count only their own traffic. Overlords are made
 * through CarrionRoundJobsTest.overlord.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.welvatra.outbreakprotocol.carrion.CarrionBanner;
import com.welvatra.outbreakprotocol.client.ClientWorldInfectionState;
import com.welvatra.outbreakprotocol.implant.ImplantItems;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantSlots;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.implant.StrainGraftMenu;
import com.welvatra.outbreakprotocol.network.CarrionBannerPacket;
import com.welvatra.outbreakprotocol.network.ImplantSightingsPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OpenStrainGraftsPacket;
import com.welvatra.outbreakprotocol.network.OverlordPowerPacket;
import com.welvatra.outbreakprotocol.network.OverlordRosterPacket;
import com.welvatra.outbreakprotocol.network.OverlordSyncPacket;
import com.welvatra.outbreakprotocol.network.WorldInfectionSyncPacket;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkLoopback;

import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Packets through the channel's loopback: encoded, decoded and handled on the other side. */
class NetworkJobsTest {

    @AfterEach
    void detachClient() {
        NetworkLoopback.setClient(null);
    }

    /** A client attached for every player, sending as the given one. */
    static void client(ServerPlayer sender) {
        NetworkLoopback.setClient(new NetworkLoopback.ClientSide() {
            @Override
            public boolean isConnected(ServerPlayer p) {
                // Every player counts as connected, so server-to-client packets reach each of them
                // and are handled.
                return true;
            }

            @Override
            @Nullable
            public ServerPlayer serverPlayer() {
                return sender;
            }
        });
    }

    static <M> List<M> handled(Class<M> type, ServerPlayer to) {
        List<M> out = new ArrayList<>();
        for (NetworkLoopback.Sent sent : NetworkLoopback.sent()) {
            // A message counts only if it was handled, went to this exact player (compared by
            // reference) and is of the requested type.
            if (sent.handled() && sent.player() == to && type.isInstance(sent.message())) out.add(type.cast(sent.message()));
        }
        return out;
    }

    @Test
    @DisplayName("server to client: world infection, banner, overlord sync and roster arrive decoded and handled")
    void serverToClientSync() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerPlayer sam = test.player("Sam");
            client(sam);
            NetworkLoopback.clearSent();
            test.run("outbreak infection set 42");
            // get(0) is the first handled sync since clearSent; the 42 set by the command must
            // survive encoding and decoding.
            assertEquals(42.0F, handled(WorldInfectionSyncPacket.class, sam).get(0).percent());
            assertEquals(42.0F, ClientWorldInfectionState.percent(), "the client state is updated");

            test.run("outbreak carrion banner stirring");
            assertEquals(CarrionBanner.Kind.STIRRING.ordinal(), handled(CarrionBannerPacket.class, sam).get(0).kind());

            CarrionRoundJobsTest.overlord(test, "Alex");
            assertFalse(handled(OverlordSyncPacket.class, test.player("Alex")).isEmpty());
            // The roster reaches Sam too, not only the new Overlord.
            assertFalse(handled(OverlordRosterPacket.class, sam).isEmpty(), "everyone learns the roster");
        }
    }

    @Test
    @DisplayName("implant sightings: an overlord seeing more than 64 survivors still gets a packet the client can decode")
    void manySightingsStayDecodable() {
        // 70 names: Alex plus 69 survivors, more than the 64 the test expects one packet to carry.
        String[] names = new String[70];
        names[0] = "Alex";
        for (int i = 1; i < names.length; i++) names[i] = "Survivor" + i;
        try (TestServer test = TestServer.start(names)) {
            ServerPlayer alex = CarrionRoundJobsTest.overlord(test, "Alex");
            alex.m_6021_(0.5, 0, 0.5);
            for (int i = 1; i < names.length; i++) {
                // Spreads the 69 survivors evenly on a 10-block circle around Alex, 2π/69 radians
                // apart, so every one is close by.
                double angle = i * 2 * Math.PI / (names.length - 1);
                test.player(names[i]).m_6021_(0.5 + 10 * Math.cos(angle), 0, 0.5 + 10 * Math.sin(angle));
            }
            // A level 3 pit organ in the hive slot is what gives Alex the sightings.
            ImplantService.slots(alex).setStackInSlot(ImplantSlots.HIVE, new ItemStack(ImplantItems.implant(ImplantType.PIT_ORGAN, 3)));
            client(alex);
            NetworkLoopback.clearSent();
            test.tick(10);
            List<ImplantSightingsPacket> sightings = handled(ImplantSightingsPacket.class, alex);
            assertFalse(sightings.isEmpty(), "sightings arrive");
            // The last packet holds exactly 64 ids rather than 69, yet it was decoded and handled
            // on the client.
            assertEquals(64, sightings.get(sightings.size() - 1).ids().length);
        }
    }

    @Test
    @DisplayName("client to server: OverlordPowerPacket and OpenStrainGraftsPacket are checked on the server")
    void clientRequestsAreChecked() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerPlayer alex = CarrionRoundJobsTest.overlord(test, "Alex");
            ServerPlayer sam = test.player("Sam");
            client(sam);
            ModNetworking.CHANNEL.sendToServer(new OpenStrainGraftsPacket());
            assertFalse(sam.f_36096_ instanceof StrainGraftMenu, "not for a survivor");
            // Counts Sam's messages first, so any reply to the power key would show as growth.
            int before = sam.hostReceivedMessages().size();
            ModNetworking.CHANNEL.sendToServer(new OverlordPowerPacket(0));
            assertEquals(before, sam.hostReceivedMessages().size(), "a survivor's power key does nothing");

            client(alex);
            ModNetworking.CHANNEL.sendToServer(new OpenStrainGraftsPacket());
            assertTrue(alex.f_36096_ instanceof StrainGraftMenu, "the overlord's graft screen opens");
            before = alex.hostReceivedMessages().size();
            // LAST_ACTION + 1 is one past the highest valid action.
            ModNetworking.CHANNEL.sendToServer(new OverlordPowerPacket(OverlordPowerPacket.LAST_ACTION + 1));
            assertEquals(before, alex.hostReceivedMessages().size(), "an out-of-range action is ignored");
            ModNetworking.CHANNEL.sendToServer(new OverlordPowerPacket(0));
            // skip(before) looks only at messages that arrived after the count was taken.
            assertTrue(alex.hostReceivedMessages().stream().skip(before).map(Component::getString)
                    .anyMatch(m -> m.contains("No implant is grafted to that key")), "key 0 reaches the implant keys");
        }
    }
}
