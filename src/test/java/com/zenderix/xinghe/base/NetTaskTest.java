package com.zenderix.xinghe.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * NetTask's dispatch: a task runs once until it fails, and a failed one again only on retry.
 */
public class NetTaskTest {

    private static final class Counted extends NetTask {
        int runs;

        @Override
        public void process() {
            runs++;
        }
    }

    @Test
    public void anIdleTaskRunsOnceAndAFailedOneOnlyOnRetry() {
        Counted task = new Counted();
        task.dispatch(false);
        task.dispatch(false);
        assertEquals(1, task.runs);
        assertEquals(NetTask.Status.RUNNING, task.taskStatus);
        task.taskStatus = NetTask.Status.FAILURE;
        task.dispatch(false);
        task.dispatch(true);
        assertEquals(2, task.runs);
    }
}
