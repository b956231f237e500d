/*
 * JAXB bean of everything a training run needs. IETrainingUtil.marshallTrainingOptions writes it
 * as XML and getTrainingOptions reads it back, and that XML travels inside ModelMetadata so a
 * model can be rebuilt later.
 */
package com.pb.spectrum.ie.training.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Options for training a model. Stored with the model as XML.
 */
@XmlRootElement
public class TrainingOptions {
    private String modelName;
    /**
     * The factories match it without regard to case, as "tc" and "rt" show in the tests; left
     * null, a TC model is trained.
     */
    private String modelType;
    /**
     * A language name or code such as English or en; in the tests, English keeps sentence
     * sequences, French makes the whole document one sequence, and an unknown language fails.
     */
    private String language;
    private String magicWord;
    private String algorithm;
    private List<TrainingFeature> trainingFeatures;
    /** Path of the training data file */
    private String trainingFile;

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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMagicWord() {
        return magicWord;
    }

    public void setMagicWord(String magicWord) {
        this.magicWord = magicWord;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public List<TrainingFeature> getTrainingFeatures() {
        return trainingFeatures;
    }

    public void setTrainingFeatures(List<TrainingFeature> trainingFeatures) {
        this.trainingFeatures = trainingFeatures;
    }

    public String getTrainingFile() {
        return trainingFile;
    }

    public void setTrainingFile(String trainingFile) {
        this.trainingFile = trainingFile;
    }
}
