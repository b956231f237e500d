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

/**
 * Creates a ModelEvaluator by reflection from a map of model type to class name, and runs one
 * evaluation with it.
 */
public class EvaluatorFactory {
	private Map modelEvaluatorMap;

    private FeatureAbstractFactory featureAbstractFactory;

	public ModelEvaluator getModelEvaluator(String modelType) throws ModelEvaluationException {
        try {
            // Map keys must be upper case, because the type is upper-cased before lookup, so "tc"
            // and "TC" both match. A type with no entry gives null here, and Class.forName then
            // throws NullPointerException.
            Class<?> modelEvaluatorClass = Class.forName((String)modelEvaluatorMap.get( modelType.toUpperCase()));
            // The mapped class needs a public no-argument constructor. Reflection failures are
            // rethrown as ModelEvaluationException.
            ModelEvaluator evaluator = (ModelEvaluator) modelEvaluatorClass.newInstance();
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
			trainingOptions = IETrainingUtil.getTrainingOptions(model.getModelMetaData().getTrainingOptions());
		} catch (IOException | JAXBException e) {
			throw new ModelEvaluationException(e);
		}
		CategoryWiseEvaluationConfiguration modelEvaluationConfiguration = new CategoryWiseEvaluationConfiguration(
				modelName, testFile, categoryCount);
		// The evaluator must be initialized before evaluateModel. cleanUp runs only when
		// evaluateModel returns normally.
		ModelEvaluator modelEvaluator = getModelEvaluator(modelType);
		modelEvaluator.initialize(trainingOptions, modelName);
		ModelEvaluationResults modelEvaluationResults = modelEvaluator.evaluateModel(modelEvaluationConfiguration,
				model);
		modelEvaluator.cleanUp();
		return modelEvaluationResults;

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
