/*
 * Drives BACnetCommunicator directly against the example project's CPUs on the loopback network.
 * It reads CPU facts, sends commands and checks the states monitoring reports back, parses event
 * logs into alarms, notifications and tests, clears a log, downloads the configuration and meets a
 * CPU that does not answer. Each test reinitialises the shared communicator on port 47808 and
 * registers a Recorder that turns ring and communication events into strings on a queue; await
 * takes from that queue until every expected string has been seen. tearDown stops monitoring and
 * removes the listeners, so none of them carries over to the next test.
 */
package com.velvefen.ringbus.communication.bacnet;

import com.velvefen.ringbus.communication.bacnet.listeners.CommunicationListener;
import com.velvefen.ringbus.communication.bacnet.listeners.RingListener;
import com.velvefen.ringbus.communication.log.LogUtils;
import com.velvefen.ringbus.communication.log.RBLogger;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.util.ZIPUtils;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.diibadaaba.zipdiff.DifferenceCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** Against the stand-in CPUs of the example project (stubs/ring-cpu, started as the README says). */
public class BACnetCommunicatorTest {

    /**
     * R2's event log, rewritten by the log tests.
     */
    static final File R2_LOG = new File("stubs/ring-cpu/target/cpu/127.0.0.3/event.log");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final BACnetCommunicator communicator = BACnetCommunicator.getDefault();
    /**
     * Filled by the Recorder on the communicator's threads and drained by await.
     */
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    Configuration configuration;
    Ring r1;
    Ring r2;

    /** Records what monitoring reports about R1. */
    final Recorder recorder = new Recorder();

    /**
     * Only element states, present values and R1's communication status are recorded: a state as
     * "elementId=state", a value as "objectType:instance=value", e.g. "45:1=0".
     */
    class Recorder implements RingListener, CommunicationListener {
        public void alarmReceived(AlarmEvent e) { }
        public void notificationReceived(NotificationEvent e) { }
        public void testReceived(TestEvent e) { }
        public void elementStateReceived(Ring ring, int unit, int elementId, String state, long time) {
            received.add(elementId + "=" + state);
        }
        public void presentValueReceived(Ring ring, int objectType, int instance, int presentValue) {
            received.add(objectType + ":" + instance + "=" + presentValue);
        }
        public void commStateChanged(Ring ring, boolean status, long time) {
            // Communication events come for every ring, so only R1's are kept, compared by
            // identity with the configured Ring.
            if (ring == r1) {
                received.add("answering=" + status);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        configuration = new Configuration(new File("stubs/ring-cpu/project/work/configuration.xml"));
        r1 = configuration.getRings().get(0);
        r2 = configuration.getRings().get(1);
        // aCpuThatDoesNotAnswer moves the communicator to port 47809, so each setUp brings it back
        // to 47808.
        communicator.maybeReInit("127.0.0.1", 47808, configuration.getBACnetNet(), "rb-example-key");
        // The ring listener is added for R1 only.
        communicator.addRingListener(r1, recorder);
        communicator.addCommunicationListener(recorder);
    }

    @After
    public void tearDown() {
        communicator.stopMonitoring(true);
        communicator.removeRingListener(r1, recorder);
        communicator.removeCommunicationListener(recorder);
    }

    void await(String... expected) throws InterruptedException {
        List<String> missing = new java.util.ArrayList<>(Arrays.asList(expected));
        // Strings may come in any order and unexpected ones are dropped; each poll waits up to 20
        // s, so the limit is 20 s of silence, not 20 s in all.
        for (String s; !missing.isEmpty() && (s = received.poll(20, TimeUnit.SECONDS)) != null; ) {
            // remove drops one occurrence, so a string expected twice must be received twice.
            missing.remove(s);
        }
        assertTrue("not received: " + missing, missing.isEmpty());
    }

    @Test
    public void readsWhatTheCpuHolds() throws Exception {
        // The id and version of R1's CPU and the ring mode of R2's.
        assertEquals("CPU-R1", communicator.readCPUId("127.0.0.2"));
        assertEquals("4.1.0", communicator.readCurrentVersion("127.0.0.2"));
        assertEquals(1, communicator.readRingMode("127.0.0.3"));
    }

    @Test
    public void commandsChangeElementStatesThatMonitoringReads() throws Exception {
        communicator.startMonitoring(configuration, false, true, false);
        // The communication status and two present values must come before any command is sent.
        await("answering=true", "45:1=0", "3:2=0");
        communicator.writeMultistateValue(r1.getHost(), 100, 1);
        communicator.writeMultistateValue(r1.getHost(), 100, 2);
        communicator.writeMultistateValue(r1.getHost(), 2004, 6);
        communicator.writeMultistateValue(r1.getHost(), 1002, 5);
        // After the four writes to R1's multistate values, elements 1 and 2 must report CLOSED and
        // element 4 ON, in any order.
        await("1=CLOSED", "2=CLOSED", "4=ON");
    }

    @Test
    public void alarmsOfTheChosenDaysWithElementNames() throws Exception {
        // Start of yesterday in the local time zone, in epoch milliseconds.
        long day = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            // Forty lines from 10 s before that day, all ending before it, come ahead of the day's
            // lines.
            log.append(day - 10_000 + i).append(";S;OPEN;1;1;1;0;\n");
        }
        // Alarm 1 starts 1 ms before the day and ends 24 h after its start; alarm 2 starts at the
        // day's first millisecond and ends 3 s later, and the BAE line comes between.
        log.append(day - 1).append(";A;USER_DEF_ALARM;1;0;0;0;1\n")
                .append(day).append(";A;USER_DEF_ALARM;1;0;0;0;2\n")
                .append(day + 2000).append(";A;BAE;1;1;2;3;\n")
                .append(day + 3000).append(";A;USER_DEF_ALARM;0;0;0;0;2\n")
                .append(day + 24 * 60 * 60 * 1000).append(";A;USER_DEF_ALARM;0;0;0;0;1\n");
        byte[] bytes = log.toString().getBytes(StandardCharsets.UTF_8);
        Files.write(R2_LOG.toPath(), bytes);
        // The local log size is the byte count written; readLogSize is only checked for its " kB"
        // ending.
        assertEquals(bytes.length, LogUtils.getLogSize(r2.getHost()));
        assertTrue(communicator.readLogSize(r2.getHost()).endsWith(" kB"));

        // Giving the same date as both ends selects that one day: only alarm 2's start and end are
        // returned, and alarm 1's lines, just outside the day, are not.
        List<AlarmEvent> alarms = RBLogger.getAlarmsLog(r2, new Date(day), new Date(day), null);
        assertEquals(2, alarms.size());
        assertEquals(day, alarms.get(0).getTime());
        assertEquals(2, alarms.get(0).getAlarmId());
        assertTrue(alarms.get(0).isActivated());
        assertFalse(alarms.get(1).isActivated());
        // The BAE line is matched to configured element SD-2 and gives zone 3.
        AlarmEvent bae = RBLogger.getBAEAlarmsLog(r2, new Date(day), new Date(day), configuration.getElements(), null).get(0);
        assertEquals("SD-2", bae.getElementName());
        assertEquals(3, bae.getZone());
    }

    @Test
    public void logDataGoesToTheListsTheDownloadReads() throws Exception {
        // Eight lines, the last of them not log data; the sizes below add up to six entries.
        Files.write(R2_LOG.toPath(), ("1000;A;EXTERNAL_POWER;1;2;0;0;rbm\n"
                + "1001;A;EXTERNAL_POWER;1;2;0;0;\n"
                + "1002;A;DAMPER_NOT_OPEN;1;1;1;3;\n"
                + "1003;A;FOREIGN_RING_STATUS;1;0;0;0;R1,2\n"
                + "1004;N;UNIT_ID_ERR;1;2;0;0;A1,B2\n"
                + "1005;T;FTEST_PASSED;1;1;2;0;\n"
                + "1006;S;OPEN;1;1;1;0;\n"
                + "not a line of the log\n").getBytes(StandardCharsets.UTF_8));
        // The result is an array of seven lists, one per kind of log data.
        List[] lists = RBLogger.getLogDataForUpdateDB(List.of(r2), configuration.getElements(), 0, 0, 0, 0, 0, 0, 0, null);
        int[] sizes = new int[lists.length];
        for (int i = 0; i < lists.length; i++) {
            sizes[i] = lists[i].size();
        }
        assertArrayEquals(new int[] {0, 0, 1, 2, 1, 1, 1}, sizes);
        // The FOREIGN_RING_STATUS line with "R1,2" gives an alarm whose ring is R1 and id 2, while
        // its source is R2, the ring that logged it.
        AlarmEvent foreign = (AlarmEvent) lists[3].get(1);
        assertEquals("R1", foreign.getRing().getName());
        assertSame(r2, foreign.getSource());
        assertEquals(2, foreign.getAlarmId());
        NotificationEvent unitId = (NotificationEvent) lists[5].get(0);
        // The source pairs the logging ring with the 2 from the line; the value is the unit names
        // split at the comma.
        assertArrayEquals(new Object[] {r2, 2}, (Object[]) unitId.getSource());
        assertArrayEquals(new String[] {"A1", "B2"}, (String[]) unitId.getValue());
        assertEquals("SD-2", ((TestEvent) lists[6].get(0)).getElement());
    }

    @Test
    public void clearLogEmptiesTheLog() throws Exception {
        Files.write(R2_LOG.toPath(), "1000;N;LOG_PURGED;1;0;0;0;\n".getBytes(StandardCharsets.UTF_8));
        // After clearLog on R2's host the file that R2_LOG names is empty.
        communicator.clearLog(r2.getHost());
        assertEquals(0, R2_LOG.length());
    }

    @Test
    public void downloadsTheProjectTheCpuRuns() throws Exception {
        File cpu = new File(tmp.getRoot(), "cpu.zip");
        // Downloads R1's project into cpu.zip with the key file from the release folder.
        communicator.downloadConfigurationFromCPU(r1.getHost(), "127.0.0.1", cpu, "src/main/nbm/release/keys/velvefen_rb4_service");
        // the example project has maps and svg but no fb: zipped as MonitorsManager zips it
        File mine = new File(tmp.getRoot(), "project.zip");
        File work = configuration.getFile().getParentFile();
        ZIPUtils.zip(mine, configuration.getFile(), new File(work, "maps"), new File(work, "svg"));
        DifferenceCalculator calculator = new DifferenceCalculator(cpu, mine);
        // Timestamps are ignored, so only entry names and contents must match.
        calculator.setIgnoreTimestamps(true);
        assertFalse(calculator.getDifferences().hasDifferences());
    }

    @Test
    public void aCpuThatDoesNotAnswer() throws Exception {
        // No CPU answers on 47809, so reads time out; the next setUp restores 47808.
        communicator.maybeReInit("127.0.0.1", 47809);
        try {
            communicator.readCPUId(r1.getHost());
            // Reached only if the read returns.
            fail();
        } catch (BACnetTimeoutException expected) {
        }
        communicator.startMonitoring(configuration, false, false, false);
        // Monitoring then reports R1 as not answering.
        await("answering=false");
    }
}
