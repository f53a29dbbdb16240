// Stand-in for the library's DataTickets: only the members that azeotrope calls.
package software.bernie.geckolib.constant;

public class DataTickets {
}
