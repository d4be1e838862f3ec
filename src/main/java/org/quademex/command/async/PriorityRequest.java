/*
 * A request that sorts by priority, so a priority queue of these hands out the highest priority
 * first.
 */
package org.quademex.command.async;

import org.quademex.command.Request;

/**
 * 带优先级的请求，优先级数值越大越先处理
 */
public class PriorityRequest extends Request implements Comparable<PriorityRequest> {

    private static final long serialVersionUID = -5527130868720925542L;

    private int priority;

    public PriorityRequest() {
    }

    public PriorityRequest(int priority) {
        this.priority = priority;
    }

    public int compareTo(PriorityRequest other) {
        // The arguments are swapped to reverse the order. For priorities 5 and 1, comparing the 5
        // request gives Integer.compare(1, 5) = -1, so it sorts first. Integer.compare avoids the
        // overflow that subtraction could cause.
        return Integer.compare(other.priority, priority);
    }
}
