// Stand-in for GeckoLib's PlayState: only the members that azeotrope calls.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
