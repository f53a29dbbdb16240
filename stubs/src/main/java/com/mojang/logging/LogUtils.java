// Stand-in for the library's LogUtils: only the members that azeotrope calls.
package com.mojang.logging;

public class LogUtils {
}
