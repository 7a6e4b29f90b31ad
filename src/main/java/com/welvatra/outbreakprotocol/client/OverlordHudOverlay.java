package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.implant.ImplantSlots;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The overlord's HUD panel: standing, drones and pockets, energy, running tonics, keyed implants,
 * passive implants, sightings and the current channel/shield/cloak status.
 *
 * <p>Vanilla primitives only. Drawn only for an overlord ({@link ClientOverlordState}).
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class OverlordHudOverlay {

  private OverlordHudOverlay() { }

  /** Registry id the overlay hangs from. */
  public static final String OVERLAY_ID = "carrion_overlord";

  public static final IGuiOverlay OVERLAY = OverlordHudOverlay::render;

  private static final int MARGIN = 8; // gap to the panel's anchor corner
  private static final int PADDING = 4; // panel inset
  private static final int LINE = 10; // one text lane
  private static final int PIP_SIZE = 6;
  private static final int BAR_HEIGHT = 4; // energy bar height

  private static final int PANEL_WIDTH = 168;
  private static final int PANEL_FILL = 0x99100008;
  private static final int COLOR_LABEL = 0xFFB01818;
  private static final int COLOR_TEXT = 0xFFE0E0E0;
  private static final int COLOR_DIM = 0xFF8A8A8A;
  private static final int COLOR_LOCKED = 0xFF5A5A5A; // a slot that is not working yet
  private static final int COLOR_READY = 0xFFE05050;
  private static final int COLOR_BOOST = 0xFFFF6040;
  private static final int COLOR_ULT = 0xFFD070FF; // apex implants, violet
  private static final int COLOR_ENERGY = 0xFFC02A3A;
  private static final int COLOR_ENERGY_OVER = 0xFFFF7A5A; // energy above the cap
  private static final int COLOR_TONIC = 0xE89AC8;
  private static final int TONIC_GLOW_MIN = 48;
  private static final int TONIC_GLOW_MAX = 160;

  @SubscribeEvent
  public static void onClientTick(TickEvent.ClientTickEvent event) {
    // ClientTickEvent fires at both START and END, and keeping only END advances the client timers
    // once per tick.
    if (event.phase != TickEvent.Phase.END) return;
    if (Minecraft.m_91087_().m_91104_()) return; // frozen when paused
    ClientOverlordState.tick();
    ClientImplantState.tick();
    ClientWorldInfectionState.tick();
  }

  /** Drop all client state on disconnect. */
  @SubscribeEvent
  public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
    // Every client-side store is emptied so nothing carries over into the next connection.
    ClientOverlordState.reset();
    ClientImplantState.reset();
    ClientImplantLooks.clear();
    ClientLashTongues.clear();
    ClientWorldInfectionState.reset();
    ClientCarrionBanner.clear();
  }

  private static void render(net.minecraftforge.client.gui.overlay.ForgeGui gui,
      GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
    // Hidden while linked to a mite.
    if (ClientMiteState.isLinked()) return;

    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
    if (!ClientOverlordState.isOverlord()) return;

    // Hidden along with the rest of the survival HUD.
    if (!gui.shouldDrawSurvivalElements()) return;

    Font font = mc.f_91062_;

    // Panel content rows, decided first so the panel can size to them.
    List<Row> rows = new java.util.ArrayList<>();
    int overlordLevel = ClientOverlordState.level();
    // The lash tongue's own keyed row comes first.
    int tongueTier = ClientImplantState.baseline(
        com.welvatra.outbreakprotocol.implant.Baseline.LASH_TONGUE);
    boolean tongueOut = ClientLashTongues.get(mc.f_91074_.m_19879_()) != null;
    int tongueCd = ClientImplantState.tongueCooldown();
    // This row is always added, even at tier 0, where roman() still shows I. An extended tongue
    // wins over the cooldown. The cooldown shows (ticks / 20) + 1, so 30 ticks reads 2 and any
    // positive count reads at least 1.
    rows.add(new Row(
        Component.m_237113_("[" + OverlordKeyBindings.keyName(OverlordKeyBindings.TONGUE) + "] ")
            .m_7220_(Component.m_237115_(
                com.welvatra.outbreakprotocol.implant.Baseline.LASH_TONGUE.translationKey()))
            .m_130946_(" " + roman(tongueTier)),
        tongueOut
            ? Component.m_237115_("hud.fok_outbreak_protocol.implant.tongue_out")
            : tongueCd > 0
                ? Component.m_237110_("hud.fok_outbreak_protocol.carrion.cooldown",
                    (tongueCd / 20) + 1)
                : Component.m_237115_("hud.fok_outbreak_protocol.implant.ready"),
        COLOR_READY, tongueOut || tongueCd > 0 ? COLOR_DIM : COLOR_TEXT));

    // Keyed slots: grafting, locked, toggled on, cooling down, or ready with its energy cost.
    for (int index = 0; index < ImplantSlots.KEYS; index++) {
      // index picks the key name and the cooldown, and KEY_SLOTS[index] picks the implant slot.
      // Empty or passive slots add no row.
      int slot = com.welvatra.outbreakprotocol.implant.ImplantSlots.KEY_SLOTS[index];
      if (!(ClientImplantState.slot(slot).m_41720_()
          instanceof com.welvatra.outbreakprotocol.implant.ImplantItem item)
          || !item.type().keyed()) {
        continue;
      }
      com.welvatra.outbreakprotocol.implant.ImplantType type = item.type();
      boolean apex = type.kind() == com.welvatra.outbreakprotocol.implant.ImplantKind.APEX;
      Component left = Component.m_237113_("[" + OverlordKeyBindings.keyName(index) + "] ")
          .m_7220_(Component.m_237115_(type.translationKey()))
          .m_130946_(" " + roman(item.tier()));

      int cd = ClientOverlordState.cooldown(index);
      int graft = ClientImplantState.graftTicks(slot);
      boolean working = ClientImplantState.working(slot);
      Component right;
      int stateColor = COLOR_DIM;
      // Order matters: a grafting slot shows its countdown before the locked check, and a
      // toggled-on implant shows "on" ahead of any cooldown.
      if (!working && graft > 0) {
        right = Component.m_237110_("hud.fok_outbreak_protocol.implant.grafting", (graft / 20) + 1);
      } else if (!working) {
        right = Component.m_237110_("hud.fok_outbreak_protocol.carrion.needs_level",
            com.welvatra.outbreakprotocol.implant.ImplantSlots.opensAt(slot));
      } else if (toggled(type)) {
        right = Component.m_237115_("hud.fok_outbreak_protocol.implant.on");
        stateColor = COLOR_READY;
      } else if (cd > 0) {
        right = Component.m_237110_("hud.fok_outbreak_protocol.carrion.cooldown", (cd / 20) + 1);
      } else {
        // A cost of 0 reads as ready. Energy short of the cost dims the readout.
        int cost = ClientOverlordState.cost(type.energy());
        right = cost > 0
            ? Component.m_237110_("hud.fok_outbreak_protocol.carrion.energy_cost", cost)
            : Component.m_237115_("hud.fok_outbreak_protocol.implant.ready");
        stateColor = ClientOverlordState.energy() >= cost ? COLOR_TEXT : COLOR_DIM;
      }
      rows.add(new Row(left, right,
          !working ? COLOR_LOCKED : (apex ? COLOR_ULT : COLOR_READY), stateColor));
    }

    // Passive roster — short names on one line, working ones brighter than locked ones.
    net.minecraft.network.chat.MutableComponent passive = Component.m_237119_();
    boolean anyPassive = false;
    for (int slot = 0; slot < ImplantSlots.COUNT; slot++) {
      if (!(ClientImplantState.slot(slot).m_41720_()
          instanceof com.welvatra.outbreakprotocol.implant.ImplantItem item)
          || item.type().keyed()) {
        continue;
      }
      if (anyPassive) passive.m_130946_(" ");
      // Only the low 24 bits are kept, dropping the alpha byte the panel colours carry.
      int color = (ClientImplantState.working(slot) ? COLOR_TEXT : COLOR_LOCKED) & 0xFFFFFF;
      passive.m_7220_(Component.m_237115_(item.type().translationKey() + ".short")
          .m_130938_(style -> style.m_178520_(color)));
      anyPassive = true;
    }
    if (anyPassive) rows.add(new Row(passive, Component.m_237119_(), COLOR_TEXT, COLOR_TEXT));

    // The sight strip, up to three entries; an entity missing from the client world drops its row.
    int[] sightIds = ClientImplantState.sightIds();
    int[] sightKinds = ClientImplantState.sightMarks();
    int[] sightRanges = ClientImplantState.sightDistances();
    // sightMarks and sightDistances are read at the same index as sightIds, so they must be at
    // least as long for the first three entries.
    for (int index = 0; index < Math.min(3, sightIds.length); index++) {
      net.minecraft.world.entity.Entity seen = mc.f_91073_ == null ? null
          : mc.f_91073_.m_6815_(sightIds[index]);
      // A skipped entity adds no row, so the panel height counts only drawn sightings.
      if (seen == null) continue;
      // Bit 4 wins over bit 2. With neither bit set, the sighting reads as warm.
      String kind = (sightKinds[index] & 4) != 0 ? "wounded"
          : (sightKinds[index] & 2) != 0 ? "army" : "warm";
      rows.add(new Row(
          Component.m_237110_("hud.fok_outbreak_protocol.implant.seen_" + kind, seen.m_5446_()),
          Component.m_237113_(sightRanges[index] + " m"), COLOR_BOOST, COLOR_TEXT));
    }

    // Panel geometry: grows upward from a fixed bottom-right corner.
    boolean boost = ClientOverlordState.boostTicks() > 0;
    boolean channeling = ClientOverlordState.channelTicks() > 0
        || ClientOverlordState.shieldTicks() > 0
        || ClientOverlordState.cloaked();
    boolean tonics = ClientOverlordState.anyTonic();
    // This count must match the draws below: one LINE each for standing, boost, tonics, every row
    // and the status line. Otherwise the panel and its text drift apart.
    int lines = 1 // standing
        + (boost ? 1 : 0)
        + (tonics ? 1 : 0) // the tonic row exists only while a tonic runs
        + rows.size()
        + (channeling ? 1 : 0);
    // The fixed part is drones 8 + energy 9 + bar 7 = 24 px. Standing plus two rows gives 3 × 10 +
    // 24 = 54, and 62 with padding.
    int contentHeight = LINE * lines
        + PIP_SIZE + 2 // drones row
        + (LINE - 1) // energy row
        + BAR_HEIGHT + 3;
    int panelHeight = PADDING * 2 + contentHeight;

    // Anchored bottom-right: the right edge sits 8 px in, the panel is 168 wide, and the top rises
    // as lines are added.
    int right = screenWidth - MARGIN;
    int left = right - PANEL_WIDTH;
    int top = screenHeight - MARGIN - panelHeight;

    graphics.m_280509_(left, top, right, top + panelHeight, PANEL_FILL);

    int row = top + PADDING;
    int x = left + PADDING;

    graphics.m_280614_(font, Component.m_237115_("hud.fok_outbreak_protocol.carrion.overlord"),
        x, row, COLOR_LABEL, false);
    Component level = Component.m_237110_("hud.fok_outbreak_protocol.carrion.standing",
        ClientOverlordState.lives(), overlordLevel);
    graphics.m_280614_(font, level, right - PADDING - font.m_92852_(level), row, COLOR_TEXT, false);
    row += LINE;

    if (boost) {
      // Time left on the boost as M:SS.
      int secondsLeft = ClientOverlordState.boostTicks() / 20;
      Component boostText = Component.m_237110_("hud.fok_outbreak_protocol.carrion.risen",
          secondsLeft / 60, String.format("%02d", secondsLeft % 60));
      graphics.m_280614_(font, boostText, x, row, COLOR_BOOST, false);
      row += LINE;
    }

    // Drones against their cap; dimmed once the cap is reached.
    Component colony = Component.m_237110_("hud.fok_outbreak_protocol.carrion.drones",
        ClientOverlordState.drones(), ClientOverlordState.droneCap());
    // The drones lane advances only PIP_SIZE + 2 = 8 px, and its text is drawn one pixel higher.
    graphics.m_280614_(font, colony, x, row - 1,
        ClientOverlordState.drones() >= ClientOverlordState.droneCap()
            ? COLOR_DIM : COLOR_TEXT, false);
    // Culture, concentrate and serum, right-aligned beside the drones.
    Component ledger = Component.m_237110_("hud.fok_outbreak_protocol.carrion.pockets",
        ClientOverlordState.culture(), ClientOverlordState.concentrate(),
        ClientOverlordState.serum());
    graphics.m_280614_(font, ledger, right - PADDING - font.m_92852_(ledger), row - 1, COLOR_DIM, false);
    row += PIP_SIZE + 2;

    // The energy bar: fill = stored energy out of the cap; the strip on top shows the amount
    // held over the cap.
    int energy = ClientOverlordState.energy();
    int energyMax = ClientOverlordState.energyMax();
    graphics.m_280614_(font, Component.m_237115_("hud.fok_outbreak_protocol.carrion.energy"),
        x, row, COLOR_DIM, false);
    Component energyText = Component.m_237113_(energy + " / " + energyMax);
    graphics.m_280614_(font, energyText, right - PADDING - font.m_92852_(energyText),
        row, energy > energyMax ? COLOR_ENERGY_OVER : COLOR_TEXT, false);
    row += LINE - 1;

    // This is PANEL_WIDTH minus both paddings, which is 160 px.
    int barWidth = right - PADDING - x;
    graphics.m_280509_(x, row, x + barWidth, row + BAR_HEIGHT, 0xAA221A10); // empty track
    // The fill is capped at full width. With energyMax 0, float division gives infinity, which
    // fills the bar, or NaN at energy 0, which Math.round turns into width 0; neither throws.
    graphics.m_280509_(x, row,
        x + Math.round(barWidth * Math.min(1F, (float) energy / energyMax)),
        row + BAR_HEIGHT, COLOR_ENERGY);
    if (energy > energyMax) {
      // The over strip is drawn from the left on top of the full fill. Energy 150 of 100 covers 50
      // / 100 × 160 = 80 px, and the strip reaches full width once energy is twice the cap.
      int over = Math.round(barWidth * Math.min(1F, (float) (energy - energyMax) / energyMax));
      graphics.m_280509_(x, row, x + over, row + BAR_HEIGHT, COLOR_ENERGY_OVER);
    }

    if (tonics) {
      // A pulsing rim around the bar while a tonic runs.
      double wave = (double) (mc.f_91074_.f_19797_ + partialTick) / 80D * Math.PI * 2D;
      int alpha = (int) Math.round(TONIC_GLOW_MIN
          + (TONIC_GLOW_MAX - TONIC_GLOW_MIN) * (0.5 + 0.5 * Math.sin(wave)));
      int borderColor = (alpha << 24) | COLOR_TONIC;
      // Four 1 px strips frame the bar: top, bottom, left and right.
      graphics.m_280509_(x - 1, row - 1, right - PADDING + 1, row, borderColor);
      graphics.m_280509_(x - 1, row + BAR_HEIGHT, right - PADDING + 1, row + BAR_HEIGHT + 1, borderColor);
      graphics.m_280509_(x - 1, row, x, row + BAR_HEIGHT, borderColor);
      graphics.m_280509_(right - PADDING, row, right - PADDING + 1, row + BAR_HEIGHT, borderColor);
    }
    row += BAR_HEIGHT + 3;

    if (tonics) {
      // The running tonics, one time-left each.
      net.minecraft.network.chat.MutableComponent brews = Component.m_237119_();
      appendTonic(brews, "cortex_broth", ClientOverlordState.brothTicks());
      appendTonic(brews, "nerve_serum", ClientOverlordState.nerveTicks());
      appendTonic(brews, "hollow_mind", ClientOverlordState.hollowTicks());
      // COLOR_TONIC carries no alpha byte, so full alpha is OR'd in here.
      graphics.m_280614_(font, brews, x, row, 0xFF000000 | COLOR_TONIC, false);
      row += LINE;
    }

    // The keyed rows + passive roster + sight strip — built above, drawn here.
    for (Row entry : rows) {
      graphics.m_280614_(font, entry.left(), x, row, entry.leftColor(), false);
      graphics.m_280614_(font, entry.right(),
          right - PADDING - font.m_92852_(entry.right()), row, entry.rightColor(), false);
      row += LINE;
    }

    if (channeling) {
      // Only one status shows: channelling first, then shield, then cloak.
      Component channel = ClientOverlordState.channelTicks() > 0
          ? Component.m_237110_("hud.fok_outbreak_protocol.carrion.channeling",
              ClientOverlordState.channelTicks() / 20 + 1)
          : ClientOverlordState.shieldTicks() > 0
              ? Component.m_237110_("hud.fok_outbreak_protocol.carrion.shield",
                  ClientOverlordState.shieldTicks() / 20 + 1)
              : Component.m_237115_("hud.fok_outbreak_protocol.carrion.cloaked");
      graphics.m_280614_(font, channel, x, row, COLOR_READY, false);
    }
  }

  /** A panel row: left and right text, two colors. */
  private record Row(Component left, Component right, int leftColor, int rightColor) { }

  /** One running tonic as "id M:SS" — rounded up so the readout never shows 0:00 early. */
  private static void appendTonic(net.minecraft.network.chat.MutableComponent into,
      String tonicKey, int ticks) {
    // A tonic that is not running adds nothing, and the two-space gap goes only between entries.
    if (ticks <= 0) return;
    if (!into.m_7360_().isEmpty()) into.m_130946_("  ");
    // Rounded up: 21 ticks gives 2 s, 20 gives 1, and 1 gives 1.
    int seconds = (ticks + 19) / 20;
    into.m_7220_(Component.m_237110_("hud.fok_outbreak_protocol.overlord.tonic." + tonicKey,
        seconds / 60 + ":" + String.format("%02d", seconds % 60)));
  }

  /** Whether a toggled implant is currently switched on (scythe flag 2, quills flag 4). */
  private static boolean toggled(com.welvatra.outbreakprotocol.implant.ImplantType type) {
    // && binds tighter than ||, so each type pairs with its own flag even without parentheses on
    // the second pair.
    return (type == com.welvatra.outbreakprotocol.implant.ImplantType.BONE_SCYTHE
            && ClientImplantState.flag(2))
        || type == com.welvatra.outbreakprotocol.implant.ImplantType.ACID_QUILLS
            && ClientImplantState.flag(4);
  }

  static String roman(int tier) {
    // Tier 3 and above all show III; 1, 0 and negatives show I.
    if (tier >= 3) return "III";
    if (tier == 2) return "II";
    return "I";
  }
}
