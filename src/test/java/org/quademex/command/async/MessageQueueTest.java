/*
 * Tests the shared MessageQueue singleton: pollMessage hands out queued events by descending
 * priority, and it blocks a polling thread until an event is added.
 */
package org.quademex.command.async;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.quademex.command.Message;

public class MessageQueueTest {

	/**
	 * A minimal Event subclass, so the tests can queue events with chosen priorities.
	 */
	public static class Tick extends Event {
		private static final long serialVersionUID = 1L;

		public Tick(int priority) {
			super(priority);
		}
	}

	@Test
	public void handsOutTheMostUrgentEventFirst() {
		MessageQueue queue = MessageQueue.getInstance();
		// Added as 1, 9, 5, they must come out as 9, 5, 1; the higher number is served first.
		Tick low = new Tick(1), high = new Tick(9), middle = new Tick(5);
		queue.addMessage(low);
		queue.addMessage(high);
		queue.addMessage(middle);

		assertSame(high, queue.pollMessage());
		assertSame(middle, queue.pollMessage());
		assertSame(low, queue.pollMessage());
	}

	@Test
	public void waitsWhileTheQueueIsEmpty() throws Exception {
		final AtomicReference<Message> polled = new AtomicReference<Message>();
		Thread poller = new Thread() {
			public void run() {
				polled.set(MessageQueue.getInstance().pollMessage());
			}
		};
		poller.start();
		// The 200 ms pause gives the poller time to reach pollMessage; a poller still alive then
		// shows it is waiting on the empty queue, which the first test drained.
		Thread.sleep(200);
		assertTrue(poller.isAlive());

		Tick tick = new Tick(0);
		MessageQueue.getInstance().addMessage(tick);
		// Joining with a timeout makes a poller that never wakes fail the assertion instead of
		// hanging the build.
		poller.join(5000);
		assertSame(tick, polled.get());
	}
}
