// Stand-in for brigadier's com.mojang.brigadier.exceptions.CommandExceptionType, written for this project: marker of an error kind.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
