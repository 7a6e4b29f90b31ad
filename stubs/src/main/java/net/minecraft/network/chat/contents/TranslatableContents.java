// Stand-in for Minecraft's net.minecraft.network.chat.contents.TranslatableContents (1.20.1), written for this project:
// a translation key with arguments, resolved through the Language table (%s and %n$s filled with the arguments).
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Objects;

public class TranslatableContents implements ComponentContents {
    /** NO_ARGS */
    public static final Object[] f_237494_ = new Object[0];
    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** getKey */
    public String m_237508_() {
        return key;
    }

    /** getFallback */
    @Nullable
    public String m_264577_() {
        return fallback;
    }

    /** getArgs */
    public Object[] m_237523_() {
        return args;
    }

    @Override
    public String text() {
        Language language = Language.m_128107_();
        String pattern = fallback != null ? language.m_118919_(key, fallback) : language.m_6834_(key);
        return format(pattern);
    }

    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(arg(next++));
                i++;
            } else if (Character.isDigit(d)) {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    out.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    out.append(c);
                }
            } else {
                // A '%' before any other character is copied through as is in this stub, and so is
                // a trailing '%'; the game rejects such a pattern and shows it unformatted.
                out.append(c);
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        // An index outside the arguments gives an empty string here, as with %3$s given two
        // arguments or %0$s; the game instead treats the pattern as invalid and shows it
        // unformatted.
        if (index < 0 || index >= args.length) return "";
        Object a = args[index];
        if (a instanceof Component component) return component.getString();
        return String.valueOf(a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
