/*
 * Checks the task scheduler on a synchronous test WorkManager. A one-off task scheduled twice is
 * queued once. When its delay is met it broadcasts its code, its data and the app's package, and
 * once finished it can be queued again. A periodic task fires on each period and stays enqueued.
 * Work is looked up by task name plus the suffix for its kind, and delivery is seen through the
 * broadcasts Robolectric records.
 */
package com.bd.android.shared.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BDTaskSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<WorkInfo> work(String tag) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
    }

    private long broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void oneOffRunsOnceAndCanBeScheduledAgainPeriodicRepeats() throws Exception {
        // The synchronous executor runs work on the calling thread, so each TestDriver call below
        // has finished its run when it returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        BDTaskScheduler scheduler = BDTaskScheduler.getInstance(app);

        String tag = "test.ONE" + BDTaskScheduler.ONE_OFF_SUFIX;
        scheduler.scheduleOneOffTask(3, "test.ONE", "payload", 60, false, false);
        // A second identical call; the single work item counted below shows the duplicate is not
        // added.
        scheduler.scheduleOneOffTask(3, "test.ONE", "payload", 60, false, false);
        assertEquals(1, work(tag).size());
        assertEquals(0, broadcasts("test.ONE"));

        // Marks the initial delay as met, so the work runs now instead of after its delay.
        driver.setInitialDelayMet(work(tag).get(0).getId());
        assertEquals(WorkInfo.State.SUCCEEDED, work(tag).get(0).getState());
        assertEquals(1, broadcasts("test.ONE"));
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "test.ONE".equals(i.getAction())).findFirst().get();
        assertEquals(3, sent.getIntExtra(BDTaskWorker.EXTRA_CODE, 0));
        assertEquals("payload", sent.getStringExtra(BDTaskWorker.EXTRA_DATA));
        // The broadcast is limited to this app's package.
        assertEquals(app.getPackageName(), sent.getPackage());
        // After a successful one-off run the data stored under its tag is gone.
        assertNull(scheduler.optStringData(tag));

        // the finished run's record is gone, so it can be scheduled again
        scheduler.scheduleOneOffTask(3, "test.ONE", "payload", 60, false, false);
        assertEquals(WorkInfo.State.ENQUEUED, work(tag).get(0).getState());

        String ptag = "test.PERIODIC" + BDTaskScheduler.PERIODIC_SUFIX;
        // The interval and flex values are never waited for; setPeriodDelayMet below triggers the
        // run.
        scheduler.schedulePeriodicTask(0, "test.PERIODIC", null, 3600, 600, false, false);
        // Counts earlier broadcasts so only the run triggered below is measured.
        long runs = broadcasts("test.PERIODIC");
        driver.setPeriodDelayMet(work(ptag).get(0).getId());
        assertEquals(runs + 1, broadcasts("test.PERIODIC"));
        // Unlike the one-off case, the periodic task still has stored data after its run, even
        // though null data was passed in.
        assertNotNull(scheduler.optStringData(ptag));
        // After its run the periodic work is ENQUEUED again for its next period.
        assertEquals(WorkInfo.State.ENQUEUED, work(ptag).get(0).getState());
    }
}
