// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (1.20.1), written for this project: a netty ByteBuf
// wrapper (every ByteBuf call goes to the wrapped buffer) with Minecraft's encodings: VarInt/VarLong, UTF strings,
// UUIDs, block positions, ids, enums, NBT, item stacks and collections.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

public class FriendlyByteBuf extends ByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0L) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeVarIntArray */
    public FriendlyByteBuf m_130089_(int[] values) {
        m_130130_(values.length);
        for (int v : values) m_130130_(v);
        return this;
    }

    /** readVarIntArray() */
    public int[] m_130100_() {
        return m_130116_(readableBytes());
    }

    /** readVarIntArray(maxLength) */
    public int[] m_130116_(int maxLength) {
        int n = m_130242_();
        if (n > maxLength) throw new IllegalArgumentException("VarIntArray with size " + n + " is bigger than allowed " + maxLength);
        int[] values = new int[n];
        for (int i = 0; i < n; i++) values[i] = m_130242_();
        return values;
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** readByteArray */
    public byte[] m_130052_() {
        // No upper bound is checked before allocating; Minecraft's readByteArray rejects a length
        // above readableBytes() with a DecoderException.
        byte[] bytes = new byte[m_130242_()];
        readBytes(bytes);
        return bytes;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, MAX_STRING_LENGTH);
    }

    /** writeUtf(text, maxLength) */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Too-long text throws IllegalArgumentException here, where Minecraft throws
        // EncoderException, so callers catching EncoderException miss it.
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + ", max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int n = m_130242_();
        // These checks throw IllegalArgumentException, where Minecraft's readUtf throws
        // DecoderException, so handlers catching DecoderException miss them.
        if (n > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed");
        if (n < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero!");
        String s = toString(readerIndex(), n, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + n);
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed");
        return s;
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(readLong());
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(MAX_STRING_LENGTH));
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeNbt: a null compound is written as an end tag */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) {
            writeByte(0);
            return this;
        }
        try {
            NbtIo.m_128941_(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            // Wraps the IOException in IllegalArgumentException; Minecraft wraps it in
            // EncoderException.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** readNbt */
    @Nullable
    public CompoundTag m_130260_() {
        int start = readerIndex();
        byte type = readByte();
        if (type == 0) return null;
        readerIndex(start);
        try {
            // Reads without a size limit; Minecraft's readNbt caps the data at 2097152 bytes
            // through an NbtAccounter and wraps failures in EncoderException, not
            // IllegalArgumentException.
            return NbtIo.m_128928_(new DataInputStream(new ByteBufInputStream(this)));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** writeItem: item id, count and tag; an empty stack is a single false */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            writeBoolean(false);
            return this;
        }
        writeBoolean(true);
        // Sends the item's resource location as a string; Minecraft sends its numeric registry id
        // as a VarInt, so these bytes differ from the real protocol.
        m_130085_(BuiltInRegistries.ITEM.m_7981_(stack.m_41720_()));
        writeByte(stack.m_41613_());
        m_130079_(stack.m_41783_());
        return this;
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        // Reads the string id that this stub's writeItem writes, not Minecraft's VarInt registry
        // id.
        Item item = BuiltInRegistries.ITEM.m_7745_(m_130281_());
        int count = readByte();
        CompoundTag tag = m_130260_();
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item, count);
        stack.m_41751_(tag);
        return stack;
    }

    /** writeComponent: as its English text */
    public FriendlyByteBuf m_130083_(Component component) {
        // Writes only the component's plain text; Minecraft writes it as JSON, keeping style,
        // translation keys and children.
        return m_130072_(component.getString(), 262144);
    }

    /** readComponent */
    public Component m_130238_() {
        // Always yields a literal component; Minecraft parses the JSON back into the full
        // component.
        return Component.m_237113_(m_130136_(262144));
    }

    /** writeCollection */
    public <T> void m_236828_(Collection<T> collection, Writer<T> writer) {
        m_130130_(collection.size());
        for (T t : collection) writer.accept(this, t);
    }

    /** readCollection(factory, reader) */
    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Reader<T> reader) {
        int n = m_130242_();
        C out = factory.apply(n);
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }

    /** readList */
    public <T> List<T> m_236845_(Reader<T> reader) {
        return m_236838_(ArrayList::new, reader);
    }

    /** writeMap */
    public <K, V> void m_236831_(Map<K, V> map, Writer<K> keyWriter, Writer<V> valueWriter) {
        m_130130_(map.size());
        map.forEach((k, v) -> {
            keyWriter.accept(this, k);
            valueWriter.accept(this, v);
        });
    }

    /** readMap */
    public <K, V> Map<K, V> m_236847_(Reader<K> keyReader, Reader<V> valueReader) {
        int n = m_130242_();
        Map<K, V> out = new HashMap<>();
        for (int i = 0; i < n; i++) out.put(keyReader.apply(this), valueReader.apply(this));
        return out;
    }

    /** writeOptional */
    public <T> void m_236835_(Optional<T> value, Writer<T> writer) {
        writeBoolean(value.isPresent());
        value.ifPresent(v -> writer.accept(this, v));
    }

    /** readOptional */
    public <T> Optional<T> m_236860_(Reader<T> reader) {
        return readBoolean() ? Optional.of(reader.apply(this)) : Optional.empty();
    }

    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {
    }

    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> {
    }

    // ---- ByteBuf, handed to the wrapped buffer ----

    @Override
    public io.netty.buffer.ByteBufAllocator alloc() {
        return source.alloc();
    }

    @Override
    public int arrayOffset() {
        return source.arrayOffset();
    }

    @Override
    public byte[] array() {
        return source.array();
    }

    @Override
    public io.netty.buffer.ByteBuf asReadOnly() {
        return source.asReadOnly();
    }

    @Override
    public int bytesBefore(byte a0) {
        return source.bytesBefore(a0);
    }

    @Override
    public int bytesBefore(int a0, byte a1) {
        return source.bytesBefore(a0, a1);
    }

    @Override
    public int bytesBefore(int a0, int a1, byte a2) {
        return source.bytesBefore(a0, a1, a2);
    }

    @Override
    public int capacity() {
        return source.capacity();
    }

    @Override
    public io.netty.buffer.ByteBuf capacity(int a0) {
        return source.capacity(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf clear() {
        return source.clear();
    }

    @Override
    public int compareTo(io.netty.buffer.ByteBuf a0) {
        return source.compareTo(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf copy() {
        return source.copy();
    }

    @Override
    public io.netty.buffer.ByteBuf copy(int a0, int a1) {
        return source.copy(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf discardReadBytes() {
        return source.discardReadBytes();
    }

    @Override
    public io.netty.buffer.ByteBuf discardSomeReadBytes() {
        return source.discardSomeReadBytes();
    }

    @Override
    public io.netty.buffer.ByteBuf duplicate() {
        return source.duplicate();
    }

    @Override
    public int ensureWritable(int a0, boolean a1) {
        return source.ensureWritable(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf ensureWritable(int a0) {
        return source.ensureWritable(a0);
    }

    @Override
    public boolean equals(java.lang.Object a0) {
        return source.equals(a0);
    }

    @Override
    public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) {
        return source.forEachByteDesc(a0, a1, a2);
    }

    @Override
    public int forEachByteDesc(io.netty.util.ByteProcessor a0) {
        return source.forEachByteDesc(a0);
    }

    @Override
    public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) {
        return source.forEachByte(a0, a1, a2);
    }

    @Override
    public int forEachByte(io.netty.util.ByteProcessor a0) {
        return source.forEachByte(a0);
    }

    @Override
    public boolean getBoolean(int a0) {
        return source.getBoolean(a0);
    }

    @Override
    public byte getByte(int a0) {
        return source.getByte(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) {
        return source.getBytes(a0, a1, a2, a3);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int a0, byte[] a1) {
        return source.getBytes(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) {
        return source.getBytes(a0, a1, a2, a3);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) {
        return source.getBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1) {
        return source.getBytes(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException {
        return source.getBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) {
        return source.getBytes(a0, a1);
    }

    @Override
    public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException {
        return source.getBytes(a0, a1, a2, a3);
    }

    @Override
    public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException {
        return source.getBytes(a0, a1, a2);
    }

    @Override
    public java.lang.CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) {
        return source.getCharSequence(a0, a1, a2);
    }

    @Override
    public char getChar(int a0) {
        return source.getChar(a0);
    }

    @Override
    public double getDouble(int a0) {
        return source.getDouble(a0);
    }

    @Override
    public float getFloat(int a0) {
        return source.getFloat(a0);
    }

    @Override
    public int getIntLE(int a0) {
        return source.getIntLE(a0);
    }

    @Override
    public int getInt(int a0) {
        return source.getInt(a0);
    }

    @Override
    public long getLongLE(int a0) {
        return source.getLongLE(a0);
    }

    @Override
    public long getLong(int a0) {
        return source.getLong(a0);
    }

    @Override
    public int getMediumLE(int a0) {
        return source.getMediumLE(a0);
    }

    @Override
    public int getMedium(int a0) {
        return source.getMedium(a0);
    }

    @Override
    public short getShortLE(int a0) {
        return source.getShortLE(a0);
    }

    @Override
    public short getShort(int a0) {
        return source.getShort(a0);
    }

    @Override
    public short getUnsignedByte(int a0) {
        return source.getUnsignedByte(a0);
    }

    @Override
    public long getUnsignedIntLE(int a0) {
        return source.getUnsignedIntLE(a0);
    }

    @Override
    public long getUnsignedInt(int a0) {
        return source.getUnsignedInt(a0);
    }

    @Override
    public int getUnsignedMediumLE(int a0) {
        return source.getUnsignedMediumLE(a0);
    }

    @Override
    public int getUnsignedMedium(int a0) {
        return source.getUnsignedMedium(a0);
    }

    @Override
    public int getUnsignedShortLE(int a0) {
        return source.getUnsignedShortLE(a0);
    }

    @Override
    public int getUnsignedShort(int a0) {
        return source.getUnsignedShort(a0);
    }

    @Override
    public boolean hasArray() {
        return source.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return source.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }

    @Override
    public int indexOf(int a0, int a1, byte a2) {
        return source.indexOf(a0, a1, a2);
    }

    @Override
    public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) {
        return source.internalNioBuffer(a0, a1);
    }

    @Override
    public boolean isDirect() {
        return source.isDirect();
    }

    @Override
    public boolean isReadOnly() {
        return source.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return source.isReadable();
    }

    @Override
    public boolean isReadable(int a0) {
        return source.isReadable(a0);
    }

    @Override
    public boolean isWritable() {
        return source.isWritable();
    }

    @Override
    public boolean isWritable(int a0) {
        return source.isWritable(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf markReaderIndex() {
        return source.markReaderIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf markWriterIndex() {
        return source.markWriterIndex();
    }

    @Override
    public int maxCapacity() {
        return source.maxCapacity();
    }

    @Override
    public int maxWritableBytes() {
        return source.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return source.memoryAddress();
    }

    @Override
    public int nioBufferCount() {
        return source.nioBufferCount();
    }

    @Override
    public java.nio.ByteBuffer nioBuffer() {
        return source.nioBuffer();
    }

    @Override
    public java.nio.ByteBuffer nioBuffer(int a0, int a1) {
        return source.nioBuffer(a0, a1);
    }

    @Override
    public java.nio.ByteBuffer[] nioBuffers() {
        return source.nioBuffers();
    }

    @Override
    public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) {
        return source.nioBuffers(a0, a1);
    }

    @Override
    public java.nio.ByteOrder order() {
        return source.order();
    }

    @Override
    public io.netty.buffer.ByteBuf order(java.nio.ByteOrder a0) {
        return source.order(a0);
    }

    @Override
    public boolean readBoolean() {
        return source.readBoolean();
    }

    @Override
    public byte readByte() {
        return source.readByte();
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(byte[] a0, int a1, int a2) {
        return source.readBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(byte[] a0) {
        return source.readBytes(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) {
        return source.readBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1) {
        return source.readBytes(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0) {
        return source.readBytes(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException {
        return source.readBytes(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(java.nio.ByteBuffer a0) {
        return source.readBytes(a0);
    }

    @Override
    public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException {
        return source.readBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(int a0) {
        return source.readBytes(a0);
    }

    @Override
    public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException {
        return source.readBytes(a0, a1);
    }

    @Override
    public java.lang.CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) {
        return source.readCharSequence(a0, a1);
    }

    @Override
    public char readChar() {
        return source.readChar();
    }

    @Override
    public double readDouble() {
        return source.readDouble();
    }

    @Override
    public float readFloat() {
        return source.readFloat();
    }

    @Override
    public int readIntLE() {
        return source.readIntLE();
    }

    @Override
    public int readInt() {
        return source.readInt();
    }

    @Override
    public long readLongLE() {
        return source.readLongLE();
    }

    @Override
    public long readLong() {
        return source.readLong();
    }

    @Override
    public int readMediumLE() {
        return source.readMediumLE();
    }

    @Override
    public int readMedium() {
        return source.readMedium();
    }

    @Override
    public io.netty.buffer.ByteBuf readRetainedSlice(int a0) {
        return source.readRetainedSlice(a0);
    }

    @Override
    public short readShortLE() {
        return source.readShortLE();
    }

    @Override
    public short readShort() {
        return source.readShort();
    }

    @Override
    public io.netty.buffer.ByteBuf readSlice(int a0) {
        return source.readSlice(a0);
    }

    @Override
    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    @Override
    public long readUnsignedIntLE() {
        return source.readUnsignedIntLE();
    }

    @Override
    public long readUnsignedInt() {
        return source.readUnsignedInt();
    }

    @Override
    public int readUnsignedMediumLE() {
        return source.readUnsignedMediumLE();
    }

    @Override
    public int readUnsignedMedium() {
        return source.readUnsignedMedium();
    }

    @Override
    public int readUnsignedShortLE() {
        return source.readUnsignedShortLE();
    }

    @Override
    public int readUnsignedShort() {
        return source.readUnsignedShort();
    }

    @Override
    public int readableBytes() {
        return source.readableBytes();
    }

    @Override
    public int readerIndex() {
        return source.readerIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf readerIndex(int a0) {
        return source.readerIndex(a0);
    }

    @Override
    public int refCnt() {
        return source.refCnt();
    }

    @Override
    public boolean release() {
        return source.release();
    }

    @Override
    public boolean release(int a0) {
        return source.release(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf resetReaderIndex() {
        return source.resetReaderIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf resetWriterIndex() {
        return source.resetWriterIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf retain() {
        return source.retain();
    }

    @Override
    public io.netty.buffer.ByteBuf retain(int a0) {
        return source.retain(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf retainedDuplicate() {
        return source.retainedDuplicate();
    }

    @Override
    public io.netty.buffer.ByteBuf retainedSlice() {
        return source.retainedSlice();
    }

    @Override
    public io.netty.buffer.ByteBuf retainedSlice(int a0, int a1) {
        return source.retainedSlice(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setBoolean(int a0, boolean a1) {
        return source.setBoolean(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setByte(int a0, int a1) {
        return source.setByte(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) {
        return source.setBytes(a0, a1, a2, a3);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int a0, byte[] a1) {
        return source.setBytes(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) {
        return source.setBytes(a0, a1, a2, a3);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) {
        return source.setBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1) {
        return source.setBytes(a0, a1);
    }

    @Override
    public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException {
        return source.setBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) {
        return source.setBytes(a0, a1);
    }

    @Override
    public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException {
        return source.setBytes(a0, a1, a2, a3);
    }

    @Override
    public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException {
        return source.setBytes(a0, a1, a2);
    }

    @Override
    public int setCharSequence(int a0, java.lang.CharSequence a1, java.nio.charset.Charset a2) {
        return source.setCharSequence(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf setChar(int a0, int a1) {
        return source.setChar(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setDouble(int a0, double a1) {
        return source.setDouble(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setFloat(int a0, float a1) {
        return source.setFloat(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setIndex(int a0, int a1) {
        return source.setIndex(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setIntLE(int a0, int a1) {
        return source.setIntLE(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setInt(int a0, int a1) {
        return source.setInt(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setLongLE(int a0, long a1) {
        return source.setLongLE(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setLong(int a0, long a1) {
        return source.setLong(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setMediumLE(int a0, int a1) {
        return source.setMediumLE(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setMedium(int a0, int a1) {
        return source.setMedium(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setShortLE(int a0, int a1) {
        return source.setShortLE(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setShort(int a0, int a1) {
        return source.setShort(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf setZero(int a0, int a1) {
        return source.setZero(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf skipBytes(int a0) {
        return source.skipBytes(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf slice() {
        return source.slice();
    }

    @Override
    public io.netty.buffer.ByteBuf slice(int a0, int a1) {
        return source.slice(a0, a1);
    }

    @Override
    public java.lang.String toString() {
        return source.toString();
    }

    @Override
    public java.lang.String toString(java.nio.charset.Charset a0) {
        return source.toString(a0);
    }

    @Override
    public java.lang.String toString(int a0, int a1, java.nio.charset.Charset a2) {
        return source.toString(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf touch() {
        return source.touch();
    }

    @Override
    public io.netty.buffer.ByteBuf touch(java.lang.Object a0) {
        return source.touch(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf unwrap() {
        return source.unwrap();
    }

    @Override
    public int writableBytes() {
        return source.writableBytes();
    }

    @Override
    public io.netty.buffer.ByteBuf writeBoolean(boolean a0) {
        return source.writeBoolean(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeByte(int a0) {
        return source.writeByte(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(byte[] a0, int a1, int a2) {
        return source.writeBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(byte[] a0) {
        return source.writeBytes(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) {
        return source.writeBytes(a0, a1, a2);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1) {
        return source.writeBytes(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0) {
        return source.writeBytes(a0);
    }

    @Override
    public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException {
        return source.writeBytes(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(java.nio.ByteBuffer a0) {
        return source.writeBytes(a0);
    }

    @Override
    public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException {
        return source.writeBytes(a0, a1, a2);
    }

    @Override
    public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException {
        return source.writeBytes(a0, a1);
    }

    @Override
    public int writeCharSequence(java.lang.CharSequence a0, java.nio.charset.Charset a1) {
        return source.writeCharSequence(a0, a1);
    }

    @Override
    public io.netty.buffer.ByteBuf writeChar(int a0) {
        return source.writeChar(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeDouble(double a0) {
        return source.writeDouble(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeFloat(float a0) {
        return source.writeFloat(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeIntLE(int a0) {
        return source.writeIntLE(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeInt(int a0) {
        return source.writeInt(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeLongLE(long a0) {
        return source.writeLongLE(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeLong(long a0) {
        return source.writeLong(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeMediumLE(int a0) {
        return source.writeMediumLE(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeMedium(int a0) {
        return source.writeMedium(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeShortLE(int a0) {
        return source.writeShortLE(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeShort(int a0) {
        return source.writeShort(a0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeZero(int a0) {
        return source.writeZero(a0);
    }

    @Override
    public int writerIndex() {
        return source.writerIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf writerIndex(int a0) {
        return source.writerIndex(a0);
    }
}
