// Stand-in for FML's AutomaticEventSubscriber: wires @EventBusSubscriber classes onto the buses (launcher glue).
package net.neoforged.fml.javafmlmod;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    // For each class annotated @EventBusSubscriber(modid = the container's id) whose value() holds dist:
    // every static @SubscribeEvent method goes on the mod bus when its event is an IModBusEvent, else on
    // NeoForge.EVENT_BUS, with the method's priority and receiveCanceled.
    public static void inject(ModContainer container, Iterable<Class<?>> classes, Dist dist) {
        for (Class<?> cls : classes) {
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !sub.modid().equals(container.getModId())
                    || !Arrays.asList(sub.value()).contains(dist)) {
                continue;
            }
            for (Method method : cls.getDeclaredMethods()) {
                SubscribeEvent mark = method.getAnnotation(SubscribeEvent.class);
                if (mark == null) {
                    continue;
                }
                if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    throw new IllegalStateException("@SubscribeEvent method must be static with one Event: " + method);
                }
                addListener(method, mark, container.getEventBus());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> void addListener(Method method, SubscribeEvent mark, IEventBus modBus) {
        Class<T> type = (Class<T>) method.getParameterTypes()[0];
        IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
        MethodHandle handle;
        try {
            method.setAccessible(true);
            handle = MethodHandles.lookup().unreflect(method);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot access " + method, e);
        }
        bus.addListener(mark.priority(), mark.receiveCanceled(), type, event -> {
            try {
                handle.invoke(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        });
    }
}
