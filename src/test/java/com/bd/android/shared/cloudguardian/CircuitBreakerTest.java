package com.bd.android.shared.cloudguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircuitBreakerTest {

    @Test
    public void opensAfterFailuresHalfOpensAndCloses() {
        CircuitBreaker.init();
        CircuitBreaker cb = CircuitBreaker.getInstance();
        cb.addConfigFor("svc", "m", new CircuitBreakerConfig.Builder()
                .failureThreshold(2).successThreshold(2).periodOpenToHalfOpen(0).build());
        long now = DateTimeUtils.currentTimeMillis();

        cb.addErrorEvent("svc", "m", now, "first", null, 500);
        assertTrue(cb.isServiceAlive("svc", "m").isServiceAlive());
        cb.addErrorEvent("svc", "m", now, "boom", null, 503);
        // OPEN; the period is 0, so this call half-opens it and is the probe
        assertTrue(cb.isServiceAlive("svc", "m").isServiceAlive());
        IsServiceAliveResponse refused = cb.isServiceAlive("svc", "m");
        assertFalse(refused.isServiceAlive());
        assertEquals(Integer.valueOf(503), refused.getLastResponse().getFirst());
        assertEquals("{\"error\":\"boom\"}", refused.getLastResponse().getSecond());

        // a probe that ended without an outcome (unknown host) frees its slot
        cb.releaseProbe("svc", "m");
        assertTrue(cb.isServiceAlive("svc", "m").isServiceAlive());

        // a JSON-RPC error (no HTTP code) in half-open opens it again, replayed as 200 + body
        cb.addErrorEvent("svc", "m", now - 1000, "{\"error\":{\"code\":7}}", 7, null);
        assertTrue(cb.isServiceAlive("svc", "m").isServiceAlive());
        assertEquals("{\"error\":{\"code\":7}}", cb.isServiceAlive("svc", "m").getLastResponse().getSecond());

        cb.addSuccessEvent("svc", "m", now);
        assertTrue(cb.isServiceAlive("svc", "m").isServiceAlive());
        cb.addSuccessEvent("svc", "m", now);
        // CLOSED: any number of calls go through, and one failure doesn't open it
        cb.addErrorEvent("svc", "m", now, "once", null, 500);
        assertTrue(cb.isServiceAlive("svc", "m").isServiceAlive());
        IsServiceAliveResponse closed = cb.isServiceAlive("svc", "m");
        assertTrue(closed.isServiceAlive());
        assertNull(closed.getLastResponse());
    }
}
