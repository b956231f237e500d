package com.pb.spectrum.ie.training;

import com.pb.spectrum.ie.entity.feature.generator.FeatureAbstractFactory;
import com.pb.spectrum.ie.training.core.CRFAnnotator;
import com.pb.spectrum.ie.training.model.TrainingFeature;
import com.pb.spectrum.ie.training.model.TrainingOptions;
import com.pb.spectrum.ie.training.util.IETrainingUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;
import org.apache.uima.UIMAException;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.fit.factory.AnalysisEngineFactory;
import org.apache.uima.fit.factory.JCasFactory;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ml.jar.JarClassifierBuilder;
import org.cleartk.ml.mallet.MalletCrfStringOutcomeDataWriter;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;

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

    /**
     * Reads a data file into a JCas: UTF-8, one <code>token&lt;TAB&gt;category</code> a line, and a
     * blank line at the end of each sentence. Each token gets a Token and a NamedEntityMention
     * whose mention type is its category; each sentence a Sentence.
     *
     * @param dataFile The path of the data file
     * @return The JCas of the file
     */
    protected JCas readDataFile(String dataFile) throws UIMAException, IOException {
        JCas jCas = JCasFactory.createJCas();
        StringBuilder text = new StringBuilder();
        int sentenceBegin = 0;
        for (String line : FileUtils.readLines(new File(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                if (text.length() > sentenceBegin) {
                    new Sentence(jCas, sentenceBegin, text.length() - 1).addToIndexes();
                }
                sentenceBegin = text.length();
                continue;
            }
            String[] tokenAndCategory = line.split("\t");
            int begin = text.length();
            text.append(tokenAndCategory[0]).append(' ');
            new Token(jCas, begin, text.length() - 1).addToIndexes();
            NamedEntityMention mention = new NamedEntityMention(jCas, begin, text.length() - 1);
            mention.setMentionType(tokenAndCategory[1]);
            mention.addToIndexes();
        }
        if (text.length() > sentenceBegin) {
            new Sentence(jCas, sentenceBegin, text.length() - 1).addToIndexes();
        }
        jCas.setDocumentText(text.toString());
        return jCas;
    }

    /**
     * Runs the CRF annotator over a JCas and completes the collection, so that training writes
     * its data.
     *
     * @param jCas      The JCas to process
     * @param paramList The parameters from ConvertMapToParamList
     */
    protected void runAnnotator(JCas jCas, List<Object> paramList) throws UIMAException {
        AnalysisEngine engine = AnalysisEngineFactory.createEngine(CRFAnnotator.class, paramList.toArray());
        engine.process(jCas);
        engine.collectionProcessComplete();
        engine.destroy();
    }

    public void setFeatureAbstractFactory(FeatureAbstractFactory featureAbstractFactory) {
        this.featureAbstractFactory = featureAbstractFactory;
    }

    public FeatureAbstractFactory getFeatureAbstractFactory() {
        return this.featureAbstractFactory;
    }


}
