/*
 * Trains a CRF model in a temp directory and returns it as an IEModel that holds metadata and the
 * jar bytes. initialize stores the options and creates the directory. trainModel runs the
 * annotator in training mode over the training file, builds the jar, and reads it back. getModel
 * and getModelNLPResource build their results from the options, and cleanUp deletes the directory.
 */
package com.pb.spectrum.ie.training.core;

import com.pb.spectrum.ie.components.nlp.common.resource.NLPResource;
import com.pb.spectrum.ie.components.nlp.common.resource.model.ClearTKModelResource;
import com.pb.spectrum.ie.training.AbstractCRFModel;
import com.pb.spectrum.ie.training.model.IEModel;
import com.pb.spectrum.ie.training.model.ModelMetadata;
import com.pb.spectrum.ie.training.model.ModelTrainer;
import com.pb.spectrum.ie.training.model.TrainModelException;
import com.pb.spectrum.ie.training.model.TrainingOptions;
import com.pb.spectrum.ie.training.util.IETrainingUtil;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;
import org.cleartk.ml.jar.JarClassifierBuilder;

/**
 * Trains a Mallet CRF model with the CRF annotator, for text categorization and region tagging.
 */
public class CRFModelTrainer extends AbstractCRFModel implements ModelTrainer {

    private TrainingOptions trainingOptions;

    private File modelDirectory;

    @Override
    public void initialize(TrainingOptions trainingOptions) throws TrainModelException {
        this.trainingOptions = trainingOptions;
        try {
            // One directory, obtained from the model name, receives both the written training data
            // and the packaged jar.
            modelDirectory = IETrainingUtil.getTempDir(trainingOptions.getModelName());
        } catch (IOException e) {
            throw new TrainModelException(e);
        }
    }

    /**
     * Trains on the training file of the options given to initialize.
     *
     * @return The model with its metadata and its model jar as bytes
     */
    @Override
    public IEModel trainModel() throws TrainModelException {
        try {
            // The annotator must write its training data before trainAndPackage can train from
            // that same directory.
            runAnnotator(readDataFile(trainingOptions.getTrainingFile()),
                    ConvertMapToParamList(trainingOptions, true, modelDirectory));
            JarClassifierBuilder.trainAndPackage(modelDirectory);
            return getModel(trainingOptions.getModelName(),
                    FileUtils.readFileToByteArray(JarClassifierBuilder.getModelJarFile(modelDirectory)));
        } catch (Exception e) {
            throw new TrainModelException(e);
        }
    }

    @Override
    public IEModel getModel(String modelName, byte[] model) throws TrainModelException {
        // Uses the options stored by initialize, so initialize must run first; the given name then
        // replaces the name from the options.
        ModelMetadata metadata = IETrainingUtil.createModelMetadata(trainingOptions);
        metadata.setModelName(modelName);
        IEModel ieModel = new IEModel();
        ieModel.setModelMetaData(metadata);
        ieModel.setModel(model);
        return ieModel;
    }

    @Override
    public void cleanUp() {
        FileUtils.deleteQuietly(modelDirectory);
    }

    /**
     * @return The default NLP resource with the model name and language of the options
     */
    @Override
    public NLPResource getModelNLPResource(TrainingOptions trainingOptions) throws JAXBException {
        // The annotator class comes from the default resource; only the name and the language are
        // replaced.
        ClearTKModelResource resource = IETrainingUtil.getDefaultNLPResource();
        resource.setModelName(trainingOptions.getModelName());
        resource.setLanguage(trainingOptions.getLanguage());
        return resource;
    }
}
