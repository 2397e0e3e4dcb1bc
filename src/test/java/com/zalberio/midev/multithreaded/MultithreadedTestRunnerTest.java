/*
 * Runs MultithreadedTestRunner with a producer of numbered queries, an executor that doubles a
 * byte, and a recording consumer. Later queries sleep less, so their answers can finish out of
 * order. The first test checks that consumers still receive responses in producer order, that
 * processSummary follows all twelve outputs, that the throughput summary is printed, and that the
 * producer is closed. The second makes query 5 throw and checks that its exception reaches the
 * caller with its message and that no summary is given.
 */
package com.zalberio.midev.multithreaded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * MultithreadedTestRunner runs the producer's queries on several threads through the executor
 * and hands each response to the consumers.
 */
public class MultithreadedTestRunnerTest {

    /** Produces the queries 0 .. count-1, each holding its number as one byte. */
    private static final class Producer implements IQueryProducer {
        private final int m_count;
        /**
         * The next uid to hand out. hasNext compares it with m_count, so uids run from 0 to
         * m_count - 1.
         */
        private int m_next;
        /**
         * Set only by close; the first test reads it to check that the runner closed the producer.
         */
        private boolean m_closed;

        Producer(final int count) {
            m_count = count;
        }

        public boolean hasNext() {
            return m_next < m_count;
        }

        public IMultithreadedQuery next() {
            final int uid = m_next++;
            return new BinaryQuery(uid, new byte[] {(byte) uid});
        }

        public void close() {
            m_closed = true;
        }
    }

    /** Answers the byte doubled; later queries answer sooner, so the answers come out of order. */
    private static final class Executor implements IQueryExecutor {
        /**
         * The uid whose query throws. The value -1 matches no uid, so with it no query fails.
         */
        private final int m_failAt;

        Executor(final int failAt) {
            m_failAt = failAt;
        }

        public IMultithreadedResponse processQuery(final IMultithreadedQuery query) throws MultithreadedTestException {
            final BinaryQuery q = (BinaryQuery) query;
            if (q.getUid() == m_failAt) {
                throw new MultithreadedTestException("query " + m_failAt + " failed");
            }
            try {
                // Uid 0 sleeps 20 ms and uid 11 only 9 ms, so with several threads the later
                // queries can finish first.
                Thread.sleep(20 - q.getUid());
            } catch (final InterruptedException e) {
                throw new MultithreadedTestException(e);
            }
            // The answer is the request byte doubled; for example, uid 5 gives 10.
            return new BinaryResponse(new byte[] {(byte) (2 * q.getBinaryRequest()[0])}, 1);
        }

        public void close() {
        }
    }

    /** Records the uid and answer of each response, slowly. */
    private static final class Recorder implements IResponseConsumer {
        /**
         * A synchronized list, so adds from any calling thread go in one at a time. Its order is
         * compared with producer order.
         */
        final List<String> m_seen = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Holds -1 until processSummary runs, and then the number of outputs recorded by that
         * point.
         */
        int m_seenAtSummary = -1;

        public void processOutput(final IMultithreadedQuery query, final IMultithreadedResponse response) {
            try {
                // The 5 ms delay per output means that a summary given before every output was
                // handled would record fewer than 12.
                Thread.sleep(5);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            m_seen.add(((BinaryQuery) query).getUid() + "=" + ((BinaryResponse) response).getResult()[0]);
        }

        public void processSummary() {
            m_seenAtSummary = m_seen.size();
        }

        public void close() {
        }
    }

    @Test
    public void handsEveryResponseOnInProducerOrder() throws Exception {
        final Producer producer = new Producer(12);
        final Recorder recorder = new Recorder();
        final ByteArrayOutputStream summary = new ByteArrayOutputStream();
        // The ThroughputConsumer writes its report into summary through an autoflushing
        // PrintStream, which is read back below.
        MultithreadedTestRunner.runTest(producer, new Executor(-1),
                new IResponseConsumer[] {recorder, new ThroughputConsumer(new PrintStream(summary, true))}, 4, true);

        final List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            expected.add(i + "=" + 2 * i);
        }
        assertEquals(expected, recorder.m_seen);
        assertEquals(12, recorder.m_seenAtSummary);
        assertTrue(summary.toString(), summary.toString().contains("Total requests: 12"));
        assertTrue(producer.m_closed);
    }

    @Test
    public void reportsAFailedQuery() {
        final Recorder recorder = new Recorder();
        try {
            MultithreadedTestRunner.runTest(new Producer(12), new Executor(5), new IResponseConsumer[] {recorder}, 3, false);
            fail("the failure was not reported");
        } catch (final MultithreadedTestException e) {
            assertEquals("query 5 failed", e.getMessage());
        }
        // The failure ends the run before processSummary, so the recorder keeps its -1.
        assertEquals(-1, recorder.m_seenAtSummary);
    }
}
