/*
 * Trains new models, rebuilds stored models from their bytes, and looks up a model's NLP resource,
 * each through a ModelTrainer that the TrainerFactory picks by the options' model type. Training
 * and rebuilding both initialize the trainer with the options before using it and call cleanUp
 * afterwards. TC is the default type for training, and it is also the type that gets no NLP
 * resource.
 */
package com.pb.spectrum.ie.training.impl;

import com.pb.spectrum.ie.components.nlp.common.resource.NLPResource;
import com.pb.spectrum.ie.training.TrainerFactory;
import com.pb.spectrum.ie.training.model.IEModel;
import com.pb.spectrum.ie.training.model.IEModelManager;
import com.pb.spectrum.ie.training.model.ModelException;
import com.pb.spectrum.ie.training.model.ModelTrainer;
import com.pb.spectrum.ie.training.model.TrainModelException;
import com.pb.spectrum.ie.training.model.TrainingOptions;
import com.pb.spectrum.ie.training.util.IETrainingUtil;

import java.io.IOException;

import javax.xml.bind.JAXBException;

/**
 * Implementation of IEModelManager
 */
public class IEModelManagerImpl implements IEModelManager {

	private static String DEFAULT_MODEL_TYPE = "TC";
	private TrainerFactory trainerFactory;

	@Override
	public IEModel getModel(TrainingOptions trainingOptions) throws ModelException {
		if (trainingOptions.getModelType() == null || trainingOptions.getModelType().isEmpty()) {
			// This changes the caller's object, so a missing type stays set to TC after the call
			// returns.
			trainingOptions.setModelType(DEFAULT_MODEL_TYPE);
		}
		ModelTrainer modelTrainer = trainerFactory.geTrainer(trainingOptions.getModelType().toUpperCase());
		try {
			modelTrainer.initialize(trainingOptions);
			// cleanUp runs whether training succeeds or throws.
			return modelTrainer.trainModel();
		} catch (TrainModelException e) {
			throw new ModelException(e);
		} finally {
			modelTrainer.cleanUp();
		}
	}

	@Override
	public IEModel getModel(String modelName, String trainingOptionsStr, byte[] modelAsByteArray) throws ModelException {
		IEModel ieModel = null;
		try {
			TrainingOptions trainingOptions = IETrainingUtil.getTrainingOptions(trainingOptionsStr);
			// The type comes straight from the XML with no TC default. A missing type therefore
			// makes geTrainer throw a ModelException.
			ModelTrainer modelTrainer = trainerFactory.geTrainer(trainingOptions.getModelType());
			modelTrainer.initialize(trainingOptions);
			ieModel = modelTrainer.getModel(modelName, modelAsByteArray);
			modelTrainer.cleanUp();
			return ieModel;
		} catch (JAXBException | IOException | TrainModelException e) {
			throw new ModelException(e);
		}
	}

	@Override
	public NLPResource getModelNLPResource(TrainingOptions trainingOptions) throws ModelException {
		NLPResource nlpResource = null;
		// For a null, empty or TC type (in any case), no trainer is created and null is returned.
		if (trainingOptions.getModelType() != null
			&& !trainingOptions.getModelType().isEmpty()
			&& !trainingOptions.getModelType().equalsIgnoreCase(DEFAULT_MODEL_TYPE)) {
			ModelTrainer modelTrainer = trainerFactory.geTrainer(trainingOptions.getModelType());
			try {
				nlpResource = modelTrainer.getModelNLPResource(trainingOptions);
			} catch (JAXBException e) {
				throw new ModelException(e);
			}
		}
		return nlpResource;
	}

	public TrainerFactory getTrainerFactory() {
		return trainerFactory;
	}

	public void setTrainerFactory(TrainerFactory trainerFactory) {
		this.trainerFactory = trainerFactory;
	}
}
