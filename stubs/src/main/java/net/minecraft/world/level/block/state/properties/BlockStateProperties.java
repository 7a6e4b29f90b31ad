// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties (1.20.1), written
// for this project: the shared property instances the vanilla blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    public static final BooleanProperty f_61435_ = BooleanProperty.m_61465_("hanging");
    /**
     * Directions come in Direction.values() order here, whereas Minecraft lists north, east,
     * south, west, up, down; that order decides the first state and the cycling order.
     */
    public static final DirectionProperty f_61372_ = DirectionProperty.m_156003_("facing");
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61546_("facing", d -> d.m_122434_() != Direction.Axis.Y);
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
    public static final EnumProperty<StairsShape> f_61398_ = EnumProperty.m_61587_("shape", StairsShape.class);
    public static final EnumProperty<ChestType> f_61392_ = EnumProperty.m_61587_("type", ChestType.class);
    public static final IntegerProperty f_61390_ = IntegerProperty.m_61631_("rotation", 0, 15);
    public static final IntegerProperty f_155977_ = IntegerProperty.m_61631_("candles", 1, 4);
    public static final BooleanProperty f_61360_ = BooleanProperty.m_61465_("triggered");
}
