/*
 * Checks that when the dispatcher's pool refuses a submit, here of a null task, submitWithTimeOut
 * returns false and the child-thread semaphore keeps the free permits it had before.
 */
package kd.hr.expt.core.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.concurrent.Semaphore;

import kd.host.Store;

import org.junit.jupiter.api.Test;

class ExportTaskDispatcherTest {

    @Test
    void aSubmitThatThePoolRefusesGivesItsWorkerSlotBack() throws Exception {
        Store.load("stubs/data/sample.json");
        ExportTaskDispatcher dispatcher = ExportTaskDispatcher.getInstance();
        Semaphore slots = dispatcher.getChildThreadSemaphore();
        int free = slots.availablePermits();

        // The pool refuses a missing task.
        assertFalse(dispatcher.submitWithTimeOut(null));
        // Equal counts show that no permit stays held after the refusal.
        assertEquals(free, slots.availablePermits());
    }
}
