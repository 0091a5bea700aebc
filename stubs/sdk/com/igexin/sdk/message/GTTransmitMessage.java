/*
 * Stand-in for the Getui push SDK's GTTransmitMessage (no registry serves it): a transmitted
 * (pass-through) message, holding the payload bytes the push server sent.
 */
package com.igexin.sdk.message;

/**
 * Holds only the payload; the Getui SDK's message also carries the task id, message id and app id.
 */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
