package com.netease.nimlib.push.packet.property;

import com.netease.nimlib.push.packet.codec.PacketReader;
import com.netease.nimlib.push.packet.codec.PacketWriter;

import java.util.Map;
import java.util.TreeMap;

/**
 * A protocol object: values by int tag, each kept as text.
 */
public class ProtoProperty {

    /**
     * Sorted, so writeTo emits tags in ascending order, and equal contents give equal bytes.
     */
    private final Map<Integer, String> values = new TreeMap<>();

    // a null value removes the tag
    public void put(int tag, String value) {
        if (value == null) {
            values.remove(tag);
        } else {
            values.put(tag, value);
        }
    }

    public void put(int tag, long value) {
        // Kept as decimal text, which getLong parses back.
        values.put(tag, String.valueOf(value));
    }

    public String getString(int tag) {
        return values.get(tag);
    }

    // 0 when absent
    public long getLong(int tag) {
        String value = values.get(tag);
        // A present but non-numeric value throws NumberFormatException.
        return value == null ? 0 : Long.parseLong(value);
    }

    // the count, then each tag and its value
    public void writeTo(PacketWriter writer) {
        // For example, {1: "a"} writes count 1, tag 1, length 1, then the byte for "a".
        writer.putInt(values.size());
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            writer.putInt(entry.getKey());
            writer.putString(entry.getValue());
        }
    }

    /**
     * Adds to the current values. Tags absent from the packet stay, and a repeated tag keeps its
     * last value. A count of zero or less reads nothing.
     */
    public void readFrom(PacketReader reader) {
        for (int count = reader.getInt(); count > 0; count--) {
            int tag = reader.getInt();
            values.put(tag, reader.getString());
        }
    }
}
