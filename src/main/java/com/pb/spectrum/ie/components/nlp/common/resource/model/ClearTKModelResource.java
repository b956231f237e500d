package com.pb.spectrum.ie.components.nlp.common.resource.model;

import com.pb.spectrum.ie.components.nlp.common.resource.NLPResource;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A ClearTK model: its name, its language and the class name of the annotator that runs it.
 */
@XmlRootElement
public class ClearTKModelResource implements NLPResource {
    private String modelName;
    private String language;
    private String annotator;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAnnotator() {
        return annotator;
    }

    public void setAnnotator(String annotator) {
        this.annotator = annotator;
    }
}
