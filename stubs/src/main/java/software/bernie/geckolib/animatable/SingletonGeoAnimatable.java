// Stand-in for the library's SingletonGeoAnimatable: only the members that azeotrope calls.
package software.bernie.geckolib.animatable;

public class SingletonGeoAnimatable {
}
