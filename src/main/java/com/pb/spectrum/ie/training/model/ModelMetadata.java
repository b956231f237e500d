/*
 * JAXB bean describing a trained model; IETrainingUtil.createModelMetadata builds it from
 * TrainingOptions, and getModelMetadata reads it back from XML.
 */
package com.pb.spectrum.ie.training.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Metadata of a trained model: its name, its type and its training options as XML.
 */
@XmlRootElement
public class ModelMetadata {
    private String modelName;
    private String modelType;
    /**
     * The whole TrainingOptions as an XML string, which IETrainingUtil.getTrainingOptions turns
     * back into options.
     */
    private String trainingOptions;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getTrainingOptions() {
        return trainingOptions;
    }

    public void setTrainingOptions(String trainingOptions) {
        this.trainingOptions = trainingOptions;
    }
}
