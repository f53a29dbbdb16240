// Stand-in for the library's AnimatableManager: only the members that azeotrope calls.
package software.bernie.geckolib.animation;

public class AnimatableManager {
    public static class ControllerRegistrar {
    }
}
