// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities (1.20.1), written for this project: a player's
// invulnerable / flying / may-fly / instabuild / may-build flags and speeds, saved as "abilities".
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    /** addSaveData(tag) */
    public void m_35945_(CompoundTag tag) {
        CompoundTag abilities = new CompoundTag();
        abilities.m_128379_("invulnerable", f_35934_);
        abilities.m_128379_("flying", f_35935_);
        abilities.m_128379_("mayfly", f_35936_);
        abilities.m_128379_("instabuild", f_35937_);
        abilities.m_128379_("mayBuild", f_35938_);
        abilities.m_128350_("flySpeed", flyingSpeed);
        abilities.m_128350_("walkSpeed", walkingSpeed);
        tag.m_128365_("abilities", abilities);
    }

    /** loadSaveData(tag) */
    public void m_35950_(CompoundTag tag) {
        // Only key presence is checked; Minecraft also requires "abilities" to be a compound,
        // "flySpeed" numeric and "mayBuild" a byte.
        if (!tag.m_128441_("abilities")) return;
        CompoundTag abilities = tag.m_128469_("abilities");
        this.f_35934_ = abilities.m_128471_("invulnerable");
        this.f_35935_ = abilities.m_128471_("flying");
        this.f_35936_ = abilities.m_128471_("mayfly");
        this.f_35937_ = abilities.m_128471_("instabuild");
        if (abilities.m_128441_("flySpeed")) {
            this.flyingSpeed = abilities.m_128457_("flySpeed");
            this.walkingSpeed = abilities.m_128457_("walkSpeed");
        }
        if (abilities.m_128441_("mayBuild")) this.f_35938_ = abilities.m_128471_("mayBuild");
    }

    /** getFlyingSpeed() */
    public float m_35942_() {
        return flyingSpeed;
    }

    /** setFlyingSpeed(speed) */
    public void m_35943_(float speed) {
        this.flyingSpeed = speed;
    }

    /** getWalkingSpeed() */
    public float m_35947_() {
        return walkingSpeed;
    }

    /** setWalkingSpeed(speed) */
    public void m_35948_(float speed) {
        this.walkingSpeed = speed;
    }
}
