// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (1.20.1), written for this project: reads and writes compounds in
// the binary NBT format (plain or gzip-compressed) to streams and files.
package net.minecraft.nbt;

import org.jetbrains.annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** readCompressed(file) */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return m_128939_(in);
        }
    }

    /** readCompressed(stream) */
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        return m_128928_(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))));
    }

    /** writeCompressed(tag, file) */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        // Creates missing parent folders first; Minecraft's writeCompressed opens the file
        // directly and fails when the folder is absent.
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            m_128947_(tag, out);
        }
    }

    /** writeCompressed(tag, stream) */
    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        m_128941_(tag, data);
        data.close();
    }

    /** write(tag, file): uncompressed */
    public static void m_128955_(CompoundTag tag, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        // Parent folders are created here too, which Minecraft's write does not do.
        if (parent != null) parent.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            m_128941_(tag, out);
        }
    }

    /** read(file): uncompressed, null when the file is missing */
    @Nullable
    public static CompoundTag m_128953_(File file) throws IOException {
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return m_128928_(in);
        }
    }

    /** write(tag, output): a named root compound with an empty name */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.m_7060_());
        out.writeUTF("");
        tag.m_6434_(out);
    }

    /** read(input) */
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(in, type, 0);
    }

    /** Stand-in helper: reads one tag payload of the given type (used by FriendlyByteBuf too). */
    public static Tag readPayload(DataInput in, byte type, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity");
        switch (type) {
            case Tag.TAG_END:
                return EndTag.f_128534_;
            case Tag.TAG_BYTE:
                return ByteTag.m_128266_(in.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.m_129258_(in.readShort());
            case Tag.TAG_INT:
                return IntTag.m_128679_(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.m_128566_(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.m_128500_(in.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] v = new byte[in.readInt()];
                in.readFully(v);
                return new ByteArrayTag(v);
            }
            case Tag.TAG_STRING:
                return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int n = in.readInt();
                List<Tag> list = new ArrayList<>(Math.max(0, n));
                // A list with element type 0 and a positive count is accepted here and read as end
                // tags; Minecraft rejects it as a list missing its type.
                for (int i = 0; i < n; i++) list.add(readPayload(in, elementType, depth + 1));
                return new ListTag(list, n == 0 ? 0 : elementType);
            }
            case Tag.TAG_COMPOUND: {
                Map<String, Tag> map = new HashMap<>();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    map.put(key, readPayload(in, t, depth + 1));
                }
                return new CompoundTag(map);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] v = new int[in.readInt()];
                for (int i = 0; i < v.length; i++) v[i] = in.readInt();
                return new IntArrayTag(v);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] v = new long[in.readInt()];
                for (int i = 0; i < v.length; i++) v[i] = in.readLong();
                return new LongArrayTag(v);
            }
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
