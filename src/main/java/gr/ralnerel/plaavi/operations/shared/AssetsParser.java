package gr.ralnerel.plaavi.operations.shared;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for parsing JSON strings for assets list (i.e. catalogs, masks).
 * It stores locally the parsed assets in lists.
 * Accessors are available for finding the assets.
 * Also parse JSON string from file upload response.
 * 
 */
public class AssetsParser {
	/**
	 * Both lists stay null until parse is first called, so the getters return null before then.
	 */
	private List<Mask> predefinedMasks;
	private List<SourceCatalog> sourceCatalogues;

	/**
	 * Default constructor.
	 */
	public AssetsParser() {
	}

	/**
	 * Parsing method for the JSON strings for assets list (i.e. catalogs, masks).
	 * The data lists are reset before parsing and filled with the parsed assets.
	 * @param assets JSON string
	 */
	public void parse(String assets) {
		// Fresh lists are made on every call instead of clearing the old ones, so lists handed out
		// earlier keep the previous results.
		predefinedMasks = new ArrayList<Mask>();
		sourceCatalogues = new ArrayList<SourceCatalog>();
		Log.info("AssetsParser: Parsing assets string: " + assets);
		// A missing key or a value of the wrong JSON type surfaces as an exception here. Parsing
		// stops at that item, and everything added before it stays in the lists.
		try {
			JSONValue assetsValue = JSONParser.parseStrict(assets).isObject().get("items");
			JSONArray assetsArray = assetsValue.isArray();
			int size = assetsArray.size();
			for(int i = 0; i < size; i++)
			{
				JSONObject assetValue = assetsArray.get(i).isObject();
				// The filename and location are read before the type check, so even an item of an
				// unknown type must carry them or the rest of the parse is abandoned.
				String type = assetValue.get("type").isString().stringValue();
				String filename = assetValue.get("filename").isString().stringValue();
				String location = assetValue.get("location").isString().stringValue();
				// Items whose type is neither "catalogs" nor "masks" are skipped without logging.
				if("catalogs".equals(type)) {
					List<SourceCatalogColumn> catalogColumns = new ArrayList<SourceCatalogColumn>();
					JSONArray columns = assetValue.get("columns").isArray();
					int columnsSize = columns.size();
					for(int j = 0; j < columnsSize; j++)
					{
						JSONObject columnValue = columns.get(j).isObject();
						String colName = columnValue.get("colName").isString().stringValue();
						// The cast truncates toward zero, e.g. 3.9 becomes 3.
						int colNumber = (int) columnValue.get("colNumber").isNumber().doubleValue();
						int colExtension = 0; // not set for source catalogs
						String colType = columnValue.get("colType").isString().stringValue();
						SourceCatalogColumn column = new SourceCatalogColumn(colName, colNumber, colExtension, colType);
						catalogColumns.add(column);
					}
					Double fwhm = null; // optional
					// An absent key leaves fwhm null, but a key that is present and not a number
					// aborts the parse.
					if(assetValue.get("fwhm") != null) {
						fwhm = assetValue.get("fwhm").isNumber().doubleValue();
					}
					sourceCatalogues.add(new SourceCatalog(filename, location, fwhm, catalogColumns));
				} else if("masks".equals(type)) {
					List<MaskColumn> maskColumns = new ArrayList<MaskColumn>();
					JSONArray columns = assetValue.get("columns").isArray();
					int columnsSize = columns.size();
					for(int j = 0; j < columnsSize; j++)
					{
						JSONObject columnValue = columns.get(j).isObject();
						String colName = columnValue.get("colName").isString().stringValue();
						int colNumber = (int) columnValue.get("colNumber").isNumber().doubleValue();
						// Mask columns, unlike catalog columns, must carry colExtension.
						int colExtension = (int) columnValue.get("colExtension").isNumber().doubleValue();
						MaskColumn column = new MaskColumn(colName, colNumber, colExtension);
						maskColumns.add(column);
					}
					predefinedMasks.add(new Mask(filename, location, maskColumns));	
				}
			}
		} catch (Exception exception) {
			Log.error("AssetsParser: Error parsing assets string: " + exception.getMessage());
		}
	}

	/**
	 * Returns the list of parsed masks.
	 * @return List
	 */
	public List<Mask> getPredefinedMasks() {
		return predefinedMasks;
	}

	/**
	 * Returns the list of parsed source catalogs.
	 * @return List
	 */
	public List<SourceCatalog> getSourceCatalogues() {
		return sourceCatalogues;
	}

	/**
	 * Parsing method of JSON string that contains the result of uploading a file.
	 * If the validation field of the response is "OK",
	 * retrieve the location of the file that has been uploaded.
	 * @param results JSON server response
	 * @return  The location of the file that has been uploaded, or null.
	 */
	public static String parseFileUploadResponse(String results) {
		// Null covers both a non-OK validation and any parse failure, so the caller cannot tell
		// them apart.
		String uploadLocation = null;
		Log.info("AssetsParser: Parsing file upload response: " + results);
		try {
			JSONObject resultsJSONObject = JSONParser.parseStrict(results).isObject();
			String validation = resultsJSONObject.get("validation").isString().stringValue();
			// The match is case-sensitive. "upload" is only read when validation is "OK", so other
			// responses need not carry it.
			if("OK".equals(validation)) {
				uploadLocation = resultsJSONObject.get("upload").isString().stringValue();
			}
		} catch (Exception exception) {
			Log.error("AssetsParser: Error parsing file upload response: " + exception.getMessage());
		}
		return uploadLocation;
	}

}
