// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayers (1.20.1), written for this project: the vanilla
// layer ids the stand-in renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = create("player", "main");
    public static final ModelLayerLocation f_171164_ = create("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = create("player", "outer_armor");
    public static final ModelLayerLocation f_171166_ = create("player_slim", "main");
    public static final ModelLayerLocation f_171167_ = create("player_slim", "inner_armor");
    public static final ModelLayerLocation f_171168_ = create("player_slim", "outer_armor");
    public static final ModelLayerLocation f_171223_ = create("zombie", "main");
    public static final ModelLayerLocation f_171226_ = create("zombie", "inner_armor");
    public static final ModelLayerLocation f_171227_ = create("zombie", "outer_armor");
    public static final ModelLayerLocation f_171198_ = create("llama_spit", "main");

    private ModelLayers() {
    }

    private static ModelLayerLocation create(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
