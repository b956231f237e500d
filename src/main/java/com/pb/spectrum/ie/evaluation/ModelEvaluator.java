package com.pb.spectrum.ie.evaluation;

import com.pb.spectrum.ie.training.model.IEModel;
import com.pb.spectrum.ie.training.model.TrainingOptions;

/**
 * Evaluates a model of one type on a test file.
 */
public interface ModelEvaluator {

    void initialize(TrainingOptions trainingOptions, String modelName) throws ModelEvaluationException;

    ModelEvaluationResults evaluateModel(CategoryWiseEvaluationConfiguration configuration, IEModel model)
            throws ModelEvaluationException;

    void cleanUp() throws ModelEvaluationException;
}
