// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (1.20.1), written for this project: the player on the
// server: connection, game mode, camera, respawn point and restore, teleports within and between levels, menus, and
// messages (kept in a list and printed "[to NAME] ...", action-bar ones marked).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;

public class ServerPlayer extends Player {
    /** connection (set when the player joins) */
    public ServerGamePacketListenerImpl f_8906_;
    /** server */
    public final MinecraftServer f_8924_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    @Nullable
    private Entity camera;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    @Nullable
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private int containerCounter;
    private final List<Component> receivedMessages = Collections.synchronizedList(new ArrayList<>());

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), level.m_220361_(), profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        applyGameMode(f_8941_.m_9290_());
    }

    /** serverLevel() */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_5833_() {
        return f_8941_ != null && f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_ != null && f_8941_.m_9290_() == GameType.CREATIVE;
    }

    /** setGameMode(mode): false when already in that mode. */
    public boolean m_143403_(GameType mode) {
        if (!f_8941_.m_143473_(mode)) return false;
        // Unlike Minecraft, the stub sends the client no game-event packet for the new mode, and
        // it posts no Forge game-mode change event that could veto or alter the mode.
        applyGameMode(mode);
        if (mode == GameType.SPECTATOR) {
            m_21219_();
            m_8127_();
        } else {
            m_9213_(this);
        }
        m_6885_();
        return true;
    }

    private void applyGameMode(GameType mode) {
        var abilities = m_150110_();
        abilities.f_35937_ = mode == GameType.CREATIVE;
        abilities.f_35934_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.f_35936_ = abilities.f_35934_;
        abilities.f_35938_ = mode == GameType.SURVIVAL || mode == GameType.CREATIVE;
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        if (mode == GameType.SPECTATOR) abilities.f_35935_ = true;
    }

    /** travel(input): a player whose client sends its moves is moved by them (handleMovePlayer), not here. */
    @Override
    public void m_7023_(net.minecraft.world.phys.Vec3 input) {
        if (f_8906_ == null || !f_8906_.hostClientMoves()) super.m_7023_(input);
    }

    /** tick(): a player watching another entity's camera gets its own view back when it sneaks or the entity dies. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity camera = m_8954_();
        if (camera != this && (!camera.m_6084_() || m_6144_())) m_9213_(this);
    }

    /** doCheckFallDamage(onGround): a move its client sent lands the fall when the client says it is on the ground. */
    public void hostCheckFallDamage(boolean onGround) {
        BlockPos below = m_20097_();
        m_7840_(0.0, onGround, m_9236_().m_8055_(below), below);
    }

    @Override
    protected int m_8088_() {
        return f_8924_.m_129944_(m_36316_());
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    // ---------------------------------------------------------------- messages

    @Override
    public void m_213846_(Component message) {
        receivedMessages.add(message);
        // In this stub a chat message is only recorded and printed to standard output, unlike
        // Minecraft, which sends it to the player's client through the connection.
        System.out.println("[to " + m_36316_().getName() + "] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // As with the method above, the message is recorded and printed with an action-bar mark,
        // and nothing reaches a client.
        receivedMessages.add(message);
        System.out.println("[to " + m_36316_().getName() + (actionBar ? " (action bar)] " : "] ") + message.getString());
    }

    /** Every message this player has been sent, oldest first (chat and action bar). */
    public List<Component> hostReceivedMessages() {
        synchronized (receivedMessages) {
            return new ArrayList<>(receivedMessages);
        }
    }

    // ---------------------------------------------------------------- camera and teleports

    /** getCamera() */
    public Entity m_8954_() {
        return camera == null ? this : camera;
    }

    /** setCamera(entity): null or the player itself means the player's own view. */
    public void m_9213_(@Nullable Entity entity) {
        Entity previous = m_8954_();
        this.camera = entity == null ? this : entity;
        if (previous != this.camera && f_8906_ != null) f_8906_.m_9829_(new ClientboundSetCameraPacket(this.camera));
    }

    @Override
    public void m_6021_(double x, double y, double z) {
        if (f_8906_ != null) f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_());
        else m_7678_(x, y, z, m_146908_(), m_146909_());
    }

    /** teleportTo(level, x, y, z, yRot, xRot): across levels the player leaves one and joins the other. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_9213_(this);
        m_8127_();
        if (level == m_9236_()) {
            m_7678_(x, y, z, yRot, xRot);
            if (f_8906_ != null) f_8906_.m_9774_(x, y, z, yRot, xRot);
            return;
        }
        ServerLevel from = m_284548_();
        ResourceKey<Level> fromKey = from.m_46472_();
        from.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
        m_146910_();
        m_7678_(x, y, z, yRot, xRot);
        level.m_8834_(this);
        ForgeEventFactory.firePlayerChangedDimensionEvent(this, fromKey, level.m_46472_());
    }

    // ---------------------------------------------------------------- respawn

    /** getRespawnPosition() */
    @Nullable
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    /** getRespawnAngle() */
    public float m_8962_() {
        return respawnAngle;
    }

    /** getRespawnDimension() */
    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    /** isRespawnForced() */
    public boolean m_8964_() {
        return respawnForced;
    }

    /** setRespawnPosition(dimension, pos, angle, forced, sendMessage) */
    public void m_9158_(@Nullable ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced,
                        boolean sendMessage) {
        if (pos != null) {
            if (sendMessage && !pos.equals(respawnPosition)) m_213846_(Component.m_237115_("block.minecraft.set_spawn"));
            this.respawnPosition = pos;
            this.respawnDimension = dimension == null ? Level.f_46428_ : dimension;
            this.respawnAngle = angle;
            this.respawnForced = forced;
        } else {
            this.respawnPosition = null;
            this.respawnDimension = Level.f_46428_;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
        }
    }

    /**
     * restoreFrom(that, keepEverything): the respawned player takes over the old one's game mode and respawn point,
     * and its inventory when keepEverything (return from the End); then Forge posts PlayerEvent.Clone.
     */
    public void m_9015_(ServerPlayer that, boolean keepEverything) {
        // When keepEverything is false, the stub copies nothing, unlike Minecraft, which also
        // keeps the inventory and experience when the keepInventory game rule is on.
        if (keepEverything) m_150109_().m_36006_(that.m_150109_());
        m_143403_(that.f_8941_.m_9290_());
        m_9158_(that.m_8963_(), that.m_8961_(), that.m_8962_(), that.m_8964_(), false);
        ForgeEventFactory.onPlayerClone(this, that, !keepEverything);
    }

    // ---------------------------------------------------------------- sleeping

    /**
     * startSleepInBed(pos): refused when asleep or dead, too far from the bed (3 across, 2 up/down) or, after the
     * spawn point is set, in daytime or with a monster within 8 blocks (5 up/down) for non-creative players.
     */
    @Override
    public com.mojang.datafixers.util.Either<BedSleepingProblem, net.minecraft.util.Unit> m_7720_(BlockPos pos) {
        if (m_5803_() || !m_6084_()) return com.mojang.datafixers.util.Either.left(BedSleepingProblem.OTHER_PROBLEM);
        double dx = Math.abs(m_20185_() - (pos.m_123341_() + 0.5));
        double dy = Math.abs(m_20186_() - (pos.m_123342_() + 0.5));
        double dz = Math.abs(m_20189_() - (pos.m_123343_() + 0.5));
        if (dx > 3.0 || dy > 2.0 || dz > 3.0) return com.mojang.datafixers.util.Either.left(BedSleepingProblem.TOO_FAR_AWAY);
        // In this stub the spawn point is set without a Forge spawn-set event, and there is no
        // check of whether the dimension allows beds or whether the bed is obstructed, unlike
        // Minecraft.
        m_9158_(m_9236_().m_46472_(), pos, m_146908_(), false, true);
        if (m_9236_().m_46461_()) return com.mojang.datafixers.util.Either.left(BedSleepingProblem.NOT_POSSIBLE_NOW);
        if (!m_7500_()) {
            net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(pos.m_123341_() - 8.0, pos.m_123342_() - 5.0,
                    pos.m_123343_() - 8.0, pos.m_123341_() + 8.0, pos.m_123342_() + 5.0, pos.m_123343_() + 8.0);
            boolean unsafe = !m_9236_().m_6443_(net.minecraft.world.entity.monster.Monster.class, box,
                    monster -> monster.m_6935_(this)).isEmpty();
            if (unsafe) return com.mojang.datafixers.util.Either.left(BedSleepingProblem.NOT_SAFE);
        }
        return super.m_7720_(pos);
    }

    // ---------------------------------------------------------------- menus

    /** nextContainerCounter() */
    public void m_9217_() {
        this.containerCounter = this.containerCounter % 100 + 1;
    }

    /** The container id the next menu gets. */
    public int hostContainerCounter() {
        return containerCounter;
    }

    @Override
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        this.f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    /** doCloseContainer() */
    public void m_9230_() {
        f_36096_.m_6877_(this);
        this.f_36096_ = this.f_36095_;
    }

    @Override
    public void m_6915_() {
        m_9230_();
    }

    // ---------------------------------------------------------------- death

    @Override
    public void m_6667_(DamageSource source) {
        boolean wasDead = this.f_20890_;
        super.m_6667_(source);
        if (!wasDead && this.f_20890_) {
            m_6915_();
            // The stub broadcasts the death message every time, unlike Minecraft, which sends it
            // only when the showDeathMessages game rule is on.
            f_8924_.m_6846_().m_240416_(source.m_6157_(this), false);
        }
    }

    // ---------------------------------------------------------------- save / load

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", f_8941_.m_9290_().m_46392_());
        if (respawnPosition != null) {
            tag.m_128405_("SpawnX", respawnPosition.m_123341_());
            tag.m_128405_("SpawnY", respawnPosition.m_123342_());
            tag.m_128405_("SpawnZ", respawnPosition.m_123343_());
            tag.m_128379_("SpawnForced", respawnForced);
            tag.m_128350_("SpawnAngle", respawnAngle);
            tag.m_128359_("SpawnDimension", respawnDimension.m_135782_().toString());
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) {
            GameType mode = GameType.m_46393_(tag.m_128451_("playerGameType"));
            f_8941_.m_143473_(mode);
            applyGameMode(mode);
        }
        if (tag.m_128441_("SpawnX")) {
            this.respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            this.respawnForced = tag.m_128471_("SpawnForced");
            this.respawnAngle = tag.m_128457_("SpawnAngle");
            if (tag.m_128441_("SpawnDimension")) {
                ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("SpawnDimension"));
                if (id != null) this.respawnDimension = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.DIMENSION, id);
            }
        }
    }
}
