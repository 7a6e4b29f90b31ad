// Stand-in for Forge's net.minecraftforge.gametest.PrefixGameTestTemplate (Forge 47), written for this project: when
// true (the default), a test's template name is prefixed with the lower-cased class name and a dot.
package net.minecraftforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface PrefixGameTestTemplate {
    boolean value() default true;
}
