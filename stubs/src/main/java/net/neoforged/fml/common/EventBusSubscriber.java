// Stand-in for FML's @EventBusSubscriber: only the members that azeotrope calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

// The launcher registers the static @SubscribeEvent methods of such classes: mod-bus events (IModBusEvent) on
// the mod bus, the others on NeoForge.EVENT_BUS, and only on the sides named in value().
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
