// Stand-in for the library's Type: only the members that azeotrope calls.
package com.mojang.datafixers.types;

/** A data-fixer type; only passed (as null) to BlockEntityType.Builder.build here. */
public abstract class Type<A> {
}
