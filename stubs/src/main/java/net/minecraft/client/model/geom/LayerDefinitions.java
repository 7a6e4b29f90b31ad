// Stand-in for Minecraft's net.minecraft.client.model.geom.LayerDefinitions (1.20.1), written for this project: the
// vanilla layer definitions the stand-in renderers need.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.LlamaSpitModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.client.ForgeHooksClient;

public class LayerDefinitions {
    private LayerDefinitions() {
    }

    public static Map<ModelLayerLocation, LayerDefinition> m_171110_() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        LayerDefinition inner = LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0.0F),
                64, 32);
        LayerDefinition outer = LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0F), 0.0F),
                64, 32);
        roots.put(ModelLayers.f_171162_,
                LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
        roots.put(ModelLayers.f_171166_,
                LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, true), 64, 64));
        roots.put(ModelLayers.f_171164_, inner);
        roots.put(ModelLayers.f_171165_, outer);
        roots.put(ModelLayers.f_171167_, inner);
        roots.put(ModelLayers.f_171168_, outer);
        roots.put(ModelLayers.f_171223_,
                LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64));
        roots.put(ModelLayers.f_171226_, inner);
        roots.put(ModelLayers.f_171227_, outer);
        roots.put(ModelLayers.f_171198_, LlamaSpitModel.m_170750_());
        ForgeHooksClient.loadLayerDefinitions(roots);
        return roots;
    }
}
