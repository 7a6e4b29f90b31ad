// Stand-in for Forge's net.minecraftforge.event.entity.ProjectileImpactEvent (47.x), written for this project: posted when
// a projectile hits a block or entity; cancelling (or SKIP_ENTITY/STOP_AT_CURRENT...) stops the hit from applying.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ProjectileImpactEvent extends EntityEvent {
    private final HitResult ray;
    private final Projectile projectile;
    private ImpactResult result = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
        this.projectile = projectile;
    }

    public HitResult getRayTraceResult() {
        return ray;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public void setImpactResult(ImpactResult result) {
        this.result = result;
    }

    public ImpactResult getImpactResult() {
        return isCanceled() ? ImpactResult.SKIP_ENTITY : result;
    }

    public enum ImpactResult {
        DEFAULT, SKIP_ENTITY, STOP_AT_CURRENT, STOP_AT_CURRENT_NO_DAMAGE
    }
}
