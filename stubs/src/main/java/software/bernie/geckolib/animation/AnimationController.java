// Stand-in for the library's AnimationController: only the members that azeotrope calls.
package software.bernie.geckolib.animation;

public class AnimationController {
}
