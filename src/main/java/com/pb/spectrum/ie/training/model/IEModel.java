package com.pb.spectrum.ie.training.model;

/**
 * A trained model: its metadata and its bytes, the model jar.
 */
public class IEModel {
    private ModelMetadata modelMetaData;
    private byte[] model;

    public ModelMetadata getModelMetaData() {
        return modelMetaData;
    }

    public void setModelMetaData(ModelMetadata modelMetaData) {
        this.modelMetaData = modelMetaData;
    }

    public byte[] getModel() {
        return model;
    }

    public void setModel(byte[] model) {
        this.model = model;
    }
}
