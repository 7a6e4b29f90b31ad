// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer (1.20.1), written for this project:
// how one type of synced entity value is written, read and copied.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    /** write(buf, value) */
    void m_6856_(FriendlyByteBuf buf, T value);

    /** read(buf) */
    T m_6709_(FriendlyByteBuf buf);

    /** copy(value) */
    default T m_7020_(T value) {
        return value;
    }

    /** createAccessor(id) */
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    /** simple(writer, reader) */
    static <T> EntityDataSerializer<T> m_238095_(FriendlyByteBuf.Writer<T> writer, FriendlyByteBuf.Reader<T> reader) {
        return new EntityDataSerializer<>() {
            @Override
            public void m_6856_(FriendlyByteBuf buf, T value) {
                writer.accept(buf, value);
            }

            @Override
            public T m_6709_(FriendlyByteBuf buf) {
                return reader.apply(buf);
            }
        };
    }
}
