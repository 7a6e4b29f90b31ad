// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet (1.20.1), written for this project: the
// layer definitions by id; bakeLayer builds a fresh part tree or fails for an unregistered layer.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class EntityModelSet implements ResourceManagerReloadListener {
    private Map<ModelLayerLocation, LayerDefinition> f_171100_ = new LinkedHashMap<>(LayerDefinitions.m_171110_());

    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition definition = f_171100_.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.m_171564_();
    }

    @Override
    public void m_6213_(ResourceManager resourceManager) {
        this.f_171100_ = new LinkedHashMap<>(LayerDefinitions.m_171110_());
    }
}
