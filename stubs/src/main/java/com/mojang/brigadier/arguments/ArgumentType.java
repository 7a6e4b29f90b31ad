// Stand-in for brigadier's com.mojang.brigadier.arguments.ArgumentType, written for this project: parses one argument value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.Collections;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    default Collection<String> getExamples() {
        return Collections.emptyList();
    }
}
