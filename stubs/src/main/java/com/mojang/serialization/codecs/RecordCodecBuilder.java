// Stand-in for the library's RecordCodecBuilder: only the members that azeotrope calls.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder {
}
