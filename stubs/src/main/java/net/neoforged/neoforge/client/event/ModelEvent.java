// Stand-in for NeoForge's ModelEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: model loading. */
public abstract class ModelEvent extends Event implements IModBusEvent {
    /** Names extra models to load that no block or item state asks for. */
    public static class RegisterAdditional extends ModelEvent {
        private static final Set<ModelResourceLocation> EXTRA = new LinkedHashSet<>();

        public void register(ModelResourceLocation model) {
            // Nothing reads this set; NeoForge loads and bakes each named model.
            EXTRA.add(model);
        }
    }

    /** The baked models, which handlers may wrap or replace. */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ModelResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
