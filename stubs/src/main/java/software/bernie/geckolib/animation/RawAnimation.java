// Stand-in for the library's RawAnimation: only the members that azeotrope calls.
package software.bernie.geckolib.animation;

public class RawAnimation {
}
