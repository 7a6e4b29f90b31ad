// Stand-in for Minecraft's net.minecraft.world.entity.monster.Creeper (1.20.1), written for this project: a monster that
// swells near its target and explodes.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell;
    private int maxSwell = 30;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // Minecraft also adds a float goal, a swell goal and goals to avoid ocelots and cats; this
        // stub drives swelling from its own tick instead.
        this.f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
    }

    /** createAttributes() */
    public static AttributeSupplier.Builder m_32318_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25);
    }

    /** getSwelling(partialTick) */
    public float m_32320_(float partialTick) {
        // partialTick is ignored here, unlike Minecraft, which interpolates between the previous
        // and current swell.
        return (float) swell / (float) (maxSwell - 2);
    }

    @Override
    public void m_8119_() {
        if (m_6084_() && !m_9236_().f_46443_) {
            LivingEntity target = m_5448_();
            // Runs only on the server and swells only within 3 blocks of a visible target;
            // Minecraft's swell goal keeps swelling until the target is beyond 7 blocks or out of
            // sight.
            if (target != null && m_20280_(target) < 9.0 && m_21574_().m_148306_(target)) {
                ++swell;
            } else if (swell > 0) {
                --swell;
            }
            if (swell >= maxSwell) explode();
        }
        super.m_8119_();
    }

    private void explode() {
        if (!m_9236_().f_46443_) {
            // No doubling for a charged creeper and no lingering effect cloud, unlike Minecraft.
            m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), (float) explosionRadius,
                    Level.ExplosionInteraction.MOB);
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128376_("Fuse", (short) maxSwell);
        tag.m_128344_("ExplosionRadius", (byte) explosionRadius);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Fuse")) maxSwell = tag.m_128448_("Fuse");
        if (tag.m_128441_("ExplosionRadius")) explosionRadius = tag.m_128445_("ExplosionRadius");
    }
}
