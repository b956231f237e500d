package com.pb.spectrum.ie.evaluation;

/**
 * Thrown when a model can't be evaluated.
 */
public class ModelEvaluationException extends Exception {

    public ModelEvaluationException(Throwable cause) {
        super(cause);
    }
}
