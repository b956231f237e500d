/*
 * Builds model evaluators by reflection and runs one evaluation of a stored model.
 * getModelEvaluation reads the model's metadata, unmarshals its training options from XML, gets an
 * evaluator for the model's type through getModelEvaluator, and then initializes, evaluates and
 * cleans it up in that order. Both setters must be called before use, since the map is read on
 * every lookup and the feature factory is handed to each evaluator that extends AbstractCRFModel.
 */
package com.pb.spectrum.ie.training;

import com.pb.spectrum.ie.entity.feature.generator.FeatureAbstractFactory;
import com.pb.spectrum.ie.evaluation.CategoryWiseEvaluationConfiguration;
import com.pb.spectrum.ie.evaluation.ModelEvaluationException;
import com.pb.spectrum.ie.evaluation.ModelEvaluationResults;
import com.pb.spectrum.ie.evaluation.ModelEvaluator;
import com.pb.spectrum.ie.training.model.IEModel;
import com.pb.spectrum.ie.training.model.TrainingOptions;
import com.pb.spectrum.ie.training.util.IETrainingUtil;

import java.io.IOException;
import java.util.Map;

import javax.xml.bind.JAXBException;

public class EvaluatorFactory {
	/**
	 * Values are cast to String, so each must be a fully qualified class name.
	 */
	private Map modelEvaluatorMap;

    private FeatureAbstractFactory featureAbstractFactory;

	public ModelEvaluator getModelEvaluator(String modelType) throws ModelEvaluationException {
        try {
            // Map keys must be upper case, because the type is upper-cased before lookup, so "tc"
            // and "TC" both match. A null type or one with no entry fails as ClassNotFoundException.
            Object className = modelType == null ? null : modelEvaluatorMap.get(modelType.toUpperCase());
            if (className == null) {
                throw new ClassNotFoundException("No evaluator for model type " + modelType);
            }
            Class<?> modelEvaluatorClass = Class.forName((String) className);
            // The class needs an accessible no-argument constructor. Otherwise the
            // InstantiationException or IllegalAccessException is wrapped in a
            // ModelEvaluationException.
            ModelEvaluator evaluator = (ModelEvaluator) modelEvaluatorClass.newInstance();
            // Only evaluators that extend AbstractCRFModel receive the shared feature factory. If
            // the setter was never called, they receive null.
            if (evaluator instanceof AbstractCRFModel) {
                ((AbstractCRFModel) evaluator).setFeatureAbstractFactory(featureAbstractFactory);
            }
            return evaluator;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new ModelEvaluationException(e);
        }
    }

	public ModelEvaluationResults getModelEvaluation(IEModel model, String testFile, int categoryCount) throws
			ModelEvaluationException {
		String modelName = model.getModelMetaData().getModelName();
		String modelType = model.getModelMetaData().getModelType();
		TrainingOptions trainingOptions;
		try {
			// The metadata holds the options as an XML string. A read or parse failure is wrapped
			// in a ModelEvaluationException.
			trainingOptions = IETrainingUtil.getTrainingOptions(model.getModelMetaData().getTrainingOptions());
		} catch (IOException | JAXBException e) {
			throw new ModelEvaluationException(e);
		}
		CategoryWiseEvaluationConfiguration modelEvaluationConfiguration = new CategoryWiseEvaluationConfiguration(
				modelName, testFile, categoryCount);
		// The evaluator must be initialized before evaluateModel. cleanUp runs once evaluateModel
		// returns or throws.
		ModelEvaluator modelEvaluator = getModelEvaluator(modelType);
		modelEvaluator.initialize(trainingOptions, modelName);
		try {
			return modelEvaluator.evaluateModel(modelEvaluationConfiguration, model);
		} finally {
			modelEvaluator.cleanUp();
		}

	}

	/**
	 * @param modelEvaluatorMap the modelEvaluatorMap to set
	 */
	public void setModelEvaluatorMap(Map modelEvaluatorMap) {
		this.modelEvaluatorMap = modelEvaluatorMap;
	}

    public void setFeatureAbstractFactory(FeatureAbstractFactory featureAbstractFactory) {
        this.featureAbstractFactory = featureAbstractFactory;
    }

}
