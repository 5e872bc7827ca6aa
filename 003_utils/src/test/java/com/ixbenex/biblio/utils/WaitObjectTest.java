/*
 * Checks that a thread blocked in waitForResult returns the value another thread passes to
 * notifyAllWithResult. The 100 ms sleep lets the waiter start waiting first, and the join gives up
 * after five seconds.
 */
package com.ixbenex.biblio.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WaitObjectTest {

    @Test
    void waiterGetsTheResultThatAnotherThreadHandsIt() throws Exception {
        WaitObject<String> waitObject = new WaitObject<>();
        String[] received = new String[1];
        Thread waiter = new Thread(() -> received[0] = waitObject.waitForResult());
        waiter.start();
        Thread.sleep(100);
        waitObject.notifyAllWithResult("done");
        waiter.join(5000);
        assertEquals("done", received[0]);
    }
}
