/*
 * Names a training feature and carries its string parameters.
 */
package com.pb.spectrum.ie.training.model;

import java.util.Map;

/**
 * A training feature, by name, with its parameters.
 */
public class TrainingFeature {
    private String featureName;
    /**
     * For a FeatureWindow, keys such as Before and After map to counts written as strings, for
     * example Before mapped to "2".
     */
    private Map<String, String> featureParams;

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public Map<String, String> getFeatureParams() {
        return featureParams;
    }

    public void setFeatureParams(Map<String, String> featureParams) {
        this.featureParams = featureParams;
    }
}
