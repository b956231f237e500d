/*
 * Scores a stored model on a labelled test file. It writes the model bytes as a jar into a temp
 * directory and reads the file into a JCas. It then takes off the gold mentions, re-annotates the
 * JCas with the classifier, and compares the two lists of mention types position by position.
 * initialize must come first to store the options and name; cleanUp deletes the directory made by
 * the last evaluateModel.
 */
package com.pb.spectrum.ie.training.core;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedHashMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;
import com.pb.spectrum.ie.evaluation.CategoryWiseEvaluationConfiguration;
import com.pb.spectrum.ie.evaluation.ModelEvaluationException;
import com.pb.spectrum.ie.evaluation.ModelEvaluationResults;
import com.pb.spectrum.ie.evaluation.ModelEvaluator;
import com.pb.spectrum.ie.training.AbstractCRFModel;
import com.pb.spectrum.ie.training.model.IEModel;
import com.pb.spectrum.ie.training.model.TrainingOptions;
import com.pb.spectrum.ie.training.util.IETrainingUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.uima.fit.util.JCasUtil;
import org.apache.uima.jcas.JCas;
import org.cleartk.ml.jar.JarClassifierBuilder;
import org.cleartk.ne.type.NamedEntityMention;

/**
 * Evaluates a CRF model on a test file: precision, recall and F1 of the test file's most frequent
 * categories, comparing the predicted category of each token with its own.
 */
public class CRFModelEvaluator extends AbstractCRFModel implements ModelEvaluator {

    private TrainingOptions trainingOptions;

    private String modelName;

    private File modelDirectory;

    @Override
    public void initialize(TrainingOptions trainingOptions, String modelName) {
        this.trainingOptions = trainingOptions;
        this.modelName = modelName;
    }

    @Override
    public ModelEvaluationResults evaluateModel(CategoryWiseEvaluationConfiguration configuration, IEModel model)
            throws ModelEvaluationException {
        List<String> expected;
        List<String> predicted;
        try {
            modelDirectory = IETrainingUtil.getTempDir(modelName);
            // The jar is written where JarClassifierBuilder expects it in modelDirectory, which is
            // the classifierJarPath that the classify-mode parameter list points to.
            FileUtils.writeByteArrayToFile(JarClassifierBuilder.getModelJarFile(modelDirectory), model.getModel());
            JCas jCas = readDataFile(configuration.getTestFile());
            // The gold mentions are removed before annotating, so afterwards the JCas holds only
            // predicted ones.
            expected = removeCategories(jCas);
            runAnnotator(jCas, ConvertMapToParamList(trainingOptions, false, modelDirectory));
            predicted = removeCategories(jCas);
        } catch (Exception e) {
            throw new ModelEvaluationException(e);
        }
        Multiset<String> expectedCounts = LinkedHashMultiset.create(expected);
        Multiset<String> predictedCounts = HashMultiset.create(predicted);
        Multiset<String> correctCounts = HashMultiset.create();
        // Pairs the i-th expected and predicted types, both in annotation index order; a pair
        // counts as correct only when they are equal.
        for (int i = 0; i < expected.size(); i++) {
            if (expected.get(i).equals(predicted.get(i))) {
                correctCounts.add(expected.get(i));
            }
        }
        ModelEvaluationResults results = new ModelEvaluationResults();
        // copyHighestCountFirst sorts by descending count, and ties follow first appearance in the
        // test file; with 12 O, 5 LOC and 4 PER and a count of 2, only O and LOC are scored.
        for (String category : Iterables.limit(Multisets.copyHighestCountFirst(expectedCounts).elementSet(),
                configuration.getCategoryCount())) {
            int correct = correctCounts.count(category);
            // Guarded because a category that is never predicted has a predicted count of 0.
            // Example: 3 correct out of 3 predicted and 4 expected gives precision 1, recall 0.75
            // and F1 2*0.75/1.75, about 0.857.
            double precision = correct == 0 ? 0 : (double) correct / predictedCounts.count(category);
            // No guard is needed: every category here comes from the expected counts, so its count
            // is at least 1.
            double recall = (double) correct / expectedCounts.count(category);
            double f1 = correct == 0 ? 0 : 2 * precision * recall / (precision + recall);
            results.addCategoryResult(category, precision, recall, f1);
        }
        return results;
    }

    /**
     * Removes the NamedEntityMentions of a JCas.
     *
     * @return Their mention types, in text order
     */
    private static List<String> removeCategories(JCas jCas) {
        List<String> categories = new ArrayList<String>();
        // The mentions are copied into a list first, so removing them doesn't change the index
        // being iterated.
        for (NamedEntityMention mention : new ArrayList<NamedEntityMention>(JCasUtil.select(jCas, NamedEntityMention.class))) {
            categories.add(mention.getMentionType());
            mention.removeFromIndexes();
        }
        return categories;
    }

    @Override
    public void cleanUp() {
        // deleteQuietly does nothing on null, so calling cleanUp before any evaluation has no
        // effect.
        FileUtils.deleteQuietly(modelDirectory);
    }
}
