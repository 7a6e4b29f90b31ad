// Stand-in for brigadier's com.mojang.brigadier.context.StringRange, written for this project: a start/end span of input.
package com.mojang.brigadier.context;

/**
 * Unlike Brigadier's StringRange, there is no encompassing, equals or hashCode, so ranges compare
 * by identity.
 */
public class StringRange {
    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static StringRange at(int pos) {
        return new StringRange(pos, pos);
    }

    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public int getStart() { return start; }
    public int getEnd() { return end; }
    public boolean isEmpty() { return start == end; }
    public int getLength() { return end - start; }

    public String get(String string) {
        return string.substring(start, end);
    }
}
