// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.kinds.App, written for this project: a value of type
// constructor F applied to A (used only to type RecordCodecBuilder pieces).
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {}
