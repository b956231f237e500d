/*
 * Contract of a trainer for one model type. In CRFModelTrainer, initialize must come before
 * trainModel and getModel, since both use the options it stores, and cleanUp removes the directory
 * that initialize creates.
 */
package com.pb.spectrum.ie.training.model;

import com.pb.spectrum.ie.components.nlp.common.resource.NLPResource;

import javax.xml.bind.JAXBException;

/**
 * Trains a model of one type.
 */
public interface ModelTrainer {

    void initialize(TrainingOptions trainingOptions) throws TrainModelException;

    IEModel trainModel() throws TrainModelException;

    IEModel getModel(String modelName, byte[] model) throws TrainModelException;

    void cleanUp();

    NLPResource getModelNLPResource(TrainingOptions trainingOptions) throws JAXBException;
}
