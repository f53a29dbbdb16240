// Stand-in for the library's GeckoLibUtil: only the members that azeotrope calls.
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}
