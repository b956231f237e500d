/*
 * Checks the helpers of IETrainingUtil: that TrainingOptions and ModelMetadata survive a trip
 * through XML, that metadata needs options, that the shipped default NLP resource names
 * CRFAnnotator, and how language names and codes map to codes. It also provides the feature
 * builder that CRFModelTest uses.
 */
package com.pb.spectrum.ie.training.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pb.spectrum.ie.components.nlp.common.resource.model.ClearTKModelResource;
import com.pb.spectrum.ie.training.model.ModelMetadata;
import com.pb.spectrum.ie.training.model.TrainModelException;
import com.pb.spectrum.ie.training.model.TrainingFeature;
import com.pb.spectrum.ie.training.model.TrainingOptions;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.bind.JAXB;

import org.junit.Test;

/**
 * Tests of the XML, resource and language helpers.
 */
public class IETrainingUtilTest {

    public static TrainingFeature feature(String name, String param, String value) {
        TrainingFeature feature = new TrainingFeature();
        feature.setFeatureName(name);
        // A mutable copy instead of the immutable singletonMap, so callers can add parameters
        // afterwards.
        feature.setFeatureParams(new HashMap<String, String>(Collections.singletonMap(param, value)));
        return feature;
    }

    @Test
    public void trainingOptionsAndMetadataSurviveXml() throws Exception {
        TrainingOptions options = new TrainingOptions();
        options.setModelName("m");
        options.setModelType("RT");
        options.setLanguage("English");
        options.setTrainingFeatures(Arrays.asList(feature("FeatureWindow", "Before", "2"), feature("Other", "k", "v")));
        options.setTrainingFile("train.txt");

        // Marshals the options to XML and reads them back; the checks cover plain fields and the
        // nested feature parameter maps.
        TrainingOptions read = IETrainingUtil.getTrainingOptions(IETrainingUtil.marshallTrainingOptions(options));
        assertEquals("English", read.getLanguage());
        assertEquals("train.txt", read.getTrainingFile());
        assertEquals(2, read.getTrainingFeatures().size());
        assertEquals("2", read.getTrainingFeatures().get(0).getFeatureParams().get("Before"));
        assertEquals("v", read.getTrainingFeatures().get(1).getFeatureParams().get("k"));

        StringWriter xml = new StringWriter();
        // The metadata is marshalled with JAXB directly, and its trainingOptions field holds
        // options XML that can be parsed again, as the last check shows.
        JAXB.marshal(IETrainingUtil.createModelMetadata(options), xml);
        ModelMetadata metadata = IETrainingUtil.getModelMetadata(xml.toString());
        assertEquals("m", metadata.getModelName());
        assertEquals("RT", metadata.getModelType());
        assertEquals("m", IETrainingUtil.getTrainingOptions(metadata.getTrainingOptions()).getModelName());
    }

    @Test(expected = TrainModelException.class)
    public void metadataNeedsOptions() throws Exception {
        // Null options must fail with TrainModelException.
        IETrainingUtil.createModelMetadata(null);
    }

    @Test
    public void defaultNLPResourceIsShipped() throws Exception {
        ClearTKModelResource resource = IETrainingUtil.getDefaultNLPResource();
        assertEquals("com.pb.spectrum.ie.training.core.CRFAnnotator", resource.getAnnotator());
        // The marshalled XML must carry the annotator as its own element.
        assertTrue(IETrainingUtil.marshallModelResource(resource)
                .contains("<annotator>com.pb.spectrum.ie.training.core.CRFAnnotator</annotator>"));
    }

    @Test
    public void langCodeByCodeOrName() {
        // Names and codes are matched without regard to case and give a lower-case code; an
        // unknown name gives null.
        assertEquals("en", IETrainingUtil.getLangCode("EN"));
        assertEquals("fr", IETrainingUtil.getLangCode("fRENCH"));
        assertEquals("he", IETrainingUtil.getLangCode("Hebrew"));
        assertEquals("he", IETrainingUtil.getLangCode("he"));
        assertEquals("id", IETrainingUtil.getLangCode("Indonesian"));
        assertNull(IETrainingUtil.getLangCode("Klingon"));
    }
}
