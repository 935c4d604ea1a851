/*
 * Record of one ad-unit session: an id, a timestamp, a name and a list of bn frames. write and the
 * DataInput constructor share one byte layout: id as int, timestamp as long, name as modified UTF,
 * a short frame count, then each frame.
 */
package com.flurry.android;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AdUnityAdLog {
    private final int id;
    private final String name;
    private final long timestamp;
    /**
     * Shared by all instances; only the timestamp/name constructor advances it, while logs read
     * back from a buffer keep the id they were written with.
     */
    private static int idCounter = 1;
    private List<bn> frames;

    AdUnityAdLog(long timestamp, String name) {
        this.id = idCounter++;
        this.timestamp = timestamp;
        this.name = name;
        this.frames = new ArrayList<>();
    }

    AdUnityAdLog(DataInput buffer) throws IOException {
        this.id = buffer.readInt();
        this.timestamp = buffer.readLong();
        this.name = buffer.readUTF();
        this.frames = new ArrayList<>();
        short size = buffer.readShort();
        for(int i = 0; i < size; ++i) {
            this.frames.add(new bn(buffer));
        }

    }

    final void addFrame(bn theEntry) {
        this.frames.add(theEntry);
    }

    final void write(DataOutput buffer) throws IOException {
        buffer.writeInt(this.id);
        buffer.writeLong(this.timestamp);
        buffer.writeUTF(this.name);
        // The count is written in 16 bits, matching the readShort in the reading constructor.
        buffer.writeShort(this.frames.size());
        Iterator<bn> iterator = this.frames.iterator();

        while(iterator.hasNext()) {
            bn entry = iterator.next();
            entry.a(buffer);
        }

    }

    final int getId() {
        return this.id;
    }

    final String getName() {
        return this.name;
    }

    final long getTimestamp() {
        return this.timestamp;
    }

    final List<bn> getFrames() {
        return this.frames;
    }
}
