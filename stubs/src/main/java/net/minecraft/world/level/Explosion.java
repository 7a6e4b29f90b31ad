// Stand-in for Minecraft's net.minecraft.world.level.Explosion (1.20.1), written for this project: a blast at a
// point: the blocks it breaks (resistance against a power that falls off with distance), the entities it hurts
// and pushes (scaled by how much of each is exposed), ExplosionEvent.Detonate in between, then the effects.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * Gathers blocks and nearby entities, posts ExplosionEvent.Detonate, then damages and pushes
 * entities; m_46075_ breaks the gathered blocks.
 */
public class Explosion {
    private static final SoundEvent EXPLODE = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.generic.explode"));

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }

    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                     BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = level.m_269111_().m_269036_(source, m_252906_());
    }

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius,
                     List<BlockPos> toBlow) {
        this(level, source, x, y, z, radius, false, BlockInteraction.DESTROY_WITH_DECAY);
        this.toBlow.addAll(toBlow);
    }

    /** Share of sample points of the entity's box from which the centre is visible (0..1). */
    public static float m_46064_(Vec3 centre, Entity entity) {
        AABB box = entity.m_20191_();
        double stepX = 1.0 / ((box.f_82291_ - box.f_82288_) * 2.0 + 1.0);
        double stepY = 1.0 / ((box.f_82292_ - box.f_82289_) * 2.0 + 1.0);
        double stepZ = 1.0 / ((box.f_82293_ - box.f_82290_) * 2.0 + 1.0);
        if (stepX < 0 || stepY < 0 || stepZ < 0) return 0.0F;
        int seen = 0;
        int total = 0;
        for (double fx = 0; fx <= 1.0; fx += stepX) {
            for (double fy = 0; fy <= 1.0; fy += stepY) {
                for (double fz = 0; fz <= 1.0; fz += stepZ) {
                    Vec3 point = new Vec3(box.f_82288_ + (box.f_82291_ - box.f_82288_) * fx,
                            box.f_82289_ + (box.f_82292_ - box.f_82289_) * fy,
                            box.f_82290_ + (box.f_82293_ - box.f_82290_) * fz);
                    HitResult hit = entity.m_9236_().m_45547_(new ClipContext(point, centre, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, entity));
                    if (hit.m_6662_() == HitResult.Type.MISS) seen++;
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    /**
     * Works out the blocks to break (unless KEEP) and the entities in reach, posts ExplosionEvent.Detonate, then
     * hurts and pushes the entities that are still in the event's list.
     */
    public void m_46061_() {
        Set<BlockPos> blocks = new LinkedHashSet<>();
        // KEEP skips the search, so Detonate listeners see an empty block list; Minecraft gathers
        // blocks for KEEP too and only declines to break them.
        if (blockInteraction != BlockInteraction.KEEP && radius > 0) {
            int r = (int) Math.ceil(radius);
            BlockPos centre = BlockPos.m_274561_(x, y, z);
            // A cube scan with a distance and random power test; Minecraft casts rays outward
            // whose strength fades per block.
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = centre.m_7918_(dx, dy, dz);
                        double distance = Math.sqrt(pos.m_123331_(centre));
                        if (distance > radius || level.m_151570_(pos)) continue;
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60795_()) continue;
                        float power = radius * (0.7F + level.f_46441_.m_188501_() * 0.6F) - (float) distance * 0.75F;
                        float resistance = state.m_60734_().m_7325_();
                        if (power - (resistance + 0.3F) * 0.3F > 0.0F) blocks.add(pos.m_7949_());
                    }
                }
            }
        }
        toBlow.addAll(blocks);

        double reach = radius * 2.0;
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> entities = level.m_45933_(source, area);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        Vec3 centre = new Vec3(x, y, z);
        for (Entity entity : entities) {
            double distance = Math.sqrt(entity.m_20238_(centre)) / reach;
            if (distance > 1.0) continue;
            double dx = entity.m_20185_() - x;
            double dy = entity.m_20188_() - y;
            double dz = entity.m_20189_() - z;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length == 0.0) continue;
            double impact = (1.0 - distance) * m_46064_(centre, entity);
            // Damage stays fractional here, and entities that ignore explosions are still hit;
            // Minecraft truncates damage to a whole number and skips them.
            entity.m_6469_(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = new Vec3(dx / length * impact, dy / length * impact, dz / length * impact);
            // Minecraft reduces this push by Blast Protection for living entities; the stub does
            // not.
            entity.m_20256_(entity.m_20184_().m_82549_(push));
            // Flying creative players are recorded too; Minecraft leaves them out.
            if (entity instanceof Player player && !player.m_5833_()) hitPlayers.put(player, push);
        }
    }

    /** Plays the blast, breaks the listed blocks (dropping their items) and lights fires when asked. */
    public void m_46075_(boolean effects) {
        if (effects) {
            // Plays whenever effects is true and spawns no particles; Minecraft plays this sound
            // only on the client.
            level.m_6263_(null, x, y, z, EXPLODE, SoundSource.BLOCKS, 4.0F, 0.7F + level.f_46441_.m_188501_() * 0.2F);
        }
        if (blockInteraction != BlockInteraction.KEEP) {
            for (BlockPos pos : new ArrayList<>(toBlow)) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;
                if (!level.f_46443_) {
                    BlockEntity blockEntity = state.m_155947_() ? level.m_7702_(pos) : null;
                    // Decay is a 1/radius drop chance here; Minecraft passes the radius to the
                    // loot tables instead.
                    if (blockInteraction == BlockInteraction.DESTROY || level.f_46441_.m_188501_() < 1.0F / radius) {
                        Block.m_49881_(state, level, pos, blockEntity, source, net.minecraft.world.item.ItemStack.f_41583_);
                    }
                }
                level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                state.m_60734_().m_7592_(level, pos, this);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.f_46441_.m_188503_(3) == 0 && level.m_8055_(pos).m_60795_()
                        && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), net.minecraft.core.Direction.UP)) {
                    level.m_46597_(pos, BaseFireBlock.m_49245_(level, pos));
                }
            }
        }
    }

    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    public void m_46080_() {
        toBlow.clear();
    }

    public Map<Player, Vec3> m_46078_() {
        return hitPlayers;
    }

    public DamageSource m_46077_() {
        return damageSource;
    }

    /** The entity that caused the blast: the source itself when living, a TNT's igniter, or a projectile's owner. */
    @Nullable
    public LivingEntity m_252906_() {
        if (source == null) return null;
        if (source instanceof net.minecraft.world.entity.item.PrimedTnt tnt) return tnt.m_19749_();
        if (source instanceof LivingEntity living) return living;
        if (source instanceof net.minecraft.world.entity.projectile.Projectile projectile
                && projectile.m_19749_() instanceof LivingEntity owner) return owner;
        return null;
    }

    @Nullable
    public Entity m_253049_() {
        return source;
    }

    public float hostRadius() {
        return radius;
    }

    public BlockInteraction hostBlockInteraction() {
        return blockInteraction;
    }

    /** Forge: the centre of the blast. */
    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }
}
