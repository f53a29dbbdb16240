// Stand-in for GeckoLib's GeoBone: only the members that azeotrope calls.
package software.bernie.geckolib.cache.object;

public final class GeoBone {
    private final String name;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
