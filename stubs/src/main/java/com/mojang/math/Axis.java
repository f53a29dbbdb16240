// Stand-in for Minecraft's Axis: only the members that azeotrope calls.
package com.mojang.math;

public class Axis {
}
