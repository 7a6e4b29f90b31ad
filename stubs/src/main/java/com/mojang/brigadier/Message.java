// Stand-in for brigadier's com.mojang.brigadier.Message, written for this project: a text carried by command errors.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
