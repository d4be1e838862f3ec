/*
 * Abstract base for queued events; an optional priority is passed on to PriorityRequest.
 */
package org.quademex.command.async;

public abstract class Event extends PriorityRequest {
    private static final long serialVersionUID = 2767654881879314851L;

    public Event() {}

    public Event(int priority) {
        super(priority);
    }
}
