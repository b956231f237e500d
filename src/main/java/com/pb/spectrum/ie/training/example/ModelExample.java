/*
 * Runs the training flow end to end from the command line. It wires the trainer and evaluator
 * factories with the CRF classes for both model types and trains through the model manager. It
 * evaluates the result on the test file, reloads the model from its stored options and bytes under
 * another name, evaluates again, and prints the NLP resource. Only the trainer factory is given to
 * the manager; evaluation goes straight through the evaluator factory.
 */
package com.pb.spectrum.ie.training.example;

import com.pb.spectrum.ie.components.nlp.common.resource.NLPResource;
import com.pb.spectrum.ie.components.nlp.common.resource.model.ClearTKModelResource;
import com.pb.spectrum.ie.evaluation.ModelEvaluationResults;
import com.pb.spectrum.ie.training.EvaluatorFactory;
import com.pb.spectrum.ie.training.TrainerFactory;
import com.pb.spectrum.ie.training.core.CRFModelEvaluator;
import com.pb.spectrum.ie.training.core.CRFModelTrainer;
import com.pb.spectrum.ie.training.impl.IEModelManagerImpl;
import com.pb.spectrum.ie.training.model.IEModel;
import com.pb.spectrum.ie.training.model.TrainingFeature;
import com.pb.spectrum.ie.training.model.TrainingOptions;
import com.pb.spectrum.ie.training.util.IETrainingUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wires the factories as a host container would, then trains, evaluates and reloads a model and
 * prints its NLP resource. Arguments: model type, training file, test file.
 */
public class ModelExample {

    public static void main(String[] args) throws Exception {
        TrainerFactory trainerFactory = new TrainerFactory();
        trainerFactory.setModelTrainerMap(typeMap(CRFModelTrainer.class));
        EvaluatorFactory evaluatorFactory = new EvaluatorFactory();
        evaluatorFactory.setModelEvaluatorMap(typeMap(CRFModelEvaluator.class));
        IEModelManagerImpl modelManager = new IEModelManagerImpl();
        modelManager.setTrainerFactory(trainerFactory);

        TrainingFeature featureWindow = new TrainingFeature();
        featureWindow.setFeatureName("FeatureWindow");
        // A FeatureWindow's Before and After parameters become annotator parameters of the same
        // names, here giving two tokens of context on each side.
        Map<String, String> window = new HashMap<String, String>();
        window.put("Before", "2");
        window.put("After", "2");
        featureWindow.setFeatureParams(window);
        TrainingOptions options = new TrainingOptions();
        options.setModelName("example");
        // With fewer than three arguments, reading args throws ArrayIndexOutOfBoundsException.
        options.setModelType(args[0]);
        options.setLanguage("English");
        options.setTrainingFeatures(Collections.singletonList(featureWindow));
        options.setTrainingFile(args[1]);

        IEModel model = modelManager.getModel(options);
        System.out.println("Trained model " + model.getModelMetaData().getModelName() + " of type "
                + model.getModelMetaData().getModelType() + ", " + model.getModel().length + " bytes");
        // Reports the three most frequent categories of the test file.
        print(evaluatorFactory.getModelEvaluation(model, args[2], 3));
        // Passes the options XML kept in the metadata and the same bytes; the new name replaces
        // the trained one.
        IEModel reloaded = modelManager.getModel("reloaded", model.getModelMetaData().getTrainingOptions(),
                model.getModel());
        System.out.println("Reloaded model " + reloaded.getModelMetaData().getModelName());
        print(evaluatorFactory.getModelEvaluation(reloaded, args[2], 3));
        NLPResource resource = modelManager.getModelNLPResource(options);
        // A null resource stands for a TC model, as the message says; any other resource is
        // marshalled to XML.
        System.out.println(resource == null ? "TC models have no NLP resource"
                : IETrainingUtil.marshallModelResource((ClearTKModelResource) resource));
    }

    /**
     * @return The map of the model types TC and RT to a class name
     */
    public static Map<String, String> typeMap(Class<?> modelClass) {
        Map<String, String> typeMap = new HashMap<String, String>();
        typeMap.put("TC", modelClass.getName());
        typeMap.put("RT", modelClass.getName());
        return typeMap;
    }

    private static void print(ModelEvaluationResults results) {
        for (String category : results.getCategories()) {
            // Prints the category left-aligned in 8 columns and the figures to two decimals, for
            // example "O        precision 0.95 recall 1.00 F1 0.97".
            System.out.printf("%-8s precision %.2f recall %.2f F1 %.2f%n", category, results.getPrecision(category),
                    results.getRecall(category), results.getF1(category));
        }
    }
}
