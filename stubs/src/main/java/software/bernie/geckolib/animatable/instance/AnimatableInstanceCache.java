// Stand-in for the library's AnimatableInstanceCache: only the members that azeotrope calls.
package software.bernie.geckolib.animatable.instance;

public class AnimatableInstanceCache {
}
