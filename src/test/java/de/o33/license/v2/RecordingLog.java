package de.o33.license.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.impl.SimpleLog;

/** A log that keeps what it writes, for tests to read. */
public class RecordingLog extends SimpleLog {
    /**
     * A copy-on-write list, because messages can arrive from other threads while a test reads the
     * list.
     */
    public final List<String> lines = new CopyOnWriteArrayList<>();

    public RecordingLog() {
        super("test");
    }

    @Override
    protected void log(int type, Object message, Throwable t) {
        // Only messages at an enabled level reach here, since SimpleLog checks the level before
        // calling log.
        lines.add(String.valueOf(message));
        super.log(type, message, t);
    }

    public boolean contains(String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }
}
