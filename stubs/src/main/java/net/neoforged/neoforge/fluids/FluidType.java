// Stand-in for NeoForge's FluidType: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.SoundAction;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

// The physical facts of a fluid (density, temperature...), shared by its source and flowing forms.
public class FluidType {
    private final int density;
    private final String descriptionId;

    public FluidType(Properties properties) {
        this.density = properties.density;
        this.descriptionId = properties.descriptionId;
    }

    public int getDensity() {
        return density;
    }

    public boolean isLighterThanAir() {
        return density <= 0;
    }

    // The one the properties named, else "fluid_type.<namespace>.<path>" from the registered id.
    public String getDescriptionId() {
        if (descriptionId != null) {
            return descriptionId;
        }
        ResourceLocation id = BuiltInRegistries.registry(NeoForgeRegistries.Keys.FLUID_TYPES).getKey(this);
        return id == null ? "fluid_type.unregistered" : "fluid_type." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription(FluidStack stack) {
        return Component.translatable(getDescriptionId());
    }

    // Client rendering extensions; nothing to do in the stand-in.
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    public static final class Properties {
        private int density = 1000;
        private String descriptionId;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        // Heat, flow, movement and sound facts: the stand-in simulates none of them, so they are not kept.
        public Properties temperature(int temperature) {
            return this;
        }

        public Properties viscosity(int viscosity) {
            return this;
        }

        public Properties canSwim(boolean canSwim) {
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            return this;
        }

        public Properties canPushEntity(boolean canPush) {
            return this;
        }

        public Properties supportsBoating(boolean supportsBoating) {
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            return this;
        }
    }
}
