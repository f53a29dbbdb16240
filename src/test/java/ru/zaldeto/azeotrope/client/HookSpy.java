package ru.zaldeto.azeotrope.client;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Shows which of the mod's hooks the host calls: a hook that the host holds in one of its registries is put back
 * there wrapped, so that each call is written down (by method name; a custom renderer's draw with its display
 * context) and then handed to the mod's own hook.
 */
final class HookSpy {
    /**
     * Only static helpers; no instances.
     */
    private HookSpy() {
    }

    /** The hook wrapped: each call is recorded in {@code calls} and answered by the hook itself. */
    static <T> T record(Class<T> type, T hook, List<String> calls) {
        // The proxy implements only type, which must be an interface; every call on it, toString
        // included, goes through this handler.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Object answer;
            try {
                // args is null for a method with no parameters, and Method.invoke accepts that.
                answer = method.invoke(hook, args);
            } catch (InvocationTargetException e) {
                // The hook's own exception is rethrown, not the reflection wrapper, so callers see
                // what the hook threw.
                throw e.getCause();
            }
            // A custom renderer the hook returns is wrapped as well, so its draws are recorded
            // with their display context.
            if (answer instanceof BlockEntityWithoutLevelRenderer renderer) {
                return new BlockEntityWithoutLevelRenderer(null, null) {
                    @Override
                    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                                             MultiBufferSource buffers, int light, int overlay) {
                        // The entry reads like "renderByItem FIRST_PERSON_RIGHT_HAND", the form
                        // the tests look for.
                        calls.add("renderByItem " + context);
                        renderer.renderByItem(stack, context, pose, buffers, light, overlay);
                    }
                };
            }
            return answer;
        }));
    }

    /** A private field of the host's (a static one when {@code owner} is null). */
    @SuppressWarnings("unchecked")
    static <T> T hostField(Class<?> type, Object owner, String field) throws ReflectiveOperationException {
        Field found = type.getDeclaredField(field);
        found.setAccessible(true);
        // A null owner reads a static field.
        return (T) found.get(owner);
    }
}
