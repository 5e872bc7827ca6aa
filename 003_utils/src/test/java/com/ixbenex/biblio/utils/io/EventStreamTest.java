/*
 * Checks the progress events of EventInputStream and EventOutputStream. After each read or write,
 * a listener receives the running byte count. The event is marked finished once the expected size
 * is reached or the stream is closed. A listener added after the end receives a finished event at
 * once.
 */
package com.ixbenex.biblio.utils.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventStreamTest {

    @Test
    void inputStreamCountsEachByteOnceAndFinishesAtTheEnd() throws Exception {
        List<DataTransferEvent> events = new ArrayList<>();
        EventInputStream in = new EventInputStream(new ByteArrayInputStream(new byte[10]), 10);
        in.addListener(events::add);

        in.read();
        in.read(new byte[4]);
        in.read(new byte[8], 2, 3);
        // Counts are cumulative: 1 after read(), 1+4=5 after the array read and 5+3=8 after the
        // ranged read, so no byte is counted twice across the overloads.
        assertEquals(List.of(1L, 5L, 8L), events.stream().map(DataTransferEvent::getTransferredBytes).toList());
        assertFalse(events.get(2).isFinished());

        // Only 2 bytes remain. The first read reaches 10, and the second hits the end of the
        // stream, adds nothing for its -1 and still emits a finished event.
        in.read(new byte[8]);
        in.read(new byte[8]);
        assertEquals(10L, events.get(4).getTransferredBytes());
        assertTrue(events.get(4).isFinished());

        in.close();
        // Closing emits one more finished event.
        assertTrue(events.get(5).isFinished());
        List<DataTransferEvent> late = new ArrayList<>();
        in.addListener(late::add);
        assertTrue(late.get(0).isFinished());
    }

    @Test
    void outputStreamCountsWritesAndFinishesAtSizeAndOnClose() throws Exception {
        List<DataTransferEvent> events = new ArrayList<>();
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        EventOutputStream out = new EventOutputStream(target, 6);
        out.addListener(events::add);

        out.write(7);
        out.write(new byte[] {1, 2});
        // 3 of 6 bytes have been written, so the stream is not finished yet.
        assertFalse(events.get(1).isFinished());
        // Writes 3, 4 and 5 from offset 1, making 1+2+3=6, the expected size.
        out.write(new byte[] {0, 3, 4, 5, 0}, 1, 3);
        assertEquals(6L, events.get(2).getTransferredBytes());
        assertTrue(events.get(2).isFinished());
        assertArrayEquals(new byte[] {7, 1, 2, 3, 4, 5}, target.toByteArray());

        out.close();
        // close adds a fourth event even though the size was already reached.
        assertEquals(4, events.size());
        assertTrue(events.get(3).isFinished());
    }
}
