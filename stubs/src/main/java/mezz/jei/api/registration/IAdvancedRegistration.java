// Stand-in for JEI's IAdvancedRegistration: only the members that azeotrope calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.advanced.IRecipeManagerPlugin;

public interface IAdvancedRegistration {
    void addRecipeManagerPlugin(IRecipeManagerPlugin plugin);
}
