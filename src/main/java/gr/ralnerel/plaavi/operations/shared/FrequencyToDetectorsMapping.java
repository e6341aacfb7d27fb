/*
 * Builds, once at class load, fixed tables of detector entries grouped by frequency channel and
 * exposes them through static getters. Each entry is a string of the form "label | id", and every
 * channel list starts with the bare channel id (for example "30") before its per-detector ids. The
 * static block fills a channel-keyed map plus four aggregate lists, appending each channel list to
 * the LFI or HFI aggregate as soon as it is built and then concatenating those two into the full
 * list. No instance is needed; all state is static and shared by every caller.
 */
package gr.ralnerel.plaavi.operations.shared;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrequencyToDetectorsMapping {

	/*
	 * Frequency to Detectors mapping
	 * Map is immutable (unmodifiable)
	 */
	private static final Map<String, List<String>> ucccFreqDetectorsMap;
	/**
	 * Concatenation of the LFI and HFI lists in that order, 25 + 58 = 83 entries.
	 */
	private static final List<String> fulldetectorsList = new ArrayList<String>();
	/**
	 * Holds only the three bare channel entries for 30, 44 and 70, without any per-detector ids.
	 */
	private static final List<String> PR1LFIDetectorsList = new ArrayList<String>();
	private static final List<String> LFIDetectorsList = new ArrayList<String>();
	private static final List<String> HFIDetectorsList = new ArrayList<String>();

	static {
		// Filled here and only wrapped as unmodifiable once every channel has been put.
		Map<String, List<String>> aMap = new HashMap<String, List<String>>();
		/*
		 * Single-frequency LFI detectors.
		 */
		PR1LFIDetectorsList.add("30 GHz detectors | 30");
		PR1LFIDetectorsList.add("44 GHz detectors | 44");
		PR1LFIDetectorsList.add("70 GHz detectors | 70");

		/*
		 * Frequencies to Detectors (single and differential).
		 */
		List<String> plus30List = new ArrayList<String>();
		plus30List.add("30 GHz detectors | 30");
		plus30List.add("30 GHz detectors | 30_28S");
		plus30List.add("30 GHz detectors | 30_28M");
		plus30List.add("30 GHz detectors | 30_27S");
		plus30List.add("30 GHz detectors | 30_27M");
		aMap.put("30", plus30List);

		// The same list object is stored in the map and its elements are copied into the
		// aggregate, so LFI entries follow the order 30, 44, 70 of these addAll calls.
		LFIDetectorsList.addAll(plus30List);

		List<String> plus44List = new ArrayList<String>();
		plus44List.add("44 GHz detectors | 44");
		plus44List.add("44 GHz detectors | 44_26S");
		plus44List.add("44 GHz detectors | 44_26M");
		plus44List.add("44 GHz detectors | 44_25S");
		plus44List.add("44 GHz detectors | 44_25M");
		plus44List.add("44 GHz detectors | 44_24S");
		plus44List.add("44 GHz detectors | 44_24M");
		aMap.put("44", plus44List);

		LFIDetectorsList.addAll(plus44List);

		List<String> plus70List = new ArrayList<String>();
		plus70List.add("70 GHz detectors | 70");
		plus70List.add("70 GHz detectors | 70_23S");
		plus70List.add("70 GHz detectors | 70_23M");
		plus70List.add("70 GHz detectors | 70_22S");
		plus70List.add("70 GHz detectors | 70_22M");
		plus70List.add("70 GHz detectors | 70_21S");
		plus70List.add("70 GHz detectors | 70_21M");
		plus70List.add("70 GHz detectors | 70_20S");
		plus70List.add("70 GHz detectors | 70_20M");
		plus70List.add("70 GHz detectors | 70_19S");
		plus70List.add("70 GHz detectors | 70_19M");
		plus70List.add("70 GHz detectors | 70_18S");
		plus70List.add("70 GHz detectors | 70_18M");
		aMap.put("70", plus70List);
		
		LFIDetectorsList.addAll(plus70List);

		List<String> plus100List = new ArrayList<String>();
		plus100List.add("100 GHz detectors | 100");
		plus100List.add("100 GHz detectors | 00_100_1a");
		plus100List.add("100 GHz detectors | 01_100_1b");
		plus100List.add("100 GHz detectors | 20_100_2a");
		plus100List.add("100 GHz detectors | 21_100_2b");
		plus100List.add("100 GHz detectors | 40_100_3a");
		plus100List.add("100 GHz detectors | 41_100_3b");
		plus100List.add("100 GHz detectors | 80_100_4a");
		plus100List.add("100 GHz detectors | 81_100_4b");
		aMap.put("100", plus100List);
		
		// Channels from 100 upward go to the HFI aggregate instead of LFI.
		HFIDetectorsList.addAll(plus100List);

		List<String> plus143List = new ArrayList<String>();
		plus143List.add("143 GHz detectors | 143");
		plus143List.add("143 GHz detectors | 02_143_1a");
		plus143List.add("143 GHz detectors | 03_143_1b");
		plus143List.add("143 GHz detectors | 30_143_2a");
		plus143List.add("143 GHz detectors | 31_143_2b");
		plus143List.add("143 GHz detectors | 50_143_3a");
		plus143List.add("143 GHz detectors | 51_143_3b");
		plus143List.add("143 GHz detectors | 82_143_4a");
		plus143List.add("143 GHz detectors | 83_143_4b");
		plus143List.add("143 GHz detectors | 10_143_5");
		plus143List.add("143 GHz detectors | 42_143_6");
		plus143List.add("143 GHz detectors | 60_143_7");
		plus143List.add("143 GHz detectors | 70_143_8");
		aMap.put("143", plus143List);
		
		HFIDetectorsList.addAll(plus143List);

		List<String> plus217List = new ArrayList<String>();
		plus217List.add("217 GHz detectors | 217");
		plus217List.add("217 GHz detectors | 11_217_5a");
		plus217List.add("217 GHz detectors | 12_217_5b");
		plus217List.add("217 GHz detectors | 43_217_6a");
		plus217List.add("217 GHz detectors | 44_217_6b");
		plus217List.add("217 GHz detectors | 61_217_7a");
		plus217List.add("217 GHz detectors | 62_217_7b");
		plus217List.add("217 GHz detectors | 71_217_8a");
		plus217List.add("217 GHz detectors | 72_217_8b");
		plus217List.add("217 GHz detectors | 04_217_1");
		plus217List.add("217 GHz detectors | 22_217_2");
		plus217List.add("217 GHz detectors | 52_217_3");
		plus217List.add("217 GHz detectors | 84_217_4");
		aMap.put("217", plus217List);
		
		HFIDetectorsList.addAll(plus217List);

		List<String> plus353List = new ArrayList<String>();
		plus353List.add("353 GHz detectors | 353");
		plus353List.add("353 GHz detectors | 23_353_3a");
		plus353List.add("353 GHz detectors | 24_353_3b");
		plus353List.add("353 GHz detectors | 32_353_4a");
		plus353List.add("353 GHz detectors | 33_353_4b");
		plus353List.add("353 GHz detectors | 53_353_5a");
		plus353List.add("353 GHz detectors | 54_353_5b");
		plus353List.add("353 GHz detectors | 63_353_6a");
		plus353List.add("353 GHz detectors | 64_353_6b");
		plus353List.add("353 GHz detectors | 05_353_1");
		plus353List.add("353 GHz detectors | 13_353_2");
		plus353List.add("353 GHz detectors | 45_353_7");
		plus353List.add("353 GHz detectors | 85_353_8");
		aMap.put("353", plus353List);
		
		HFIDetectorsList.addAll(plus353List);

		List<String> plus545List = new ArrayList<String>();
		plus545List.add("545 GHz detectors | 545");
		plus545List.add("545 GHz detectors | 14_545_1");
		plus545List.add("545 GHz detectors | 34_545_2");
		plus545List.add("545 GHz detectors | 55_545_3");
		plus545List.add("545 GHz detectors | 73_545_4");
		aMap.put("545", plus545List);
		
		HFIDetectorsList.addAll(plus545List);

		List<String> plus857List = new ArrayList<String>();
		plus857List.add("857 GHz detectors | 857");
		plus857List.add("857 GHz detectors | 25_857_1");
		plus857List.add("857 GHz detectors | 35_857_2");
		plus857List.add("857 GHz detectors | 65_857_3");
		plus857List.add("857 GHz detectors | 74_857_4");
		aMap.put("857", plus857List);

		HFIDetectorsList.addAll(plus857List);
		
		// Must run after every channel has been added to both aggregates; moved earlier, the full
		// list would miss later channels because addAll copies only the elements present at that
		// moment.
		fulldetectorsList.addAll(LFIDetectorsList);

		fulldetectorsList.addAll(HFIDetectorsList);


		ucccFreqDetectorsMap = Collections.unmodifiableMap(aMap);


	}

	/**
	 * Looks up by the unit-less channel string, so "143" yields its 13 entries, while "143 GHz" or
	 * any unknown key yields null from the map.
	 */
	public static List<String> getDetectorsList(String channel) {

		return ucccFreqDetectorsMap.get(channel);
	}
	
	/**
	 * Returns the shared static list itself, not a copy, so every caller sees the same instance.
	 */
	public static List<String> getDetectorsList() {

		return fulldetectorsList;
	}


	/**
	 * Same shared instance on every call; holds only the three LFI channel-level entries.
	 */
	public static List<String> getPR1LFIDetectorsList() {
		
		return PR1LFIDetectorsList;
	}



	/**
	 * Shared 25-entry list covering channels 30, 44 and 70 in that order.
	 */
	public static List<String> getLFIDetectorsList() {
		
		return LFIDetectorsList;
	}

	/**
	 * Shared 58-entry list covering channels 100, 143, 217, 353, 545 and 857 in that order.
	 */
	public static List<String> getHFIDetectorsList() {
		
		return HFIDetectorsList;
	}

}
