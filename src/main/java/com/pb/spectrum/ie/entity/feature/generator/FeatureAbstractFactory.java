package com.pb.spectrum.ie.entity.feature.generator;

/**
 * Factory of feature generators, handed to the CRF trainers and evaluators.
 */
public abstract class FeatureAbstractFactory {
}
