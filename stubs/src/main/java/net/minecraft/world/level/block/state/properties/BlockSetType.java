// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockSetType (1.20.1), written for
// this project: the material set of doors/trapdoors/plates: whether hands open them and their sounds.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;

public class BlockSetType {
    private static final Map<String, BlockSetType> VALUES = new LinkedHashMap<>();

    /**
     * Only the iron and oak sets exist here; Minecraft also defines gold, stone, polished
     * blackstone and the other wood sets.
     */
    public static final BlockSetType f_271132_ = m_272115_(new BlockSetType("iron", false, SoundType.f_56743_,
            sound("block.iron_door.close"), sound("block.iron_door.open"),
            sound("block.iron_trapdoor.close"), sound("block.iron_trapdoor.open"),
            sound("block.metal_pressure_plate.click_off"), sound("block.metal_pressure_plate.click_on"),
            sound("block.stone_button.click_off"), sound("block.stone_button.click_on")));
    public static final BlockSetType f_271198_ = m_272115_(new BlockSetType("oak", true, SoundType.f_56736_,
            sound("block.wooden_door.close"), sound("block.wooden_door.open"),
            sound("block.wooden_trapdoor.close"), sound("block.wooden_trapdoor.open"),
            sound("block.wooden_pressure_plate.click_off"), sound("block.wooden_pressure_plate.click_on"),
            sound("block.wooden_button.click_off"), sound("block.wooden_button.click_on")));

    private final String name;
    private final boolean canOpenByHand;
    private final SoundType soundType;
    private final SoundEvent doorClose;
    private final SoundEvent doorOpen;
    private final SoundEvent trapdoorClose;
    private final SoundEvent trapdoorOpen;
    private final SoundEvent pressurePlateClickOff;
    private final SoundEvent pressurePlateClickOn;
    private final SoundEvent buttonClickOff;
    private final SoundEvent buttonClickOn;

    public BlockSetType(String name, boolean canOpenByHand, SoundType soundType, SoundEvent doorClose,
                        SoundEvent doorOpen, SoundEvent trapdoorClose, SoundEvent trapdoorOpen,
                        SoundEvent pressurePlateClickOff, SoundEvent pressurePlateClickOn, SoundEvent buttonClickOff,
                        SoundEvent buttonClickOn) {
        this.name = name;
        this.canOpenByHand = canOpenByHand;
        this.soundType = soundType;
        this.doorClose = doorClose;
        this.doorOpen = doorOpen;
        this.trapdoorClose = trapdoorClose;
        this.trapdoorOpen = trapdoorOpen;
        this.pressurePlateClickOff = pressurePlateClickOff;
        this.pressurePlateClickOn = pressurePlateClickOn;
        this.buttonClickOff = buttonClickOff;
        this.buttonClickOn = buttonClickOn;
    }

    private static SoundEvent sound(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }

    /** Registers the set under its name (later registrations of a name replace earlier ones). */
    public static BlockSetType m_272115_(BlockSetType type) {
        VALUES.put(type.name, type);
        return type;
    }

    public static Collection<BlockSetType> hostValues() {
        return Collections.unmodifiableCollection(VALUES.values());
    }

    public String name() { return name; }
    public boolean canOpenByHand() { return canOpenByHand; }
    public SoundType soundType() { return soundType; }
    public SoundEvent doorClose() { return doorClose; }
    public SoundEvent doorOpen() { return doorOpen; }
    public SoundEvent trapdoorClose() { return trapdoorClose; }
    public SoundEvent trapdoorOpen() { return trapdoorOpen; }
    public SoundEvent pressurePlateClickOff() { return pressurePlateClickOff; }
    public SoundEvent pressurePlateClickOn() { return pressurePlateClickOn; }
    public SoundEvent buttonClickOff() { return buttonClickOff; }
    public SoundEvent buttonClickOn() { return buttonClickOn; }
}
