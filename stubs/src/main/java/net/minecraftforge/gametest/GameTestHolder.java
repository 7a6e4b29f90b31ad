// Stand-in for Forge's net.minecraftforge.gametest.GameTestHolder (Forge 47), written for this project: marks a class
// whose @GameTest methods belong to the given namespace (the game-test runner scans for it).
package net.minecraftforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GameTestHolder {
    String value() default "minecraft";
}
