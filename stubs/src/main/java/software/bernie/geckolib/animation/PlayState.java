// Stand-in for the library's PlayState: only the members that azeotrope calls.
package software.bernie.geckolib.animation;

public class PlayState {
}
