// Stand-in for the library's JsonOps: only the members that azeotrope calls.
package com.mojang.serialization;

public class JsonOps {
}
