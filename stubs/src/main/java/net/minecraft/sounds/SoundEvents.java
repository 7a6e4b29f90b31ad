// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (1.20.1), written for this project: the vanilla sound events the mod plays,
// registered in the sound-event registry. The stand-in has no SRG-to-name table, so each is registered as minecraft:<field name>
// (sounds are only recorded, never played; no data file names these).
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** ARMOR_EQUIP_GENERIC */
    public static final SoundEvent ARMOR_EQUIP_GENERIC = register("item.armor.equip_generic");
    /**
     * In vanilla each of these events is registered under its real dotted sound id. Here only
     * ARMOR_EQUIP_GENERIC and f_12473_ carry such an id, so looking up any other vanilla sound id
     * in the registry finds nothing.
     */
    public static final SoundEvent f_11702_ = register("f_11702");
    public static final SoundEvent f_11736_ = register("f_11736");
    public static final SoundEvent f_11737_ = register("f_11737");
    public static final SoundEvent f_11770_ = register("f_11770");
    public static final SoundEvent f_11772_ = register("f_11772");
    public static final SoundEvent f_11784_ = register("f_11784");
    public static final SoundEvent f_11789_ = register("f_11789");
    public static final SoundEvent f_11815_ = register("f_11815");
    public static final SoundEvent f_11817_ = register("f_11817");
    public static final SoundEvent f_11819_ = register("f_11819");
    public static final SoundEvent f_11821_ = register("f_11821");
    public static final SoundEvent f_11835_ = register("f_11835");
    public static final SoundEvent f_11836_ = register("f_11836");
    public static final SoundEvent f_11837_ = register("f_11837");
    public static final SoundEvent f_11849_ = register("f_11849");
    public static final SoundEvent f_11850_ = register("f_11850");
    public static final SoundEvent f_11851_ = register("f_11851");
    public static final SoundEvent f_11852_ = register("f_11852");
    public static final SoundEvent f_11874_ = register("f_11874");
    public static final SoundEvent f_11894_ = register("f_11894");
    public static final SoundEvent f_11900_ = register("f_11900");
    public static final SoundEvent f_11908_ = register("f_11908");
    public static final SoundEvent f_11912_ = register("f_11912");
    public static final SoundEvent f_11913_ = register("f_11913");
    public static final SoundEvent f_11917_ = register("f_11917");
    public static final SoundEvent f_11937_ = register("f_11937");
    public static final SoundEvent f_11939_ = register("f_11939");
    public static final SoundEvent f_11941_ = register("f_11941");
    public static final SoundEvent f_11970_ = register("f_11970");
    public static final SoundEvent f_11983_ = register("f_11983");
    public static final SoundEvent f_12010_ = register("f_12010");
    public static final SoundEvent f_12011_ = register("f_12011");
    public static final SoundEvent f_12012_ = register("f_12012");
    public static final SoundEvent f_12031_ = register("f_12031");
    public static final SoundEvent f_12043_ = register("f_12043");
    public static final SoundEvent f_12052_ = register("f_12052");
    public static final SoundEvent f_12055_ = register("f_12055");
    public static final SoundEvent f_12056_ = register("f_12056");
    public static final SoundEvent f_12066_ = register("f_12066");
    public static final SoundEvent f_12067_ = register("f_12067");
    public static final SoundEvent f_12098_ = register("f_12098");
    public static final SoundEvent f_12227_ = register("f_12227");
    public static final SoundEvent f_12228_ = register("f_12228");
    public static final SoundEvent f_12229_ = register("f_12229");
    public static final SoundEvent f_12230_ = register("f_12230");
    public static final SoundEvent f_12231_ = register("f_12231");
    public static final SoundEvent f_12232_ = register("f_12232");
    public static final SoundEvent f_12275_ = register("f_12275");
    public static final SoundEvent f_12287_ = register("f_12287");
    public static final SoundEvent f_12313_ = register("f_12313");
    public static final SoundEvent f_12314_ = register("f_12314");
    public static final SoundEvent f_12321_ = register("f_12321");
    public static final SoundEvent f_12331_ = register("f_12331");
    public static final SoundEvent f_12346_ = register("f_12346");
    public static final SoundEvent f_12356_ = register("f_12356");
    public static final SoundEvent f_12357_ = register("f_12357");
    public static final SoundEvent f_12359_ = register("f_12359");
    public static final SoundEvent f_12360_ = register("f_12360");
    public static final SoundEvent f_12361_ = register("f_12361");
    public static final SoundEvent f_12362_ = register("f_12362");
    public static final SoundEvent f_12363_ = register("f_12363");
    public static final SoundEvent f_12381_ = register("f_12381");
    public static final SoundEvent f_12387_ = register("f_12387");
    public static final SoundEvent f_12388_ = register("f_12388");
    public static final SoundEvent f_12389_ = register("f_12389");
    public static final SoundEvent f_12392_ = register("f_12392");
    public static final SoundEvent f_12419_ = register("f_12419");
    public static final SoundEvent f_12420_ = register("f_12420");
    public static final SoundEvent f_12421_ = register("f_12421");
    public static final SoundEvent f_12422_ = register("f_12422");
    public static final SoundEvent f_12435_ = register("f_12435");
    public static final SoundEvent f_12443_ = register("f_12443");
    public static final SoundEvent f_12444_ = register("f_12444");
    public static final SoundEvent f_12470_ = register("f_12470");
    public static final SoundEvent f_12473_ = register("entity.splash_potion.throw");
    public static final SoundEvent f_12486_ = register("f_12486");
    public static final SoundEvent f_12496_ = register("f_12496");
    public static final SoundEvent f_12533_ = register("f_12533");
    public static final SoundEvent f_12534_ = register("f_12534");
    public static final SoundEvent f_12535_ = register("f_12535");
    public static final SoundEvent f_12554_ = register("f_12554");
    public static final SoundEvent f_12556_ = register("f_12556");
    public static final SoundEvent f_12558_ = register("f_12558");
    public static final SoundEvent f_12598_ = register("f_12598");
    public static final SoundEvent f_12603_ = register("f_12603");
    public static final SoundEvent f_12615_ = register("f_12615");
    public static final SoundEvent f_12618_ = register("f_12618");
    public static final SoundEvent f_12619_ = register("f_12619");
    public static final SoundEvent f_12620_ = register("f_12620");
    public static final SoundEvent f_12621_ = register("f_12621");
    public static final SoundEvent f_12624_ = register("f_12624");
    public static final SoundEvent f_12645_ = register("f_12645");
    public static final SoundEvent f_12646_ = register("f_12646");
    public static final SoundEvent f_144206_ = register("f_144206");
    public static final SoundEvent f_144209_ = register("f_144209");
    public static final SoundEvent f_144219_ = register("f_144219");
    public static final SoundEvent f_144242_ = register("f_144242");
    public static final SoundEvent f_215769_ = register("f_215769");
    public static final SoundEvent f_215781_ = register("f_215781");

    private SoundEvents() {
    }

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        return Registry.m_122961_(BuiltInRegistries.SOUND_EVENT, location, SoundEvent.m_262824_(location));
    }
}
