// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (1.20.1), written for this project: whether tooltips are advanced/creative.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    Default f_256752_ = new Default(false, false);
    /** ADVANCED */
    Default f_256730_ = new Default(true, false);

    /** isAdvanced */
    boolean m_7050_();

    /** isCreative */
    boolean m_257552_();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override
        public boolean m_7050_() {
            return advanced;
        }

        @Override
        public boolean m_257552_() {
            return creative;
        }

        /** asCreative */
        public Default m_257777_() {
            return new Default(advanced, true);
        }
    }
}
