/*
 * Checked failure of training, made from a message or by wrapping the cause.
 */
package com.pb.spectrum.ie.training.model;

/**
 * Thrown when training fails.
 */
public class TrainModelException extends Exception {

    public TrainModelException(String message) {
        super(message);
    }

    public TrainModelException(Throwable cause) {
        super(cause);
    }
}
