// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider (1.20.1), written for this
// project: builds an entity renderer from the shared renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ItemRenderer itemRenderer;
        private final ResourceManager resourceManager;
        private final EntityModelSet modelSet;
        private final Font font;
        private final ModelManager modelManager;

        /**
         * Vanilla's context also holds the block render dispatcher and the item-in-hand renderer,
         * and gets the model manager through the former; this stub takes the manager directly.
         */
        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer,
                ResourceManager resourceManager, EntityModelSet modelSet, Font font, ModelManager modelManager) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemRenderer = itemRenderer;
            this.resourceManager = resourceManager;
            this.modelSet = modelSet;
            this.font = font;
            this.modelManager = modelManager;
        }

        public EntityRenderDispatcher m_174022_() {
            return entityRenderDispatcher;
        }

        public ItemRenderer m_174025_() {
            return itemRenderer;
        }

        public ResourceManager m_174026_() {
            return resourceManager;
        }

        public EntityModelSet m_174027_() {
            return modelSet;
        }

        public ModelPart m_174023_(ModelLayerLocation layer) {
            return modelSet.m_171103_(layer);
        }

        public Font m_174028_() {
            return font;
        }

        public ModelManager m_266367_() {
            return modelManager;
        }
    }
}
