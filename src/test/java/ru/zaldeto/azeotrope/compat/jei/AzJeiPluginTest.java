/*
 * Loads the JEI plugin into a recorder twice. The first load comes before the client has joined a
 * world, to check the category count and that no recipes come through. The second comes after
 * joining the integrated server. In that pass, each machine tab's recorded recipes must equal, as
 * a set, the server's recipes of the matching type, and each must lay out with at least one slot.
 * The tab totals must also add up to all reaction, grinding, thermal, pressure, electrolysis and
 * distill recipes. The client leaves in finally, before the game stops.
 */
package ru.zaldeto.azeotrope.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.standin.JeiRecorder;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.chem.GrindingRecipe;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.chem.ThermalRecipe;
import ru.zaldeto.azeotrope.item.ChipProgram;
import ru.zaldeto.azeotrope.registry.AzRecipes;

/** JEI shows a tab per machine with every shipped recipe of that machine, and lays each one out. */
class AzJeiPluginTest {
    @Test
    void everyMachineRecipeShowsInItsCategory() {
        Launcher game = Launcher.start(false);
        // Before the client joins a world there is no recipe manager: tabs, but no recipes.
        JeiRecorder empty = JeiRecorder.load(new AzJeiPlugin());
        // Six categories plus one thermal tab per ProcessKind value.
        assertEquals(6 + ProcessKind.values().length, empty.categories().size());
        assertTrue(empty.recipes(AzJeiPlugin.REACTION).isEmpty());

        Minecraft.getInstance().joinIntegrated(game.server(), game.player());
        try {
            JeiRecorder jei = JeiRecorder.load(new AzJeiPlugin());
            RecipeManager rm = game.server().getRecipeManager();
            // Map.of is immutable, so its five fixed machines are copied into a LinkedHashMap that
            // can take the thermal entries and keeps a fixed iteration order.
            Map<RecipeType<?>, net.minecraft.world.item.crafting.RecipeType<?>> machines = new LinkedHashMap<>(Map.of(
                    AzJeiPlugin.REACTION, AzRecipes.REACTION_TYPE.get(),
                    AzJeiPlugin.GRINDING, AzRecipes.GRINDING_TYPE.get(),
                    AzJeiPlugin.PRESSURE, AzRecipes.PRESSURE_TYPE.get(),
                    AzJeiPlugin.ELECTROLYSIS, AzRecipes.ELECTROLYSIS_TYPE.get(),
                    AzJeiPlugin.DISTILL, AzRecipes.DISTILL_TYPE.get()));
            for (ProcessKind kind : ProcessKind.values()) {
                machines.put(AzJeiPlugin.THERMAL.get(kind), AzRecipes.thermalType(kind.getSerializedName()));
            }
            int shown = 0;
            for (var entry : machines.entrySet()) {
                List<?> recorded = jei.recipes(entry.getKey());
                // The comparison is by set, so order is ignored. The tab's uid in the message
                // names the tab that failed.
                assertEquals(values(rm, entry.getValue()), new HashSet<>(recorded), entry.getKey().getUid().toString());
                layOut(jei, entry.getKey());
                shown += recorded.size();
            }
            // Every shipped machine recipe is in some tab (crafting, blueprints and smelting are not machines).
            long machineRecipes = rm.getRecipes().stream().map(RecipeHolder::value)
                    .filter(r -> r instanceof ReactionRecipe || r instanceof GrindingRecipe || r instanceof ThermalRecipe
                            || r instanceof PressureRecipe || r instanceof ElectrolysisRecipe || r instanceof DistillRecipe)
                    .count();
            // The summed list sizes must equal the machine recipe count. Since each tab already
            // equals its type's set, this also fails if a tab lists a recipe twice.
            assertEquals(machineRecipes, shown);
            assertTrue(shown > 0);
            // The programmer tab lists every ChipProgram value in declaration order.
            assertEquals(List.of(ChipProgram.values()), jei.recipes(ProgrammerCategory.TYPE));
            // Three catalysts for the reaction tab, and at least one for the coke oven's thermal
            // tab.
            assertEquals(3, jei.catalysts(AzJeiPlugin.REACTION).size());
            assertFalse(jei.catalysts(AzJeiPlugin.THERMAL.get(ProcessKind.COKE_OVEN)).isEmpty());
            assertEquals(1, jei.managerPlugins().size());
        } finally {
            Minecraft.getInstance().leave();
        }
        game.stop();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Set<Object> values(RecipeManager rm, net.minecraft.world.item.crafting.RecipeType<?> type) {
        Set<Object> out = new HashSet<>();
        for (Object holder : rm.getAllRecipesFor((net.minecraft.world.item.crafting.RecipeType) type)) {
            out.add(((RecipeHolder<?>) holder).value());
        }
        return out;
    }

    // Each recipe is laid out through its category as the catalogue would: inputs and outputs get slots.
    private static <T> void layOut(JeiRecorder jei, RecipeType<T> type) {
        IRecipeCategory<T> category = jei.category(type);
        for (T recipe : jei.recipes(type)) {
            // A recipe whose layout produced no slots fails, with its tab uid and the recipe in
            // the message.
            assertFalse(JeiRecorder.layOut(category, recipe).slots().isEmpty(), type.getUid() + ": " + recipe);
        }
    }
}
