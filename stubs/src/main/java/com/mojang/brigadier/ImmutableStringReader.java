// Stand-in for brigadier's com.mojang.brigadier.ImmutableStringReader, written for this project: read-only view of a StringReader.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    int getRemainingLength();

    String getRemaining();

    String getRead();

    boolean canRead(int length);

    boolean canRead();

    char peek();

    char peek(int offset);
}
