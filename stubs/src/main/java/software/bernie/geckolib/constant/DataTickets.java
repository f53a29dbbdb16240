// Stand-in for GeckoLib's DataTickets: only the members that azeotrope calls.
package software.bernie.geckolib.constant;

import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.constant.dataticket.DataTicket;

public final class DataTickets {
    public static final DataTicket<Entity> ENTITY = new DataTicket<>("entity", Entity.class);

    private DataTickets() {
    }
}
