/*
 * Counts, per long key, the times record was called, using SystemClock.elapsedRealtime so
 * wall-clock changes don't matter. isAllowed first drops timestamps at least interval ms old, then
 * lets the key through while no more than burst remain. Callers check isAllowed and then call
 * record for the action taken. A key that was never recorded is always allowed.
 */
package com.netease.nimlib.qchat;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets a key through at most 1 + burst times within any interval (ms).
 */
public class RateLimiter {

    private final long interval;
    private final int burst;
    private final Map<Long, Deque<Long>> records = new HashMap<>();

    public RateLimiter(long interval, int burst) {
        this.interval = interval;
        this.burst = burst;
    }

    public synchronized boolean isAllowed(long key) {
        Deque<Long> times = records.get(key);
        if (times == null) {
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        // Old timestamps are pruned only here, not in record, and an emptied deque stays in the
        // map.
        while (!times.isEmpty() && now - times.peekFirst() >= interval) {
            times.pollFirst();
        }
        // Example: with burst 2 and interval 1000, three records within 1000 ms leave size 3, so
        // the next call is refused.
        return times.size() <= burst;
    }

    public synchronized void record(long key) {
        Deque<Long> times = records.get(key);
        if (times == null) {
            times = new ArrayDeque<>();
            records.put(key, times);
        }
        times.addLast(SystemClock.elapsedRealtime());
    }
}
