package com.pb.spectrum.ie.training.util;

import com.google.common.io.Files;
import com.pb.spectrum.ie.components.nlp.common.resource.model.ClearTKModelResource;
import com.pb.spectrum.ie.training.model.ModelMetadata;
import com.pb.spectrum.ie.training.model.TrainModelException;
import com.pb.spectrum.ie.training.model.TrainingOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.io.IOUtils;

/**
 * Static helpers for converting training options and metadata to and from XML, for temp files, and
 * for language code lookup.
 */
public class IETrainingUtil {
	public static final String TEMP_FILE_PREFIX = "tmp";
	public static final String TEMP_FILE_EXTN = ".bin";
	public static final String MODEL_LOCATION="/modules/iem/data/";
	public static final String COMMA_STR = ",";
	public static final String SPACE_STR = " ";
	public static final String FILE = "file:///";
	/*
	 *  ISO codes of the supported languages
	 */
	private static String[] supportedLanguages = new String[]{"sq","ar","be","bg","ca","hr","cs","da","nl","en","et","fi","fr","de","el","he","hi","hu","is","id","ga","it","lv","lt","mk","ms","mt","no","pl","pt","ro","ru","sr","sk","sl","es","sv","tr","uk"};
	
	/**
	 * These fields must stay below supportedLanguages. Static fields initialize in textual order,
	 * so moving them above it would make getLanguageMap search a null array.
	 */
	public static Map<String, String> langMap = getLanguageMap();
	/**
	 * Display names come from Locale.getDisplayLanguage in the default locale when the class
	 * loads, so the accepted names follow that locale.
	 */
	public static Map<String, String> displayLangMap = getDisplayLanguageMap(); 
	/**
	 * 
	 * @param metaData xml for  ModelMetadata
	 * @return ModelMetadata object
	 * @throws JAXBException
	 * @throws IOException
	 */
	public static ModelMetadata getModelMetadata(String metaData) throws JAXBException, IOException{
		JAXBContext context = JAXBContext.newInstance(ModelMetadata.class);
		Unmarshaller unMarshaller = context.createUnmarshaller();
		InputStream in = IOUtils.toInputStream(metaData, "UTF-8");
		// Parsing goes through createSafeReader so that DTDs and external entities in the input
		// are not resolved.
		return (ModelMetadata) unMarshaller.unmarshal(createSafeReader(in));
	}
	/**
	 * 
	 * @param options training options as xml
	 * @return TrainingOptions object
	 * @throws JAXBException
	 * @throws IOException
	 */
	public static TrainingOptions getTrainingOptions(String options) throws JAXBException, IOException{
		JAXBContext context = JAXBContext.newInstance(TrainingOptions.class);
		Unmarshaller unMarshaller = context.createUnmarshaller();
		InputStream in = IOUtils.toInputStream(options, "UTF-8");
		return (TrainingOptions) unMarshaller.unmarshal(createSafeReader(in));
	}

	/**
	 * Creates a stream reader that resolves neither DTDs nor external entities.
	 */
	private static XMLStreamReader createSafeReader(InputStream in) throws JAXBException {
		XMLInputFactory factory = XMLInputFactory.newFactory();
		// With DTD support and external entities off, the XML cannot pull in files or URLs while
		// it is unmarshalled.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try {
			return factory.createXMLStreamReader(in);
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
	}
	/**
	 * 
	 * @param trainingOptions The training options object
	 * @return The xml string for Training options object
	 * @throws JAXBException
	 */
	public static String marshallTrainingOptions(TrainingOptions trainingOptions) throws JAXBException {

		JAXBContext context = JAXBContext.newInstance(TrainingOptions.class);
		Marshaller marshaller = context.createMarshaller();
		StringWriter stringWriter = new StringWriter();
		marshaller.marshal(trainingOptions, stringWriter);
		return stringWriter.toString();
	}
	/**
	 * 
	 * @return The temp file
	 * @throws IOException
	 */
	public static File createTempFile() throws IOException {
		// A null directory makes File.createTempFile use the system default temp directory.
		return File.createTempFile(TEMP_FILE_PREFIX, TEMP_FILE_EXTN,
				null);
	}
	
	/**
	 * Creates a new temporary folder. The given name is not used.
	 * @param dirName The directory name  
	 * @return Reference to the created folder 
	 * @throws IOException
	 */
	public static File getTempDir(String dirName) throws IOException {

		// The canonical path resolves symbolic links and relative parts of the temp directory's
		// path.
		return Files.createTempDir().getCanonicalFile();
	}

	public static File getFolder(String filePath) {
		File folder = new File(filePath);
		// A path to an existing file gives its parent directory. A directory, or a path that does
		// not exist, is returned as given.
		if (folder.isFile()) {
			folder = folder.getAbsoluteFile().getParentFile();
		}
		return folder;
	}

	/**
	 * Utility method to generate modelmetadata object of for TrainingOptions
	 * @param trainingOptions  The training options object
	 * @return  The modeldata object
	 * @throws TrainModelException
	 */
	public static ModelMetadata createModelMetadata(TrainingOptions trainingOptions) throws TrainModelException {
		// Null options are reported as a trainer that was not initialized.
		if (trainingOptions == null) {
			throw new TrainModelException("Trainer not initialized");
		}
		String trainingOptionsStr;
		try {
			trainingOptionsStr = marshallTrainingOptions(trainingOptions);
		} catch (JAXBException e) {
			throw new TrainModelException(e);
		}
		ModelMetadata metadata = new ModelMetadata();
		metadata.setModelName(trainingOptions.getModelName());
		metadata.setTrainingOptions(trainingOptionsStr);
		metadata.setModelType(trainingOptions.getModelType());
		return metadata;
	}
	public static ClearTKModelResource getDefaultNLPResource() throws JAXBException{
		InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/pb/spectrum/ie/training/core/defaultNLPResource.xml");
		try {
			JAXBContext context = JAXBContext.newInstance(ClearTKModelResource.class);
			Unmarshaller unMarshaller = context.createUnmarshaller();
			return (ClearTKModelResource) unMarshaller.unmarshal(stream);
		} finally {
			IOUtils.closeQuietly(stream);
		}
	}
	/**
	 * 
	 * @param modelResource NLPResource object
	 * @return The xml string for modelresource
	 * @throws JAXBException
	 */
	public static String marshallModelResource(ClearTKModelResource modelResource) throws JAXBException{
		JAXBContext context = JAXBContext.newInstance(ClearTKModelResource.class);
		Marshaller marshaller = context.createMarshaller();
		StringWriter stringWriter = new StringWriter();
		marshaller.marshal(modelResource,stringWriter);
		return stringWriter.toString();
	}
	/**
	 * 
	 * @return Map with supported languages. The key are the in ISO Language Code
	 */
	public static Map<String, String> getLanguageMap(){
		Map<String, String> localeLangMap = new HashMap<String, String>();
		// binarySearch needs a sorted array. This sorts the shared static array in place, so later
		// calls find it already sorted.
		Arrays.sort(supportedLanguages);
		for (Locale locale: Locale.getAvailableLocales()){
			// Entries must match Locale.getLanguage output exactly, because the comparison is
			// case-sensitive.
			int result = Arrays.binarySearch(supportedLanguages, locale.getLanguage());
			if (result >= 0){
				// Many locales share one language, for example en_US and en_GB. The same key is
				// then put again with the same value.
				localeLangMap.put(locale.getLanguage().toLowerCase(), locale.getDisplayLanguage().toLowerCase());
			}
		}
		return localeLangMap;
	}
	/**
	 * 
	 * @return Map of supported languages with keys as display language names
	 */
	public static Map<String, String> getDisplayLanguageMap(){
		// Inverts code to display name. If two codes had the same display name, the last one put
		// would win.
		Map<String, String> langCodeMap = getLanguageMap();
		Map<String, String> displayNameMap = new HashMap<String, String>();
		for(Map.Entry<String, String> entry: langCodeMap.entrySet()){
			displayNameMap.put(entry.getValue(), entry.getKey());
		}
		return displayNameMap;
	}
	/**
	 * 
	 * @param language Display language name or ISO language code
	 * @return ISO language Code
	 */
	 public static String getLangCode (String language){
			// A null language throws NullPointerException. Matching is case-insensitive and tries
			// an ISO code first, then a display name. Under an English default locale, "FR" gives
			// "fr" and "French" gives "fr". Anything else gives null.
			language = language.toLowerCase();
			String langCode=null;
			if (langMap.containsKey(language)){
				langCode= language;
			}else if (displayLangMap.containsKey(language)){
				langCode = displayLangMap.get(language);
			}
			return langCode;
	 }
}
