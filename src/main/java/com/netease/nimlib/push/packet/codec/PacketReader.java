/*
 * Reads big-endian ints and length-prefixed UTF-8 strings, in the order they were written, from
 * one cursor over the byte array.
 */
package com.netease.nimlib.push.packet.codec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads what PacketWriter wrote.
 */
public class PacketReader {

    private final ByteBuffer buffer;

    public PacketReader(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    public int getInt() {
        return buffer.getInt();
    }

    public String getString() {
        // The length prefix, e.g. 5 for "hello", sizes the array; too few bytes left makes get
        // throw BufferUnderflowException.
        byte[] data = new byte[getInt()];
        buffer.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }
}
