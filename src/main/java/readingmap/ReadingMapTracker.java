package readingmap;

import readingmapmodel.ReadingMapEntry;
import readingmapmodel.ReadingMapSource;

/**
 * Records the reading of one screen. Each setEntry starts a new visit (the previous one is saved
 * with its reading time); the clock runs only between resume and pause.
 */
public final class ReadingMapTracker {
    public final ReadingMapSource source;
    public final ReadingMapStorage storage;
    private ReadingMapEntry current;
    private boolean running;
    private long clockStart;

    public ReadingMapTracker(ReadingMapSource source, ReadingMapStorage storage) {
        this.source = source;
        this.storage = storage;
    }

    public synchronized ReadingMapEntry getCurrent() {
        return current;
    }

    public synchronized void setEntry(ReadingMapEntry entry) {
        if (current != null && current != entry) {
            boolean wasRunning = running;
            stopClock();
            storage.put(source, current);
            running = wasRunning;
        }
        current = entry;
        entry.startTime = System.currentTimeMillis();
        if (running) {
            clockStart = entry.startTime;
        }
    }

    /**
     * Stores a snapshot of the current visit, with the reading time so far.
     */
    public synchronized void save() {
        if (current == null) {
            return;
        }
        boolean wasRunning = running;
        stopClock();
        storage.put(source, current);
        if (wasRunning) {
            startClock();
        }
    }

    public synchronized void pause() {
        stopClock();
    }

    public synchronized void resume() {
        startClock();
    }

    /**
     * Ends the visit: the clock stops and the record is stored.
     */
    public synchronized void finish() {
        stopClock();
        if (current != null) {
            storage.put(source, current);
            current = null;
        }
    }

    private void startClock() {
        if (!running) {
            running = true;
            clockStart = System.currentTimeMillis();
        }
    }

    private void stopClock() {
        if (running) {
            running = false;
            if (current != null) {
                current.readingTime += System.currentTimeMillis() - clockStart;
            }
        }
    }
}
