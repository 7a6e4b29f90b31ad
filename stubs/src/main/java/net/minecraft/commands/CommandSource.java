// Stand-in for Minecraft's net.minecraft.commands.CommandSource (1.20.1), written for this project: where a command's
// feedback goes (the server console, a player, or nowhere).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** A source that accepts nothing (command blocks without output, fake sources). */
    CommandSource f_80164_ = new CommandSource() {
        @Override public void m_213846_(Component message) { }
        @Override public boolean m_6999_() { return false; }
        @Override public boolean m_7028_() { return false; }
        @Override public boolean m_6102_() { return false; }
    };

    /** sendSystemMessage */
    void m_213846_(Component message);

    /** acceptsSuccess */
    boolean m_6999_();

    /** acceptsFailure */
    boolean m_7028_();

    /** shouldInformAdmins */
    boolean m_6102_();

    /** alwaysAccepts */
    default boolean m_142559_() {
        return false;
    }
}
