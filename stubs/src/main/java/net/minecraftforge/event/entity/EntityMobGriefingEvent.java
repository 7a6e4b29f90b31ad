// Stand-in for Forge's net.minecraftforge.event.entity.EntityMobGriefingEvent (47.x), written for this project: asks whether
// an entity may change the world; DEFAULT defers to the mobGriefing game rule.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

@Event.HasResult
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
