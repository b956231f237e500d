/*
 * Entry point for models: it trains one from options, rebuilds one from a name, options XML and
 * jar bytes, or gives its NLP resource, and failures surface as ModelException.
 */
package com.pb.spectrum.ie.training.model;

import com.pb.spectrum.ie.components.nlp.common.resource.NLPResource;

/**
 * Trains and reloads models, and gives their NLP resources.
 */
public interface IEModelManager {

    IEModel getModel(TrainingOptions trainingOptions) throws ModelException;

    IEModel getModel(String modelName, String trainingOptionsStr, byte[] modelAsByteArray) throws ModelException;

    NLPResource getModelNLPResource(TrainingOptions trainingOptions) throws ModelException;
}
