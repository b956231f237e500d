package com.pb.spectrum.ie.training.model;

/**
 * Thrown when a model can't be created or reloaded.
 */
public class ModelException extends Exception {

    public ModelException(Throwable cause) {
        super(cause);
    }
}
