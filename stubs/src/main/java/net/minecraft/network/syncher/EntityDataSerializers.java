// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers (1.20.1), written for this project:
// the serializers of the synced value types the mod uses.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;

import java.util.Optional;
import java.util.UUID;

/**
 * Unlike Minecraft's class, which registers each serializer under a numeric id for getSerializer
 * and getSerializedId, these are plain constants with no id lookup, and only a subset of the
 * vanilla types is present.
 */
public final class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ =
            EntityDataSerializer.m_238095_((buf, v) -> buf.writeByte(v), FriendlyByteBuf::readByte);
    /** INT (VarInt) */
    public static final EntityDataSerializer<Integer> f_135028_ =
            EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ =
            EntityDataSerializer.m_238095_(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ =
            EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
    /** COMPONENT */
    public static final EntityDataSerializer<Component> f_135031_ =
            EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130083_, FriendlyByteBuf::m_130238_);
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ =
            EntityDataSerializer.m_238095_(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    /** BLOCK_POS */
    public static final EntityDataSerializer<BlockPos> f_135038_ =
            EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130064_, FriendlyByteBuf::m_130135_);
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.m_238095_(
            (buf, v) -> buf.m_236835_(v, FriendlyByteBuf::m_130077_), buf -> buf.m_236860_(FriendlyByteBuf::m_130259_));
    /** COMPOUND_TAG */
    public static final EntityDataSerializer<CompoundTag> f_135042_ = new EntityDataSerializer<>() {
        @Override
        public void m_6856_(FriendlyByteBuf buf, CompoundTag value) {
            buf.m_130079_(value);
        }

        @Override
        public CompoundTag m_6709_(FriendlyByteBuf buf) {
            return buf.m_130260_();
        }

        @Override
        public CompoundTag m_7020_(CompoundTag value) {
            return value.m_6426_();
        }
    };

    private EntityDataSerializers() {
    }
}
