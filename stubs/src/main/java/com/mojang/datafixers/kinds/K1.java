// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.kinds.K1, written for this project: a type-constructor marker.
package com.mojang.datafixers.kinds;

public interface K1 {}
