// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the game's field encodings.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    /**
     * This buffer has nothing to read from, so reads throw NullPointerException, whereas
     * Minecraft's buffer reads back what was written to it.
     */
    public FriendlyByteBuf() {
    }

    /** A buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] data) {
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] toBytes() {
        return bytes.toByteArray();
    }

    private interface Read<T> {
        T read() throws IOException;
    }

    private interface Write {
        void write() throws IOException;
    }

    private static void w(Write w) {
        try {
            w.write();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <T> T r(Read<T> r) {
        try {
            return r.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeFloat(float v) {
        w(() -> out.writeFloat(v));
    }

    public float readFloat() {
        return r(() -> in.readFloat());
    }

    public void writeBoolean(boolean v) {
        w(() -> out.writeBoolean(v));
    }

    public boolean readBoolean() {
        return r(() -> in.readBoolean());
    }

    /** writeVarInt: 7 bits a byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        w(() -> {
            int x = v;
            while ((x & ~0x7F) != 0) {
                out.writeByte((x & 0x7F) | 0x80);
                x >>>= 7;
            }
            out.writeByte(x);
        });
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        return r(() -> {
            int value = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 35) throw new IOException("VarInt too big");
                int b = in.readUnsignedByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
        });
    }

    /** writeUtf with a length limit in characters */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + ", max " + maxLength + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        w(() -> out.write(b));
        return this;
    }

    /** readUtf with a length limit in characters */
    public String m_130136_(int maxLength) {
        int n = m_130242_();
        // Allows four bytes per character, where Minecraft caps the encoded length at three bytes
        // per character.
        if (n > maxLength * 4 || n < 0) throw new IllegalStateException("String too long: " + n + " bytes");
        String s = r(() -> new String(in.readNBytes(n), StandardCharsets.UTF_8));
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " > " + maxLength);
        return s;
    }

    /** writeItem: empty flag, then item id and count */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) {
            // Sends the item's id text and a VarInt count with no tag data, whereas Minecraft
            // writes a numeric registry id, a count byte and the item's NBT.
            m_130072_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString(), 256);
            m_130130_(stack.m_41613_());
        }
        return this;
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ResourceLocation id = new ResourceLocation(m_130136_(256));
        int count = m_130242_();
        return new ItemStack(BuiltInRegistries.f_257033_.get(id), count);
    }
}
