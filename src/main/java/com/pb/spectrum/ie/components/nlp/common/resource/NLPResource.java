package com.pb.spectrum.ie.components.nlp.common.resource;

/**
 * A resource that the NLP components load to run a model.
 */
public interface NLPResource {
}
