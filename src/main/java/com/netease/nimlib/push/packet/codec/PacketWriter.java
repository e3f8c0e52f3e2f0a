package com.netease.nimlib.push.packet.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a packet: ints big-endian, strings as their UTF-8 length and bytes.
 */
public class PacketWriter {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Writes each int as 4 big-endian bytes.
     */
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void putInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            // a byte array stream does not fail
            throw new IllegalStateException(e);
        }
    }

    public void putString(String value) {
        // The length is the UTF-8 byte count, not the char count. For example, "é" writes 2.
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        putInt(data.length);
        // DataOutputStream does not buffer here, so writing straight to the array keeps the order.
        // "ab" becomes 00 00 00 02 61 62.
        bytes.write(data, 0, data.length);
    }

    /**
     * Exactly the bytes written so far.
     */
    public ByteBuffer toByteBuffer() {
        // toByteArray copies, so later writes do not change a buffer already returned.
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
