// Stand-in for Forge's net.minecraftforge.gametest.ForgeGameTestHooks (Forge 47), written for this project: how a
// @GameTestHolder class names its tests' templates (namespace:[classname.]template).
package net.minecraftforge.gametest;

import java.lang.reflect.Method;
import java.util.Locale;

public final class ForgeGameTestHooks {
    private ForgeGameTestHooks() {}

    public static String getTemplateNamespace(Method method) {
        GameTestHolder holder = method.getDeclaringClass().getAnnotation(GameTestHolder.class);
        return holder != null ? holder.value() : "minecraft";
    }

    public static boolean prefixGameTestTemplate(Method method) {
        PrefixGameTestTemplate onMethod = method.getAnnotation(PrefixGameTestTemplate.class);
        if (onMethod != null) {
            return onMethod.value();
        }
        PrefixGameTestTemplate onClass = method.getDeclaringClass().getAnnotation(PrefixGameTestTemplate.class);
        return onClass == null || onClass.value();
    }

    /** The full template id for a test method whose @GameTest names the given template. */
    public static String templateName(Method method, String template) {
        String prefix = prefixGameTestTemplate(method)
                ? method.getDeclaringClass().getSimpleName().toLowerCase(Locale.ROOT) + "." : "";
        return getTemplateNamespace(method) + ":" + prefix + template;
    }
}
