// Stand-in for the library's DefaultedEntityGeoModel: only the members that azeotrope calls.
package software.bernie.geckolib.model;

public class DefaultedEntityGeoModel {
}
