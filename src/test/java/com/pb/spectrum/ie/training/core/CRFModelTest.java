/*
 * Exercises training, evaluation and reloading end to end on the example train and test files, as
 * well as the parameter list that drives the annotator. The @BeforeClass method wires the
 * factories and the manager as ModelExample does, adds a shared feature factory, then trains one
 * English model and evaluates it once. Most tests read that shared static model and its results,
 * while others train again or write their own test file. The figures checked depend on the
 * contents of the example files.
 */
package com.pb.spectrum.ie.training.core;

import static com.pb.spectrum.ie.training.util.IETrainingUtilTest.feature;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pb.spectrum.ie.components.nlp.common.resource.model.ClearTKModelResource;
import com.pb.spectrum.ie.entity.feature.generator.FeatureAbstractFactory;
import com.pb.spectrum.ie.evaluation.ModelEvaluationException;
import com.pb.spectrum.ie.evaluation.ModelEvaluationResults;
import com.pb.spectrum.ie.training.AbstractCRFModel;
import com.pb.spectrum.ie.training.EvaluatorFactory;
import com.pb.spectrum.ie.training.TrainerFactory;
import com.pb.spectrum.ie.training.example.ModelExample;
import com.pb.spectrum.ie.training.impl.IEModelManagerImpl;
import com.pb.spectrum.ie.training.model.IEModel;
import com.pb.spectrum.ie.training.model.ModelException;
import com.pb.spectrum.ie.training.model.TrainModelException;
import com.pb.spectrum.ie.training.model.TrainingOptions;
import com.pb.spectrum.ie.training.util.IETrainingUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ml.jar.JarClassifierBuilder;
import org.cleartk.ml.mallet.MalletCrfStringOutcomeDataWriter;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trains, evaluates and reloads a CRF model on the example files, through the factories and the
 * model manager wired with the example's type maps.
 */
public class CRFModelTest {
    private static final String TEST_FILE = "example/test.txt";
    /**
     * An empty subclass; the tests only check that it is the same instance the factories hand to
     * each model.
     */
    private static final FeatureAbstractFactory FEATURE_FACTORY = new FeatureAbstractFactory() {
    };
    private static TrainerFactory trainerFactory = new TrainerFactory();
    private static EvaluatorFactory evaluatorFactory = new EvaluatorFactory();
    private static IEModelManagerImpl modelManager = new IEModelManagerImpl();
    private static IEModel model;
    private static ModelEvaluationResults results;

    @BeforeClass
    public static void trainAndEvaluate() throws Exception {
        trainerFactory.setModelTrainerMap(ModelExample.typeMap(CRFModelTrainer.class));
        trainerFactory.setFeatureAbstractFactory(FEATURE_FACTORY);
        evaluatorFactory.setModelEvaluatorMap(ModelExample.typeMap(CRFModelEvaluator.class));
        evaluatorFactory.setFeatureAbstractFactory(FEATURE_FACTORY);
        // Only the trainer factory goes into the manager; evaluations call the evaluator factory
        // directly.
        modelManager.setTrainerFactory(trainerFactory);

        // No model type is set, so this trains the TC default that the first test checks.
        model = modelManager.getModel(options("English"));
        results = evaluatorFactory.getModelEvaluation(model, TEST_FILE, 2);
    }

    private static TrainingOptions options(String language) {
        TrainingOptions options = new TrainingOptions();
        options.setModelName("people");
        options.setLanguage(language);
        options.setTrainingFeatures(Arrays.asList(feature("FeatureWindow", "Before", "1"),
                feature("FeatureWindow", "Before", "3")));
        // Adds After to the first feature's map, which works because feature builds a mutable
        // HashMap; the parameter-list test shows that this first feature's Before 1 and After 1
        // reach the annotator, not the second feature's Before 3.
        options.getTrainingFeatures().get(0).getFeatureParams().put("After", "1");
        options.setTrainingFile("example/train.txt");
        return options;
    }

    private static void assertGoodFigures(ModelEvaluationResults evaluation) {
        // The test file has 12 O tokens, 5 LOC and 4 PER; the two most frequent are reported.
        assertEquals(Arrays.asList("O", "LOC"), Arrays.asList(evaluation.getCategories().toArray()));
        assertTrue(evaluation.getPrecision("LOC") > 0.99);
        assertTrue(evaluation.getRecall("LOC") > 0.99);
        assertTrue(evaluation.getF1("O") > 0.95);
    }

    @Test
    public void trainsTextCategorizationWhenNoTypeIsSetAndEvaluates() {
        assertEquals("TC", model.getModelMetaData().getModelType());
        assertEquals("people", model.getModelMetaData().getModelName());
        // A jar is a zip archive, and zip files begin with the bytes 'P' 'K', so this shows the
        // bytes are the packaged jar.
        assertEquals('P', model.getModel()[0]);
        assertGoodFigures(results);
    }

    @Test
    public void figuresCountWrongPredictions() throws Exception {
        // Anna is a person, so the model predicts PER where this file says O.
        File testFile = IETrainingUtil.createTempFile();
        FileUtils.writeStringToFile(testFile, "Anna\tO\nlives\tO\nin\tO\nBerlin\tLOC\n.\tO", StandardCharsets.UTF_8);
        ModelEvaluationResults evaluation = evaluatorFactory.getModelEvaluation(model, testFile.getPath(), 2);
        // With Anna predicted as PER and the other three O tokens right, 3 correct of 3 predicted
        // O gives precision 1, 3 of 4 expected O gives recall 0.75, and F1 is 2*1*0.75/1.75 = 6/7.
        assertEquals(1, evaluation.getPrecision("O"), 0.001);
        assertEquals(0.75, evaluation.getRecall("O"), 0.001);
        assertEquals(6.0 / 7, evaluation.getF1("O"), 0.001);
        testFile.delete();
    }

    @Test
    public void reloadedModelEvaluatesTheSame() throws Exception {
        // Reloads from the metadata's options XML and the same bytes under a new name; the F1
        // figures must match exactly, hence the zero delta.
        IEModel reloaded = modelManager.getModel("again", model.getModelMetaData().getTrainingOptions(), model.getModel());
        assertEquals("again", reloaded.getModelMetaData().getModelName());
        ModelEvaluationResults again = evaluatorFactory.getModelEvaluation(reloaded, TEST_FILE, 2);
        for (String category : results.getCategories()) {
            assertEquals(results.getF1(category), again.getF1(category), 0);
        }
    }

    @Test
    public void wholeDocumentSequenceForOtherLanguages() throws Exception {
        // Trains a second model whose language makes the whole document one sequence, and holds it
        // to the same figures.
        assertGoodFigures(evaluatorFactory.getModelEvaluation(modelManager.getModel(options("French")), TEST_FILE, 2));
    }

    @Test
    public void nlpResourceOnlyForOtherTypes() throws Exception {
        TrainingOptions options = options("English");
        // Lower-case "tc" still counts as TC and yields no resource, while RT yields the default
        // resource with the options' name and language.
        options.setModelType("tc");
        assertNull(modelManager.getModelNLPResource(options));
        options.setModelType("RT");
        ClearTKModelResource resource = (ClearTKModelResource) modelManager.getModelNLPResource(options);
        assertEquals("people", resource.getModelName());
        assertEquals("English", resource.getLanguage());
        assertEquals(CRFAnnotator.class.getName(), resource.getAnnotator());
    }

    @Test
    public void paramListForTrainingAndClassifying() throws Exception {
        // Lower-case keys are accepted here too, and the factories give each model they create the
        // shared feature factory.
        AbstractCRFModel trainer = (AbstractCRFModel) trainerFactory.geTrainer("rt");
        assertSame(FEATURE_FACTORY, trainer.getFeatureAbstractFactory());
        assertSame(FEATURE_FACTORY, ((AbstractCRFModel) evaluatorFactory.getModelEvaluator("tc")).getFeatureAbstractFactory());
        File directory = new File("model");
        List<Object> training = trainer.ConvertMapToParamList(options("English"), true, directory);
        // TrainingParams at index 3 is compared with itself, so only its position is checked. The
        // rest fixes the order: training flag, output directory, the Mallet CRF data writer,
        // IgnoreSentence false for English, the language, then the window parameters.
        assertEquals(Arrays.asList("isTraining", true, "TrainingParams", training.get(3), "outputDirectory", directory,
                "dataWriterClassName", MalletCrfStringOutcomeDataWriter.class, "IgnoreSentence", "false",
                "Language", "English", "Before", "1", "After", "1"), training);
        List<Object> classifying = trainer.ConvertMapToParamList(options("French"), false, directory);
        // In classify mode, entries 4 to 7 point the annotator at the model jar inside the
        // directory and set IgnoreSentence to true for French.
        assertEquals(Arrays.asList("classifierJarPath", JarClassifierBuilder.getModelJarFile(directory),
                "IgnoreSentence", "true"), classifying.subList(4, 8));
        try {
            // An unknown language fails while the parameters are being built.
            trainer.ConvertMapToParamList(options("Klingon"), true, directory);
            fail();
        } catch (ResourceInitializationException expected) {
        }
    }

    @Test
    public void failuresReachTheCallerAsDeclaredExceptions() throws Exception {
        try {
            modelManager.getModel(options("Klingon"));
            fail();
        } catch (ModelException e) {
            // The manager wraps the trainer's failure instead of passing it through unchanged.
            assertTrue(e.getCause() instanceof TrainModelException);
        }
        try {
            // A test file that doesn't exist surfaces as ModelEvaluationException through
            // evaluateModel's wrapping.
            evaluatorFactory.getModelEvaluation(model, "missing.txt", 2);
            fail();
        } catch (ModelEvaluationException expected) {
        }
    }
}
