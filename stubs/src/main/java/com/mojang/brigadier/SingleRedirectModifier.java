// Stand-in for brigadier's com.mojang.brigadier.SingleRedirectModifier, written for this project: maps a context to the
// one source a redirected command runs for.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface SingleRedirectModifier<S> {
    S apply(CommandContext<S> context) throws CommandSyntaxException;
}
