package com.ixdatia.boys.models.responses;

/**
 * Payload of the visit and flirt replies: whether the action counted, and its analytics label.
 */
public class Label {
    /**
     * Stays false when the reply omits it, so a missing flag reads as a failure.
     */
    private boolean success;
    private String label;

    public boolean isSuccess() {
        return success;
    }

    public String getLabel() {
        return label;
    }
}
