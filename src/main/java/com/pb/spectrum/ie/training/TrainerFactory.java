package com.pb.spectrum.ie.training;

import com.pb.spectrum.ie.entity.feature.generator.FeatureAbstractFactory;
import com.pb.spectrum.ie.training.model.ModelException;
import com.pb.spectrum.ie.training.model.ModelTrainer;

import java.util.Map;

/**
 * Factory class for providing the trainer for a model type. Uses reflection to create instance
 * of the trainer.
 *
 */
public class TrainerFactory {
	
	private Map modelTrainerMap;

    private FeatureAbstractFactory featureAbstractFactory;
	
	public ModelTrainer geTrainer(String modelType) throws ModelException{
		try {		  
			// Map keys must be upper case, since modelType is upper-cased before lookup. A null
			// modelType or one with no entry fails as ClassNotFoundException.
			Object className = modelType == null ? null : modelTrainerMap.get(modelType.toUpperCase());
			if (className == null) {
				throw new ClassNotFoundException("No trainer for model type " + modelType);
			}
			Class<?> modelClass = Class.forName((String) className);
			ModelTrainer trainer = (ModelTrainer) modelClass.newInstance();
			// Only CRF-based trainers get the shared feature factory; other trainers are returned
			// as they are.
			if (trainer instanceof AbstractCRFModel){
				((AbstractCRFModel)trainer).setFeatureAbstractFactory(featureAbstractFactory);
			}
			return trainer;
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw new ModelException(e);
		}
	}

	/**
	 * @param modelTrainerMap the modelTrainerMap to set
	 */
	public void setModelTrainerMap(Map modelTrainerMap) {
		this.modelTrainerMap = modelTrainerMap;
	}

    public void setFeatureAbstractFactory(FeatureAbstractFactory featureAbstractFactory) {
        this.featureAbstractFactory = featureAbstractFactory;
    }

}
