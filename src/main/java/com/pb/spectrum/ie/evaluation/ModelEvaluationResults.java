/*
 * Collects evaluation figures by category: each category maps to an array of precision, recall and
 * F1 at indexes 0, 1 and 2, and the LinkedHashMap keeps categories in the order they were first
 * added.
 */
package com.pb.spectrum.ie.evaluation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Precision, recall and F1 of each reported category, in the order they were added.
 */
public class ModelEvaluationResults {
    private final Map<String, double[]> categoryResults = new LinkedHashMap<String, double[]>();

    /**
     * Adding a category again replaces its figures but keeps its first position in the order.
     */
    public void addCategoryResult(String category, double precision, double recall, double f1) {
        categoryResults.put(category, new double[]{precision, recall, f1});
    }

    public Set<String> getCategories() {
        return categoryResults.keySet();
    }

    public double getPrecision(String category) {
        return categoryResults.get(category)[0];
    }

    public double getRecall(String category) {
        return categoryResults.get(category)[1];
    }

    public double getF1(String category) {
        return categoryResults.get(category)[2];
    }
}
