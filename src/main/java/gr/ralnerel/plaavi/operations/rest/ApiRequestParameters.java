/*
 * Builds relative REST request strings through static helpers; each helper assembles a path and
 * its query, logs it at info level and returns it without sending anything. Filter and projection
 * objects are serialized with GWT's JSONObject and placed into the query as plain JSON text.
 */
package gr.ralnerel.plaavi.operations.rest;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;

public class ApiRequestParameters {

  public static String getAssetsRequest() {
    final JSONObject projectionParameters = new JSONObject();
    // Each field mapped to 1 selects that field in the projection, and only these five are listed.
    projectionParameters.put("type", new JSONNumber(1));
    projectionParameters.put("location", new JSONNumber(1));
    projectionParameters.put("columns", new JSONNumber(1));
    projectionParameters.put("filename", new JSONNumber(1));
    projectionParameters.put("fwhm", new JSONNumber(1));
    final String requestString =
            "/api/assets?" + "projection=" + projectionParameters.toString()
                    + "&sort=type,-release,filename" + "&max_results=1000&page=1";
    Log.info("ApiRequestParameters: Getting assets request: " + requestString);
    return requestString;
  }

  public static String getJobsRequest(final String user) {
    final JSONObject whereParameters = new JSONObject();
    // Filters jobs to the given user; sort=-_created and page=1 ask for just the first page.
    whereParameters.put("user", new JSONString(user));
    final String requestString =
            "/api/jobs?" + "where=" + whereParameters.toString()
                    + "&sort=-_created&page=1";
    Log.info("ApiRequestParameters: Getting jobs request: " + requestString);
    return requestString;
  }

  public static String getUnitsMapRequest() {
    final JSONObject whereParameters = new JSONObject();
    // Matches settings whose key equals this fixed string.
    whereParameters.put("key", new JSONString("backend.avis.uc.unit_map"));
    final String requestString = "/api/settings?" + "where=" + whereParameters.toString();
    Log.info("ApiRequestParameters: Getting settings request: " + requestString);
    return requestString;
  }

  public static String getPSMSkiesRequest() {
    // %2C is the percent-encoded comma, so the sort list reads -sticky, order, -_lastUsed; at most
    // 500 results are requested.
    final String requestString = "/api/psmskies?" + "sort=-sticky%2Corder%2C-_lastUsed&max_results=500";
    Log.info("ApiRequestParameters: Getting PSM skies request: " + requestString);
    return requestString;
  }
}
