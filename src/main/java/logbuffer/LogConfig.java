package logbuffer;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * Bounded buffer of recent log lines (AppLogger's event, error, sender and receiver logs). When
 * full, the oldest line is dropped. Each line is stamped with the time it was added, and the
 * buffer is printed oldest first into a dump.
 */
public final class LogConfig {
    public final int capacity;
    public final ArrayDeque<String> lines;

    public LogConfig(int capacity) {
        this.capacity = capacity;
        this.lines = new ArrayDeque<>(capacity);
    }

    public final synchronized void add(String line) {
        if (this.capacity <= 0) {
            return;
        }
        while (this.lines.size() >= this.capacity) {
            this.lines.pollFirst();
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        this.lines.addLast(time + ' ' + line);
    }

    public final synchronized void printTo(PrintWriter printWriter) {
        for (String line : this.lines) {
            printWriter.println(line);
        }
        printWriter.println("");
    }
}
