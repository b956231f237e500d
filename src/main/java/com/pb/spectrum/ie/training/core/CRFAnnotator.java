/*
 * Turns tokens into CRF feature sequences and, in one process call, either writes them as training
 * instances or classifies them into one mention per token. initialize builds the optional
 * context-window extractor from the Before and After parameters. process then takes the sequences,
 * either the whole document or each Sentence, and builds one feature list per token. isTraining
 * decides whether the lists go to the base class's dataWriter or its classifier.
 */
package com.pb.spectrum.ie.training.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.fit.descriptor.ConfigurationParameter;
import org.apache.uima.fit.util.JCasUtil;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ml.CleartkSequenceAnnotator;
import org.cleartk.ml.Feature;
import org.cleartk.ml.Instances;
import org.cleartk.ml.feature.extractor.CleartkExtractor;
import org.cleartk.ml.feature.extractor.CleartkExtractor.Context;
import org.cleartk.ml.feature.extractor.CleartkExtractor.Following;
import org.cleartk.ml.feature.extractor.CleartkExtractor.Preceding;
import org.cleartk.ml.feature.extractor.CoveredTextExtractor;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;

/**
 * CRF sequence annotator of tokens. Its features are a token's text and the texts of the Before
 * tokens before it and the After tokens after it. When training, each token's outcome is the mention
 * type of its NamedEntityMention; when classifying, each token gets a NamedEntityMention of its
 * predicted category.
 */
public class CRFAnnotator extends CleartkSequenceAnnotator<String> {

    /** "true" to take the whole document as one sequence, otherwise one sequence a Sentence */
    @ConfigurationParameter(name = "IgnoreSentence", mandatory = false)
    private String ignoreSentence;

    /**
     * Number of preceding tokens whose text becomes a feature, as a decimal string; left null, no
     * preceding context is used.
     */
    @ConfigurationParameter(name = "Before", mandatory = false)
    private String before;

    @ConfigurationParameter(name = "After", mandatory = false)
    private String after;

    private final CoveredTextExtractor<Token> textExtractor = new CoveredTextExtractor<Token>();

    /**
     * Stays null when neither Before nor After is set.
     */
    private CleartkExtractor<Token, Token> windowExtractor;

    @Override
    public void initialize(UimaContext context) throws ResourceInitializationException {
        // uimaFIT injects the configuration parameters into the fields during super.initialize, so
        // before and after can only be read after this call.
        super.initialize(context);
        List<Context> window = new ArrayList<Context>();
        if (before != null) {
            // For example, Before "2" adds the texts of up to two tokens before each token; a
            // non-numeric value makes parseInt throw NumberFormatException.
            window.add(new Preceding(Integer.parseInt(before)));
        }
        if (after != null) {
            window.add(new Following(Integer.parseInt(after)));
        }
        if (!window.isEmpty()) {
            windowExtractor = new CleartkExtractor<Token, Token>(Token.class, textExtractor,
                    window.toArray(new Context[window.size()]));
        }
    }

    @Override
    public void process(JCas jCas) throws AnalysisEngineProcessException {
        // parseBoolean is true only for "true" in any letter case, so null or any other value
        // selects sentences.
        Collection<? extends Annotation> sequences = Boolean.parseBoolean(ignoreSentence)
                ? Collections.singletonList((Annotation) jCas.getDocumentAnnotationFs())
                : JCasUtil.select(jCas, Sentence.class);
        for (Annotation sequence : sequences) {
            List<Token> tokens = JCasUtil.selectCovered(Token.class, sequence);
            List<List<Feature>> features = new ArrayList<List<Feature>>();
            List<String> outcomes = new ArrayList<String>();
            for (Token token : tokens) {
                List<Feature> tokenFeatures = new ArrayList<Feature>(textExtractor.extract(jCas, token));
                if (windowExtractor != null) {
                    // extractWithin keeps the window inside the current sequence, so context is
                    // never taken from outside it.
                    tokenFeatures.addAll(windowExtractor.extractWithin(jCas, token, sequence));
                }
                features.add(tokenFeatures);
                if (isTraining()) {
                    // Takes the first mention covered by the token; a token covered by none makes
                    // get(0) throw IndexOutOfBoundsException.
                    outcomes.add(JCasUtil.selectCovered(NamedEntityMention.class, token).get(0).getMentionType());
                }
            }
            if (isTraining()) {
                dataWriter.write(Instances.toInstances(outcomes, features));
            } else {
                // classify returns one outcome per feature list, in the same order, which lets
                // index i pair each outcome with its token.
                outcomes = classifier.classify(features);
                for (int i = 0; i < tokens.size(); i++) {
                    NamedEntityMention mention = new NamedEntityMention(jCas, tokens.get(i).getBegin(), tokens.get(i).getEnd());
                    mention.setMentionType(outcomes.get(i));
                    mention.addToIndexes();
                }
            }
        }
    }
}
