/*
 * Exercises the telemetry classes one at a time: FileUtil's append, copy and move on a temporary
 * folder, reports and payloads turned into JSON, HttpRequestManager running PriorityTask work by
 * priority, and LocationProvider emitting LocationSnapshot events as reporting is switched off and
 * on. The priority test relies on the first task holding the manager's worker so that the rest
 * queue up behind it.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import com.flurry.sdk.b2_2;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void movesCopiesAndAppendsFiles() throws Exception {
        String dir = tmp.getRoot().getPath();
        Files.write(new File(dir, "a.log").toPath(), "ab".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "b.log").toPath(), "cd".getBytes(StandardCharsets.UTF_8));

        // Appending b.log to a.log joins "ab" and "cd" into "abcd", which the copy and the move
        // below carry along.
        assertTrue(FileUtil.appendFile(new FileRef(dir, "a.log"), new FileRef(dir, "b.log")));
        assertEquals("abcd", read(new File(dir, "a.log")));
        // Neither copy/ nor moved/ exists yet, so copyFile and moveFile must create them, and the
        // move also removes its source.
        assertTrue(FileUtil.copyFile(new File(dir, "a.log"), new File(dir, "copy/c.log")));
        assertTrue(FileUtil.moveFile(new FileRef(dir + "/copy", "c.log"), new FileRef(dir + "/moved", "d.log")));
        assertEquals("abcd", read(new File(dir, "moved/d.log")));
        assertFalse(new File(dir, "copy/c.log").exists());

        // a missing source, and a move onto itself (which would lose the file), give false
        assertFalse(FileUtil.moveFile(new FileRef(dir, "none.log"), new FileRef(dir, "e.log")));
        assertFalse(FileUtil.appendFile(new FileRef(dir, "a.log"), new FileRef(dir, "none.log")));
        assertFalse(FileUtil.copyFile(new File(dir, "none.log"), new File(dir, "e.log")));
        assertFalse(FileUtil.moveFile(new FileRef(dir, "a.log"), new FileRef(dir + "/.", "a.log")));
        assertEquals("abcd", read(new File(dir, "a.log")));
    }

    @Test
    public void buildsPayloadsIntoJson() throws Exception {
        LaunchOptionsReport launch = new LaunchOptionsReport(
                new ReportContext(new LaunchOptionsPayload("deeplink", Arrays.asList("a", "b"))));
        JSONObject json = launch.reportContext.payload.toJsonObject();
        assertEquals(ReportType.LAUNCH_OPTIONS, launch.getReportType());
        // The expected string fixes the key names and shows that the values list becomes a JSON
        // array.
        assertEquals("{\"fl.launch.options.key\":\"deeplink\",\"fl.launch.options.values\":[\"a\",\"b\"]}",
                json.toString());

        TimezoneReport timezone = new TimezoneReport(new TimezonePayload("Europe/Moscow"));
        assertEquals(ReportType.TIMEZONE, timezone.getReportType());
        assertEquals("Europe/Moscow", timezone.reportContext.payload.toJsonObject().getString("fl.timezone.value"));
        // A null timezone leaves the key out rather than writing null.
        assertEquals("{}", new TimezonePayload(null).toJsonObject().toString());

        JSONObject session = new SessionPropertiesPayload(
                Collections.singletonMap("user", Collections.singletonMap("tier", 2))).toJsonObject();
        // Nested maps become nested JSON objects, and the number 2 stays a number rather than a
        // string.
        assertEquals("{\"fl.session.property\":{\"user\":{\"tier\":2}}}", session.toString());
        assertEquals(ReportType.LOCATION,
                new LocationReport(new ReportContext(new SessionPropertiesPayload(Collections.emptyMap()))).getReportType());
    }

    /**
     * Waits on its latch, then appends its priority to the shared list, so the list records the
     * order in which the manager ran the tasks.
     */
    static class Recorded extends PriorityTask {
        final List<Integer> order;
        final CountDownLatch gate;

        Recorded(int priority, List<Integer> order, CountDownLatch gate) {
            this.priority = priority;
            this.order = order;
            this.gate = gate;
        }

        @Override
        public void execute() {
            try {
                // The result of await is ignored: after five seconds the task goes on anyway, so a
                // gate left shut shows up as a wrong order rather than a hang.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            order.add(priority);
        }
    }

    @Test
    public void runsTasksInPriorityOrder() throws Exception {
        HttpRequestManager manager = HttpRequestManager.getInstance();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch gate = new CountDownLatch(1);
        // A latch at zero never blocks, so every later task finishes as soon as it runs.
        CountDownLatch open = new CountDownLatch(0);
        // the first task holds the only worker while the others queue up
        manager.submit(new Recorded(9, order, gate));
        List<Future<?>> queued = new ArrayList<>();
        for (int priority : new int[] {3, 1, 2}) {
            queued.add(manager.submit(new Recorded(priority, order, open)));
        }
        manager.execute(new Recorded(0, order, open));
        gate.countDown();
        for (Future<?> future : queued) {
            future.get(5, TimeUnit.SECONDS);
        }
        // Traced: 9 runs first because the worker took it before the rest arrived, and the queued
        // tasks then run lowest number first, 0, 1, 2, 3, not in the order 3, 1, 2, 0 in which
        // they were added. Task 0 has no future, but since it runs before 1 it is done once all
        // the futures are.
        assertEquals(Arrays.asList(9, 0, 1, 2, 3), order);
    }

    @Test
    public void reportsLocationOnlyWhenEnabled() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        // The fine-location grant and this last known passive fix are what the enabled snapshot at
        // the end reports.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);

        b2_2 session = new b2_2();
        LocationProvider provider = new LocationProvider(session);
        BlockingQueue<LocationSnapshot> seen = new LinkedBlockingQueue<>();
        // Each event given to the lambda is queued as a LocationSnapshot; poll gives null after
        // five seconds without one, and the field access on it then fails the test.
        provider.o(event -> seen.add((LocationSnapshot) event));
        assertNull(seen.poll(5, TimeUnit.SECONDS).location);

        provider.setLocationReportingEnabled(false);
        assertFalse(seen.poll(5, TimeUnit.SECONDS).reportingEnabled);
        // With reporting off, a foreground SessionEvent given to the session still brings a
        // snapshot without a location.
        session.m(new SessionEvent(SessionPhase.FOREGROUND));
        LocationSnapshot off = seen.poll(5, TimeUnit.SECONDS);
        assertNull(off.location);

        provider.setLocationReportingEnabled(true);
        LocationSnapshot on = seen.poll(5, TimeUnit.SECONDS);
        // With reporting back on, the snapshot has both flags set and carries the fix's latitude,
        // 55.75.
        assertTrue(on.reportingEnabled && on.permissionGranted);
        assertEquals(55.75, on.location.getLatitude(), 1e-9);
    }
}
