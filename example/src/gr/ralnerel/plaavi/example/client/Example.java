/*
 * Builds the host page as a four-tab panel (full-map operations, map cut-out operations, PSM,
 * jobs) and wires each widget to a JSON REST backend. Page data comes from the "Portal"
 * dictionary: the user, the live flag, and JSON strings for the map list and the two cut-out
 * geometries. One assets response is shared by both map tabs, and the cut-out tab waits for a
 * second, units-map response before it builds anything. All server traffic goes through send,
 * which hands the response text to a Consumer only on a 2xx status and shows an alert otherwise.
 * Every successful job submission reloads the jobs list.
 */
package gr.ralnerel.plaavi.example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextArea;

import gr.ralnerel.plaavi.operations.client.FullMapCutOut;
import gr.ralnerel.plaavi.operations.client.FullMapOperations;
import gr.ralnerel.plaavi.operations.client.MapCutOutOperations;
import gr.ralnerel.plaavi.operations.client.PSM.PSM;
import gr.ralnerel.plaavi.operations.client.PlaCutout;
import gr.ralnerel.plaavi.operations.client.PlaMap;
import gr.ralnerel.plaavi.operations.client.jobs.JobsWidget;
import gr.ralnerel.plaavi.operations.rest.ApiRequestParameters;
import gr.ralnerel.plaavi.operations.shared.MapType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The host's part: reads the portal's page data (dictionary "Portal"), fetches the server's data
 * and joins the widgets, as the portal does.
 */
public class Example implements EntryPoint {

	/**
	 * Fields initialise in declaration order, so portal must come before user and live, which read
	 * from it; a page without a "Portal" object, or without one of the keys read here, fails while
	 * the entry point is being built.
	 */
	private final Dictionary portal = Dictionary.getDictionary("Portal");
	private final String user = portal.get("user");
	/**
	 * Boolean.valueOf gives true only for the text "true", in any letter case; a value such as "1"
	 * or "yes" gives false.
	 */
	private final Boolean live = Boolean.valueOf(portal.get("live"));
	private final TabPanel tabs = new TabPanel();
	private final JobsWidget jobs = new JobsWidget();
	private final PSM psm = new PSM();

	public void onModuleLoad() {
		tabs.setWidth("100%");
		RootPanel.get().add(tabs);
		final FlowPanel fullMapTab = new FlowPanel();
		final FlowPanel cutOutTab = new FlowPanel();
		tabs.add(fullMapTab, "Full Map Operations");
		tabs.add(cutOutTab, "Map Cut-out Operations");
		tabs.add(psm, "PSM");
		tabs.add(jobs, "Jobs");
		// The first tab is shown at once, but it stays empty until the assets request answers.
		tabs.selectTab(0);

		get(ApiRequestParameters.getAssetsRequest(), new Consumer<String>() {
			public void accept(String assets) {
				// If the assets request fails, send only shows an alert, so neither map tab is
				// filled in.
				addFullMapOperations(fullMapTab, assets);
				addMapCutOutOperations(cutOutTab, assets);
			}
		});
		// PSM and jobs do not need the assets, so their requests go out at once, alongside the
		// assets request.
		addPSM();

		jobs.addRefreshHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				loadJobs();
			}
		});
		jobs.detailsWidget.getSubmitButton().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The details widget submits its own parameters text through the same POST as the
				// tabs, so a success also reloads the list.
				submitJob(jobs.detailsWidget.getOperationParameters());
			}
		});
		loadJobs();
	}

	private void addFullMapOperations(FlowPanel tab, String assets) {
		// The "maps" entry must hold a JSON array of map objects, each read by map below, and the
		// list keeps the array's order.
		final FullMapOperations fullMap = new FullMapOperations(maps(portal.get("maps")), user, assets, live);
		// The geometry is parsed once at setup but read only at submit time, and only when the box
		// is ticked; each of width, resolution, lon, lat and psi must then be a JSON number.
		final JSONObject cut = JSONParser.parseStrict(portal.get("fullMapCutOut")).isObject();
		final CheckBox cutOut = new CheckBox("Cut out a patch of the full maps (geometry from the page)");
		cutOut.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				// The tick only changes fullMap's own state, which decides whether the cut-out
				// alone lets the job be submitted.
				fullMap.isMapCutOutSelected(event.getValue());
			}
		});
		fullMap.getSubmitButton().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Parameters are built and sent only while the button is enabled.
				if (fullMap.getSubmitButton().isEnabled()) {
					// A null cut-out means no full-map cut-out: the job then carries
					// fullMapCutting false.
					submitJob(fullMap.getOperationParameters(!cutOut.getValue() ? null
							: new FullMapCutOut(number(cut, "width"), number(cut, "resolution"),
									number(cut, "lon"), number(cut, "lat"), number(cut, "psi"))));
				}
			}
		});
		tab.add(cutOut);
		tab.add(fullMap);
	}

	private void addMapCutOutOperations(final FlowPanel tab, final String assets) {
		// The "cutout" entry holds a map object, a mapType name, the five geometry numbers, and
		// columns and units string arrays.
		final JSONObject cut = JSONParser.parseStrict(portal.get("cutout")).isObject();
		get(ApiRequestParameters.getUnitsMapRequest(), new Consumer<String>() {
			public void accept(String unitsMap) {
				// mapType must match a MapType constant name exactly, or valueOf throws and the
				// tab stays empty.
				final MapCutOutOperations operations = new MapCutOutOperations(map(cut.get("map").isObject()),
						new PlaCutout(MapType.valueOf(string(cut, "mapType")), number(cut, "width"),
								number(cut, "resolution"), number(cut, "lon"), number(cut, "lat"), number(cut, "psi")),
						strings(cut.get("columns")), strings(cut.get("units")), assets, unitsMap, live);
				final TextArea parameters = new TextArea();
				parameters.setVisibleLines(12);
				parameters.setWidth("100%");
				Button show = new Button("Operation parameters", new ClickHandler() {
					public void onClick(ClickEvent event) {
						StringBuilder text = new StringBuilder();
						// Each unit's parameters go on a line of their own, so an empty result
						// leaves the area empty; the text is refreshed only when the button is
						// clicked.
						for (String unitParameters : operations.getOperationParameters()) {
							text.append(unitParameters).append("\n");
						}
						parameters.setText(text.toString());
					}
				});
				Anchor help = new Anchor("Help");
				help.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						operations.helpDialog.show();
					}
				});
				// Nothing is added to the tab until the units map has arrived, and the widgets
				// appear in this order.
				tab.add(help);
				tab.add(operations);
				tab.add(show);
				tab.add(parameters);
			}
		});
	}

	private void addPSM() {
		final ClickHandler refresh = new ClickHandler() {
			public void onClick(ClickEvent event) {
				loadSkies();
			}
		};
		psm.setLDAPUserName(user);
		psm.triggerSubmitButton();
		// The same handler object is kept so it can be attached again after a reset.
		psm.getRefreshButton().addClickHandler(refresh);
		// Reset builds a new refresh button, so the handler goes on the new one.
		psm.reset.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				psm.getRefreshButton().addClickHandler(refresh);
			}
		});
		psm.getSubmitButton().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// PSM marks its submit button as off through a style name, not through setEnabled,
				// so the check looks for any style that contains "disabled".
				if (!psm.getSubmitButton().getStyleName().contains("disabled")) {
					submitJob(psm.getOperationParameters());
				}
			}
		});
		// First skies load, at setup; later loads come only from the refresh button.
		loadSkies();
	}

	private void loadSkies() {
		get(ApiRequestParameters.getPSMSkiesRequest(), new Consumer<String>() {
			public void accept(String skies) {
				psm.setPSMSkies(skies);
			}
		});
	}

	/**
	 * Called at startup, on each refresh click and after each successful submission.
	 */
	private void loadJobs() {
		get(ApiRequestParameters.getJobsRequest(user), new Consumer<String>() {
			public void accept(String jobsResponse) {
				jobs.updateJobsData(jobsResponse);
			}
		});
	}

	private void submitJob(String job) {
		// Every job goes to the same fixed path with its JSON as the body; the response text is
		// ignored, and the reload request is sent before the alert appears.
		send(RequestBuilder.POST, "/api/jobs", job, new Consumer<String>() {
			public void accept(String stored) {
				loadJobs();
				Window.alert("The job was submitted.");
			}
		});
	}

	private void get(String url, Consumer<String> onText) {
		// A GET carries a null body.
		send(RequestBuilder.GET, url, null, onText);
	}

	private void send(RequestBuilder.Method method, String url, String body, final Consumer<String> onText) {
		// The request URLs hold raw JSON; URL.encode makes them valid URIs.
		RequestBuilder builder = new RequestBuilder(method, URL.encode(url));
		// The JSON content type is sent on every request, GETs included.
		builder.setHeader("Content-Type", "application/json");
		try {
			builder.sendRequest(body, new RequestCallback() {
				public void onResponseReceived(Request request, Response response) {
					// Integer division keeps the 200–299 range: 204 / 100 gives 2 and is accepted,
					// while 304 gives 3 and ends in an alert.
					if (response.getStatusCode() / 100 == 2) {
						onText.accept(response.getText());
					} else {
						Window.alert("The server answered " + response.getStatusCode() + ": " + response.getText());
					}
				}

				public void onError(Request request, Throwable exception) {
					// On a transport failure onText is never called, so the waiting widget is left
					// as it was.
					Window.alert("The server could not be reached: " + exception.getMessage());
				}
			});
		} catch (RequestException e) {
			// A RequestException is thrown before anything is sent, so the callback never runs.
			Window.alert("The request could not be sent: " + e.getMessage());
		}
	}

	private static List<PlaMap> maps(String json) {
		List<PlaMap> maps = new ArrayList<PlaMap>();
		JSONArray array = JSONParser.parseStrict(json).isArray();
		for (int i = 0; i < array.size(); i++) {
			maps.add(map(array.get(i).isObject()));
		}
		return maps;
	}

	private static PlaMap map(JSONObject map) {
		// A JSON number is a double, so nSide is cut to an int, for example 1024.0 becomes 1024;
		// string keys that are absent come through as null.
		return new PlaMap(string(map, "mapName"), MapType.valueOf(string(map, "mapType")), strings(map.get("units")),
				string(map, "frequency"), string(map, "detectorId"), string(map, "detectorSetId"),
				string(map, "instrument"), number(map, "nSide").intValue(), string(map, "ordering"));
	}

	private static List<String> strings(JSONValue value) {
		List<String> strings = new ArrayList<String>();
		// value must be a JSON array whose elements are all JSON strings.
		for (int i = 0; i < value.isArray().size(); i++) {
			strings.add(value.isArray().get(i).isString().stringValue());
		}
		return strings;
	}

	private static String string(JSONObject object, String key) {
		JSONValue value = object.get(key);
		// A missing key and a non-string value both give null: {"detectorId":5} yields null for
		// "detectorId".
		return value == null || value.isString() == null ? null : value.isString().stringValue();
	}

	private static Double number(JSONObject object, String key) {
		// Unlike string, there is no null check here, so the key must exist and hold a JSON
		// number.
		return object.get(key).isNumber().doubleValue();
	}
}
