/*
 * A one-shot latch that also carries a value. Threads in waitForResult block on a private lock
 * until some thread calls a notify method; after that, every current and later wait returns the
 * last result stored.
 */
package com.ixbenex.biblio.utils;

public class WaitObject<T> {
    private final Object lockObject;
    private T result;
    private boolean waitForNotify;

    public WaitObject() {
        lockObject = new Object();
        waitForNotify = true;
    }

    public void notifyAllWithResult(T result) {
        synchronized (lockObject) {
            this.result = result;
            waitForNotify = false;
            lockObject.notifyAll();
        }
    }

    public void notifyAllWithoutResult() {
        notifyAllWithResult(null);
    }

    /**
     * The loop rechecks the flag after spurious wakeups. An interrupt is printed and the wait
     * resumes, so only a notify ends it.
     */
    public T waitForResult() {
        synchronized (lockObject) {
            while (waitForNotify) {
                try {
                    lockObject.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }
    }
}
