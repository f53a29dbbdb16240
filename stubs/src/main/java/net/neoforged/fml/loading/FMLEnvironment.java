// Stand-in for FML's FMLEnvironment: only the members that azeotrope calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    // The physical side; the launcher sets CLIENT when it is started as the client.
    public static Dist dist = Dist.DEDICATED_SERVER;
}
