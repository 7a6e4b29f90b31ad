// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTest (1.20.1), written for this project: marks a
// game-test method (template, timeout in ticks, batch).
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** timeoutTicks */
    int m_177042_() default 100;

    /** batch */
    String m_177043_() default "defaultBatch";

    /** rotationSteps */
    int m_177045_() default 0;

    /** template */
    String m_177046_() default "";

    /** required */
    boolean m_177047_() default true;

    /** setupTicks */
    long m_177050_() default 0L;

    /** attempts */
    int m_177049_() default 1;

    /** requiredSuccesses */
    int m_177048_() default 1;
}
