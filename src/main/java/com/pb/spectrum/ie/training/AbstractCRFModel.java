package com.pb.spectrum.ie.training;

import com.pb.spectrum.ie.entity.feature.generator.FeatureAbstractFactory;
import com.pb.spectrum.ie.training.model.TrainingFeature;
import com.pb.spectrum.ie.training.model.TrainingOptions;
import com.pb.spectrum.ie.training.util.IETrainingUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ml.jar.JarClassifierBuilder;
import org.cleartk.ml.mallet.MalletCrfStringOutcomeDataWriter;

/**
 * Abstract class for common methods among text categorization and region tagging model related classes
 */
public abstract class AbstractCRFModel {

    /**
     * Set by TrainerFactory and EvaluatorFactory after they create an instance by reflection. It
     * stays null when the class is created any other way.
     */
    private FeatureAbstractFactory featureAbstractFactory;

    /**
     * Method to convert training options to a list of parameters which can be passed to the
     * batch processor.
     *
     * @param trainingOptions The trainingoptions
     * @param isTraining      <code>true</code> if training; <code>false</code> otherwise.
     * @param modelDirectory  The model output directory
     * @return List of model parameters which can be passed to the UIMA batch processor
     * @throws ResourceInitializationException if the language is not supported
     */
    public List<Object> ConvertMapToParamList(TrainingOptions trainingOptions, boolean isTraining,
                                              File modelDirectory) throws JAXBException, ResourceInitializationException {
        // The list holds name and value pairs, so every name added must be followed at once by its
        // value. Skipping one value would shift every later pair.
        List<Object> paramList = new ArrayList<Object>();
        paramList.add("isTraining");
        paramList.add(isTraining);
        paramList.add("TrainingParams");
        paramList.add(IETrainingUtil.marshallTrainingOptions(trainingOptions));
        // When training, the Mallet CRF data writer writes a new model into modelDirectory.
        // Otherwise the classifier is read from the model jar already in modelDirectory.
        if (isTraining) {
            paramList.add("outputDirectory");
            paramList.add(modelDirectory);
            paramList.add("dataWriterClassName");
            paramList.add(MalletCrfStringOutcomeDataWriter.class);
        } else {
            paramList.add("classifierJarPath");
            paramList.add(JarClassifierBuilder.getModelJarFile(modelDirectory));
        }
        // Only English gives IgnoreSentence "false"; every other supported language gives "true".
        // The value is passed as a String, not a Boolean.
        if (trainingOptions != null && trainingOptions.getLanguage() != null) {
            String langCode = IETrainingUtil.getLangCode(trainingOptions.getLanguage());
            Boolean ignoreSentenceProcessing = false;

            // An unknown language, or an empty one, fails here before any later option is added.
            if (langCode == null) {
                throw new ResourceInitializationException("Unsupported language " + trainingOptions.getLanguage(), new Object[]{langCode});
            } else if (!langCode.equalsIgnoreCase("EN")) {
                ignoreSentenceProcessing = true;
            }
            paramList.add("IgnoreSentence");
            paramList.add(ignoreSentenceProcessing.toString());
        }
        // The remaining options are only passed when a language is set
        if (trainingOptions == null || trainingOptions.getLanguage() == null) {
            return paramList;
        }
        if (trainingOptions.getLanguage() != null && !trainingOptions.getLanguage().isEmpty()) {
            paramList.add("Language");
            paramList.add(trainingOptions.getLanguage());
        }
        if (trainingOptions.getMagicWord() != null && !trainingOptions.getMagicWord().isEmpty()) {
            paramList.add("MagicWord");
            paramList.add(trainingOptions.getMagicWord());
        }

        if (trainingOptions.getAlgorithm() != null && !trainingOptions.getAlgorithm().isEmpty()) {
            paramList.add("Algorithm");
            paramList.add(trainingOptions.getAlgorithm());
        }
        // Without training features there are no Before and After pairs.
        if (trainingOptions.getTrainingFeatures() == null || trainingOptions.getTrainingFeatures().isEmpty()) {
            return paramList;
        }
        // Only the first feature window is used
        for (TrainingFeature trainingFeature : trainingOptions.getTrainingFeatures()) {
            if (trainingFeature.getFeatureName().equalsIgnoreCase("FeatureWindow")) {
                paramList.add("Before");
                paramList.add(trainingFeature.getFeatureParams().get("Before"));
                paramList.add("After");
                paramList.add(trainingFeature.getFeatureParams().get("After"));
                break;
            }
        }
        return paramList;
    }

    public void setFeatureAbstractFactory(FeatureAbstractFactory featureAbstractFactory) {
        this.featureAbstractFactory = featureAbstractFactory;
    }

    public FeatureAbstractFactory getFeatureAbstractFactory() {
        return this.featureAbstractFactory;
    }


}
