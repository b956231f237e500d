package com.pb.spectrum.ie.evaluation;

/**
 * What to evaluate: the model, the test file, and how many of its most frequent categories to report.
 */
public class CategoryWiseEvaluationConfiguration {
    private final String modelName;
    private final String testFile;
    private final int categoryCount;

    public CategoryWiseEvaluationConfiguration(String modelName, String testFile, int categoryCount) {
        this.modelName = modelName;
        this.testFile = testFile;
        this.categoryCount = categoryCount;
    }

    public String getModelName() {
        return modelName;
    }

    public String getTestFile() {
        return testFile;
    }

    public int getCategoryCount() {
        return categoryCount;
    }
}
