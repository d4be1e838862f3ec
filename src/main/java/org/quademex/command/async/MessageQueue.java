/*
 * Holds one process-wide priority queue of events. Producers call addMessage and a consumer calls
 * pollMessage, which blocks until an element is available. The order comes from each Event's own
 * compareTo, wrapped in a comparator. All callers share the single instance.
 */
package org.quademex.command.async;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.quademex.command.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageQueue {
    private static final Logger logger = LoggerFactory
            .getLogger(MessageQueue.class);

    private Comparator<Event> comparator = new Comparator<Event>() {
        public int compare(Event o1, Event o2) {
            return o1.compareTo(o2);
        }
    };

    /**
     * 512 is only the starting capacity. PriorityBlockingQueue grows without bound, so add never
     * blocks or rejects an event for lack of space.
     */
    private BlockingQueue<Event> queue = new PriorityBlockingQueue<Event>(512,
            comparator);

    private static final MessageQueue instance = new MessageQueue();

    private MessageQueue() {
    }

    public static MessageQueue getInstance() {
        return instance;
    }

    public void addMessage(Event event) {
        queue.add(event);
    }

    public Message pollMessage() {
        Message message = null;

        do {
            try {
                // Waits up to 60 seconds per try. On timeout poll returns null, and an exception
                // is logged; either way the loop tries again, so the method returns only a
                // non-null element.
                message = queue.poll(60, TimeUnit.SECONDS);
            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("poll message error!", e);
                }
            }
        } while (message == null);

        return message;
    }
}
