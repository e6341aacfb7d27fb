/*
 * Turns a JSON jobs response into a list of Job objects, all inside the constructor. The top-level
 * object's "items" array is walked in order, and each element is handled the same way. Its common
 * fields are read one at a time with defaults, its two timestamps are reformatted, and its
 * downloads are attached. Then at most one type-specific helper adds fields for "Full Map
 * Operations", "PSM" or "Map Making" jobs. Those helpers share cleanJobParams, which drops
 * bookkeeping keys so the remaining job fields can be stored as the job's operations text. After
 * construction, callers read the outcome through getJobs and hasError.
 */
package gr.ralnerel.plaavi.operations.shared;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONException;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;

import gr.ralnerel.plaavi.operations.client.jobs.Job;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class JobsParser {
	/**
	 * Filled in "items" order by the constructor, with one entry for each element that got through
	 * without an exception escaping to the constructor's catch blocks.
	 */
	private List<Job> jobs = new ArrayList<Job>();
	
	/**
	 * False by default and set only in the constructor's catch blocks, so an empty "items" array
	 * gives an empty list with no error.
	 */
	boolean errorParsingJobs;
	
	public JobsParser(String jobsResponse) {
		Log.info("JobsParser: Parsing jobs response: " + jobsResponse);
		
		// Only NullPointerException, IllegalArgumentException and JSONException (a response that
		// is not JSON) end the parse. A top level that is not an object holding an "items" array
		// throws here. Jobs added before a failure stay in the list.
		try {
			JSONValue jobsValue = JSONParser.parseStrict(jobsResponse).isObject().get("items");
			JSONArray jobsArray = jobsValue.isArray();
						
			for (int i = 0; i < jobsArray.size(); i++) {
				JSONObject jobValue = jobsArray.get(i).isObject();
				
				// Defaults used when a field is missing or has the wrong JSON type: "-" for id and
				// status, empty text for the rest.
				String id = "-";
				String status = "-";
				String created = "";
				String updated = "";
				String type = "";
				// Each field has its own try, so one missing or non-string field keeps its default
				// without stopping the other fields or the job.
				try{
					id = jobValue.get("_id").isString().stringValue();
				}catch(Exception e){
					Log.debug("JobsParser: Id not found: " + e.getMessage());
				}
				try{
					status = jobValue.get("status").isString().stringValue();
				}catch(Exception e){
					Log.debug("JobsParser: Status not found: " + e.getMessage());
				}
				try{
					created = jobValue.get("_created").isString().stringValue();
					// The raw text is kept in created before parsing, so a value that does not
					// match this pattern stays unformatted rather than falling back to empty.
					Date date = DateTimeFormat.getFormat("EEE, dd MMM yyyy HH:mm:ss zzz").parse(created);
					// Reformats into day-month-year with a 24-hour time, dropping the weekday and
					// zone name of the input pattern.
					created = DateTimeFormat.getFormat("dd-MM-yyyy HH:mm:ss").format(date);
				}catch(Exception e){
					Log.debug("JobsParser: _created not found: " + e.getMessage());
				}
				try{
					updated = jobValue.get("_updated").isString().stringValue();
					Date date = DateTimeFormat.getFormat("EEE, dd MMM yyyy HH:mm:ss zzz").parse(updated);
					updated = DateTimeFormat.getFormat("dd-MM-yyyy HH:mm:ss").format(date);
				}catch(Exception e){
					Log.debug("JobsParser: _updated not found: " + e.getMessage());
				}
				try{
					type = jobValue.get("jobType").isString().stringValue();
				}catch(Exception e){
					Log.debug("JobsParser: Job Type not found: " + e.getMessage());
				}
				
				// "-" if job is not done or not failed, the last updated time, if it is done or failed
				String completed = "-";
				if("done".equals(status) || "failed".equals(status)){
					completed = updated;
				}
				
				Job job = new Job(id, type, status, created, completed, updated);
				
				try{
					// One try covers the whole loop, so a download with no string location or no
					// numeric size stops the remaining downloads while keeping those already
					// added.
					JSONArray downloadsArray = jobValue.get("user_downloads").isArray();
					
					//add downloads
					for(int k = 0; k < downloadsArray.size(); k++){
						JSONObject downloadValue = downloadsArray.get(k).isObject();
						String downloadLocation = downloadValue.get("location").isString().stringValue();
						// The size is stored as the number's JSON text, not as a numeric value.
						String downloadSize = downloadValue.get("size").isNumber().toString();
						job.addDownload(downloadLocation, downloadSize);
					}
				}catch(Exception e){
					Log.debug("JobsParser: User downloads not found: " + e.getMessage());
				}
				
				// Type is matched exactly; a missing type (empty text) or any other value skips
				// all three helpers and keeps only the common fields.
				if("Full Map Operations".equals(type)){
					parseFullMapOperations(jobValue, job);
				}
				
				if("PSM".equals(type)){
					parsePSMJob(jobValue, job);
				}
				
				if("Map Making".equals(type)){
					parseMapMakingJob(jobValue, job);
				}
				
				// The job is added only after its helper returns, so an exception escaping a
				// helper leaves this job out of the list.
				jobs.add(job);
				
			}
		} catch (NullPointerException e) {
			errorParsingJobs = true;
			Log.debug("JobsParser: Exception while parsing job values. " + e.getStackTrace());
		} catch (IllegalArgumentException e) {
			errorParsingJobs = true;
			Log.debug("JobsParser: Exception while job values. " + e.getMessage());
		} catch (JSONException e) {
			errorParsingJobs = true;
			Log.debug("JobsParser: The jobs response is not JSON. " + e.getMessage());
		}
		
	}
	
	public boolean hasError(){
		// True only when one of the three caught exception kinds ended the parse; the list may
		// still hold the jobs read before it.
		return errorParsingJobs;
	}
	
	public List<Job> getJobs(){
		// Returns the parser's own list, so changes made by the caller are seen by later calls.
		return jobs;
	}
	
	/*
	 * Parse values for Map Making type
	 */
	private void parseMapMakingJob(JSONObject jobValue, Job job){
		// Not guarded: a missing or non-string mmType throws a NullPointerException that ends the
		// whole parse in the constructor.
		String mmType = jobValue.get("mmType").isString().stringValue();
		job.setMmType(mmType);
		
		// The operations text is set for every Map Making job before the mmType branch, so it is
		// present even when mmType is neither of the two handled values.
		JSONObject jobParameters = cleanJobParams(jobValue);
		String operationsParameters = jobParameters.toString();
		
		job.setOperations(operationsParameters);
		
		if("SimpleMapMaking".equals(mmType)){
			try {
				// The number is truncated by the cast, e.g. 512.0 gives 512 and 3.9 gives 3.
				int mmSmmNside = (int) jobValue.get("mmSmmNside").isNumber().doubleValue();
				job.setMmSmmNside(mmSmmNside);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing Simple map making values: mmSmmNside not found: " + e.getMessage());
			}
			
			try {
				String mmSmmInstrument = jobValue.get("mmSmmInstrument").isString().stringValue();
				job.setMmSmmInstrument(mmSmmInstrument);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing Simple map making values: mmSmmInstrument not found: " + e.getMessage());
			}
			
			
			try {
				// Each array has its own try; a non-string element stops that array only, keeping
				// its earlier elements and leaving the other arrays unaffected.
				JSONArray mmSmmHduNames = jobValue.get("mmSmmHduNames").isArray();
				for (int j = 0; j < mmSmmHduNames.size(); j++) {
					String mmSmmHduName = mmSmmHduNames.get(j).isString().stringValue();
					job.addMmSmmHduName(mmSmmHduName);
				}
			} catch (Exception e) {
				Log.debug("JobsParser: mmSmmHduNames not found: " + e.getMessage());
			}
			
			try {
				JSONArray mmSmmPointingTimelines = jobValue.get("mmSmmPointingTimelines").isArray();
				for (int j = 0; j < mmSmmPointingTimelines.size(); j++) {
					String mmSmmPointingTimeline = mmSmmPointingTimelines.get(j).isString().stringValue();
					job.addMmSmmPointingTimeline(mmSmmPointingTimeline);
				}
			} catch (Exception e) {
				Log.debug("JobsParser: mmSmmPointingTimelines not found: " + e.getMessage());
			}
			
			try {
				JSONArray mmSmmScienceTimelines = jobValue.get("mmSmmScienceTimelines").isArray();
				for (int j = 0; j < mmSmmScienceTimelines.size(); j++) {
					String mmSmmScienceTimeline = mmSmmScienceTimelines.get(j).isString().stringValue();
					job.addMmSmmScienceTimeline(mmSmmScienceTimeline);
				}
			} catch (Exception e) {
				Log.debug("JobsParser: mmSmmScienceTimelines not found: " + e.getMessage());
			}
			
			try {
				JSONArray mmSmmOffsetTimelines = jobValue.get("mmSmmOffsetTimelines").isArray();
				for (int j = 0; j < mmSmmOffsetTimelines.size(); j++) {
					String mmSmmOffsetTimeline = mmSmmOffsetTimelines.get(j).isString().stringValue();
					job.addMmSmmOffsetTimeline(mmSmmOffsetTimeline);
				}
			} catch (Exception e) {
				Log.debug("JobsParser: mmSmmOffsetTimelines not found: " + e.getMessage());
			}
			
		} else if("4D".equals(mmType)){
			try {
				double mm4DSubpatchLon = jobValue.get("mm4DSubpatchLon").isNumber().doubleValue();
				job.setMm4DSubpatchLon(mm4DSubpatchLon);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing 4D map making values: mm4DSubpatchLon not found: " + e.getMessage());
			}
			
			try {
				// A value that is not a JSON boolean makes isBoolean return null, so the setter is
				// skipped and the debug log records the failure.
				boolean mm4DPolarization = jobValue.get("mm4DPolarization").isBoolean().booleanValue();
				job.setMm4DPolarization(mm4DPolarization);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing 4D map making values: mm4DPolarization not found: " + e.getMessage());
			}
			
			try {
				boolean mm4DSubpatch = jobValue.get("mm4DSubpatch").isBoolean().booleanValue();
				job.setMm4DSubpatch(mm4DSubpatch);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing 4D map making values: mm4DSubpatch not found: " + e.getMessage());
			}
			
			try {
				double mm4DSubpatchRot = jobValue.get("mm4DSubpatchRot").isNumber().doubleValue();
				job.setMm4DSubpatchRot(mm4DSubpatchRot);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing 4D map making values: UC ToPrefix not found: " + e.getMessage());
			}
			
			try {
				// Truncated to an int like the nside value above, while the other 4D numbers keep
				// their fraction.
				int mm4DSubpatchSize = (int) jobValue.get("mm4DSubpatchSize").isNumber().doubleValue();
				job.setMm4DSubpatchSize(mm4DSubpatchSize);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing 4D map making values: mm4DSubpatchSize not found: " + e.getMessage());
			}
			
			try {
				double mm4DSubpatchLat = jobValue.get("mm4DSubpatchLat").isNumber().doubleValue();
				job.setMm4DSubpatchLat(mm4DSubpatchLat);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing 4D map making values: mm4DSubpatchLat not found: " + e.getMessage());
			}
			
			try {
				double mm4DSubpatchResolution = jobValue.get("mm4DSubpatchResolution").isNumber().doubleValue();
				job.setMm4DSubpatchResolution(mm4DSubpatchResolution);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing 4D map making values: mm4DSubpatchResolution not found: " + e.getMessage());
			}
			
			try {
				boolean mm4DRemoveMonopole = jobValue.get("mm4DRemoveMonopole").isBoolean().booleanValue();
				job.setMm4DRemoveMonopole(mm4DRemoveMonopole);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing 4D map making values: mm4DRemoveMonopole not found: " + e.getMessage());
			}
			
			try {
				JSONArray mm4DDateRange = jobValue.get("mm4DDateRange").isArray();
				for (int j = 0; j < mm4DDateRange.size(); j++) {
					String range = mm4DDateRange.get(j).isString().stringValue();
					job.addMm4DDateRange(range);
				}
			} catch (Exception e) {
				Log.debug("JobsParser: mm4DDateRange not found: " + e.getMessage());
			}
			
			try {
				JSONArray mm4Dmaps = jobValue.get("mm4Dmaps").isArray();
				for (int j = 0; j < mm4Dmaps.size(); j++) {
					String mm4Dmap = mm4Dmaps.get(j).isString().stringValue();
					job.addMm4Dmap(mm4Dmap);
				}
			} catch (Exception e) {
				Log.debug("JobsParser: mm4Dmaps not found: " + e.getMessage());
			}
		}
		
	}
	

	/*
	 * Parse values for PSM type
	 */
	private void parsePSMJob(JSONObject jobValue, Job job){
		try {
			// One try covers both steps, so without a string psmConfig the operations text is not
			// set either.
			String psmConfiguration = jobValue.get("psmConfig").isString().stringValue();
			job.setPsmConfiguration(psmConfiguration);
			
			JSONObject jobParameters = cleanJobParams(jobValue);
			String operationsParameters = jobParameters.toString();
			
			job.setOperations(operationsParameters);
		} catch (Exception e) {
			Log.debug("JobsParser: PSM Configuration not found: " + e.getMessage());
		}
	}
	
	/*
	 * Parse values for Full Map operations type
	 */
	private void parseFullMapOperations(JSONObject jobValue, Job job){
		try{
			// Maps and the operations text share one try: a missing maps array, or a non-string
			// entry, leaves operations unset and keeps any maps added before the failure.
			JSONArray mapsArray = jobValue.get("maps").isArray();
			
			//add maps
			for(int j = 0; j < mapsArray.size(); j++){
				String mapValue = mapsArray.get(j).isString().stringValue();
				job.addMap(mapValue);
			}
			
			JSONObject jobParameters = cleanJobParams(jobValue);
			String operationsParameters = jobParameters.toString();
			
			job.setOperations(operationsParameters);
		}catch(Exception e){
			Log.debug("JobsParser: Maps not found: " + e.getMessage());
		}
		
		//parsing unit conversion, if set
		JSONValue unitConversion = jobValue.get("unitConversion");
		// Enabled only by a JSON true; a missing key, false, or a string such as "true" leaves the
		// option off. The null checks are needed because this code is outside any try.
		if(unitConversion != null && unitConversion.isBoolean() != null && unitConversion.isBoolean().booleanValue()){
			job.setUnitConversion(true);
			
			try {
				String ucToPrefix = jobValue.get("ucToPrefix").isString().stringValue();
				job.setUcToPrefix(ucToPrefix);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing full map operation values: UC ToPrefix not found: " + e.getMessage());
			}
			
			try {
				String ucToUnit = jobValue.get("ucToUnit").isString().stringValue();
				job.setUcToUnit(ucToUnit);
			} catch (Exception e) {
				Log.debug("JobsParser: Exception while parsing full map operation values: UC ToUnit not found: " + e.getMessage());
			}
		}
		
		//parsing component subtraction, if set
		JSONValue componentSubtraction = jobValue.get("componentSubtraction");
		// Same rule as unitConversion: only a JSON boolean true turns component subtraction on and
		// makes the components list get read.
		if(componentSubtraction != null && componentSubtraction.isBoolean() != null && componentSubtraction.isBoolean().booleanValue()){
			job.setComponentSubtraction(true);
			
			try{
				JSONArray csComponentsArray = jobValue.get("csComponents").isArray();
				
				//add cs components
				for(int j = 0; j < csComponentsArray.size(); j++){
					String csComponentsValue = csComponentsArray.get(j).isString().stringValue();
					job.addCSComponent(csComponentsValue);
				}
			}catch(Exception e){
				Log.debug("JobsParser: CS Components not found: " + e.getMessage());
			}
		}
		
		//parsing masking, if set
		JSONValue masking = jobValue.get("masking");
		// Same rule as the other options: only a JSON boolean true turns masking on.
		if(masking != null && masking.isBoolean() != null && masking.isBoolean().booleanValue()){
			job.setMasking(true);
			
			// Not guarded: with masking on, a missing or non-string maskType throws a
			// NullPointerException that ends the whole parse in the constructor.
			String maskType = jobValue.get("maskType").isString().stringValue();
			job.setMaskType(maskType);
			
			//if the type of the mask is file or custom, get the mask filename and mask column values
			if("file".equals(maskType) || "custom".equals(maskType)){
				try {
					String maskFilename = jobValue.get("maskFilename").isString().stringValue();
					job.setMaskFilename(maskFilename);
				} catch (Exception e) {
					Log.debug("JobsParser: Exception while parsing full map operation values: Mask Filename not found: " + e.getMessage());
				}
				try {
					// Unlike the generated-mask fields below, the column must be a JSON number and
					// is stored as its text.
					String maskColumn = jobValue.get("maskColumn").isNumber().toString();
					job.setMaskColumn(maskColumn);
				} catch (Exception e) {
					Log.debug("JobsParser: Exception while parsing full map operation values: Mask Column not found: " + e.getMessage());
				}
			}
			
			//if the type of the mask is generated, get the mask catalog filename, mask radius, and mask nside values
			if("generated".equals(maskType)){
				try {
					String maskCatalogFilename = jobValue.get("maskCatalogFilename").isString().stringValue();
					job.setMaskCatalogFilename(maskCatalogFilename);
				} catch (Exception e) {
					Log.debug("JobsParser: Exception while parsing full map operation values: Mask Catalog Filename not found: " + e.getMessage());
				}
				try {
					// Radius and nside must be JSON strings here; a numeric value makes isString
					// return null, so the setter is skipped.
					String maskRadius = jobValue.get("maskRadius").isString().stringValue();
					job.setMaskRadius(maskRadius);
				} catch (Exception e) {
					Log.debug("JobsParser: Exception while parsing full map operation values: Mask Radius not found: " + e.getMessage());
				}
				try {
					String maskNside = jobValue.get("maskNside").isString().stringValue();
					job.setMaskNside(maskNside);
				} catch (Exception e) {
					Log.debug("JobsParser: Exception while parsing full map operation values: Mask Nside not found: " + e.getMessage());
				}
			}
		}
    }

	/*
	 * Clean the inputted parameters
	 */
	private JSONObject cleanJobParams(JSONObject jobParams){
    	// Keys removed before the rest of the job object becomes operations text; matching is
    	// exact and case-sensitive.
    	List<String> cleanKeys = Arrays.asList("_created", "_updated", "_id", "results",
  				"user_downloads", "psmConfig", "psmJobLocation", "status", "errorMessage",
  				"files", "numberOfExecutors", "gridJobIds");
    	// A new object is built, so the job object passed in keeps all its keys.
    	JSONObject params = new JSONObject();
    	for (String keyJSON : jobParams.keySet()) {
    		if(!cleanKeys.contains(keyJSON)){
    			params.put(keyJSON, jobParams.get(keyJSON));
			}
		}
		return params;
    }
}
