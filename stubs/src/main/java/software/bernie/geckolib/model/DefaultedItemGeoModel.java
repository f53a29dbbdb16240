// Stand-in for the library's DefaultedItemGeoModel: only the members that azeotrope calls.
package software.bernie.geckolib.model;

public class DefaultedItemGeoModel {
}
