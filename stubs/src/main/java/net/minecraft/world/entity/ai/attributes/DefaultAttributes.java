// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes (1.20.1), written for this
// project: the attribute supplier of each living entity type - the vanilla ones built in, and the ones mods give in
// EntityAttributeCreationEvent (the host passes SUPPLIERS to that event).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

import java.util.HashMap;
import java.util.Map;

public class DefaultAttributes {
    /** The suppliers given by mods through EntityAttributeCreationEvent (the host hands this map to the event). */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> vanilla;

    private static synchronized Map<EntityType<? extends LivingEntity>, AttributeSupplier> vanilla() {
        if (vanilla == null) {
            Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = new HashMap<>();
            map.put(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
            map.put(EntityType.f_20558_, Creeper.m_32318_().m_22265_());
            map.put(EntityType.f_20565_, EnderDragon.m_31167_().m_22265_());
            map.put(EntityType.f_20460_, IronGolem.m_28883_().m_22265_());
            map.put(EntityType.f_20510_, Pig.m_29503_().m_22265_());
            map.put(EntityType.f_20524_, Skeleton.m_32166_().m_22265_());
            map.put(EntityType.f_20492_, Villager.m_35503_().m_22265_());
            map.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
            map.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
            vanilla = map;
        }
        return vanilla;
    }

    /** getSupplier(type) */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) supplier = vanilla().get(type);
        if (supplier == null) {
            // A living type nobody gave attributes to: the plain mob set, as a lenient host would.
            supplier = Mob.m_21552_().m_22265_();
        }
        return supplier;
    }

    /** hasSupplier(type) */
    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || vanilla().containsKey(type);
    }
}
