/*
 * Turns a JSON response listing sky records into PSMSky objects, then lets callers pull filtered
 * views from the result. parse must run first: it stores the username and fills the shared
 * psmSkies list, which the three getters later read without parsing again. Each record's fields
 * are read one by one, each in its own try block, so a missing or mistyped field only leaves that
 * field unset. The psmParams field holds a second JSON document inside a string, and
 * parsePsmParams decodes it into a PSMConfigurationParameters. Every value stays a string except
 * the sticky flag, which is read as a JSON boolean.
 */
package gr.ralnerel.plaavi.operations.client.PSM.parser;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the result of the latest parse and the username given to it, so one instance holds one
 * response at a time. Calling parse again replaces both, and the getters then reflect only the new
 * response.
 */
public class PSMParser {

    /**
     * Built by parse and read by the three getters. It is null until parse has run, so a getter
     * called first throws a NullPointerException in its for loop. parse returns this same list
     * rather than a copy, so changes a caller makes to the returned list show up in later getter
     * results.
     */
    private List<PSMSky> psmSkies;

    /**
     * Compared with each sky's user by getMyPsmSkiesList and getOtherPsmSkiesList. It must be
     * non-null for those two, because equals is called on it.
     */
    private String LDAPUsername;

    /**
     * Reads the "items" array of the response's top-level object, turns each element into one
     * PSMSky in array order, and returns the filled list. Example:
     * {"items":[{"_id":"a","sticky":true},{"name":"b"}]} gives two skies. The first has id and
     * sticky set, the second only name; every other field is logged as not found and keeps the
     * PSMSky default.
     */
    public List<PSMSky> parse(String psmSkiesResponse, String LDAPUsername) {

        // Stored before parsing so that the getters compare against the username of this same
        // call.
        this.LDAPUsername = LDAPUsername;

        // A fresh list is created on each call, before the try. Any failure therefore still
        // returns a non-null list holding the skies added before it.
        psmSkies = new ArrayList<PSMSky>();

        // The whole raw response goes to the info log on every call, so a large response makes a
        // large log entry.
        Log.info("PSMParser: Parsing PSM Skies response: " + psmSkiesResponse);

        // Outer guard. If the text is not valid JSON, is not an object, has no "items" key, or its
        // "items" is not an array, the exception lands in the catch below and the method returns
        // the empty list.
        try {

            // parseStrict throws on text that is not well-formed JSON. isObject returns null for a
            // non-object top level, which makes get throw a NullPointerException. get returns null
            // when "items" is absent, and that null is passed on to the next line.
            JSONValue psmSkiesValue = JSONParser.parseStrict(psmSkiesResponse).isObject().get("items");

            // isArray returns null when "items" is missing or is not an array, so size() on the
            // next line throws and parsing ends with an empty list.
            JSONArray psmSkiesArray = psmSkiesValue.isArray();

            // The length is read once, and the loop then visits each index from 0 to size minus 1
            // exactly once. An empty "items" array skips the loop and returns an empty list.
            int size = psmSkiesArray.size();

            for (int i = 0; i < size; i++) {

                // An element that is not a JSON object yields null here. Each field read below
                // then throws a NullPointerException that its own catch logs, so such an element
                // still adds a PSMSky with no fields set.
                JSONObject psmSkyValue = psmSkiesArray.get(i).isObject();

                // One new PSMSky per element. It is added to the list below even if every field
                // read fails.
                PSMSky psmSky = new PSMSky();

                // Each field gets its own try so that one bad field does not stop the others. The
                // chain fails in two ways: get returns null for a missing key, or isString returns
                // null for a value that is a number, boolean or JSON null. In both cases the next
                // call on null throws.
                try{
                    String id = psmSkyValue.get("_id").isString().stringValue();
                    // The setter runs only when the read succeeds, so a failed field keeps
                    // whatever value PSMSky starts with rather than being cleared.
                    psmSky.setId(id);
                }catch (Exception exception)
                {
                    // This is only logged at debug level. The returned data gives the caller no
                    // sign that a field was missing.
                    Log.debug("PSMParser: Id not found: "+exception.getMessage());
                }

                try{
                    String name = psmSkyValue.get("name").isString().stringValue();
                    psmSky.setName(name);
                }catch (Exception exception)
                {
                    Log.debug("PSMParser: Name not found: "+exception.getMessage());
                }

                try{
                    String location = psmSkyValue.get("location").isString().stringValue();
                    psmSky.setLocation(location);
                }catch (Exception exception)
                {
                    Log.debug("PSMParser: Location not found: "+exception.getMessage());
                }

                try{
                    // "_created" and "_updated" are copied as the raw strings from the response.
                    // No date parsing happens here, so any text format is accepted.
                    String created = psmSkyValue.get("_created").isString().stringValue();
                    psmSky.setCreated(created);
                }catch (Exception exception)
                {
                    Log.debug("PSMParser: Created not found: "+exception.getMessage());
                }

                try{
                    String updated = psmSkyValue.get("_updated").isString().stringValue();
                    psmSky.setUpdated(updated);
                }catch (Exception exception)
                {
                    Log.debug("PSMParser: Updated not found: "+exception.getMessage());
                }

                try{
                    // Unlike the other fields, this one must be a JSON boolean. A quoted "true"
                    // makes isBoolean return null, so the flag stays unset. The primitive from
                    // booleanValue is boxed into the Boolean local.
                    Boolean sticky = psmSkyValue.get("sticky").isBoolean().booleanValue();
                    psmSky.setSticky(sticky);
                }catch (Exception exception)
                {
                    Log.debug("PSMParser: Updated not found: "+exception.getMessage());
                }

                try{
                    // getMyPsmSkiesList and getOtherPsmSkiesList compare this user string with the
                    // username given to parse. The comparison is exact and case-sensitive.
                    String user = psmSkyValue.get("user").isString().stringValue();
                    psmSky.setUser(user);
                }catch (Exception exception)
                {
                    Log.debug("PSMParser: User not found: "+exception.getMessage());
                }

                try{
                    // psmParams arrives as a JSON string whose content is itself JSON. It is first
                    // read as a string, then handed to parsePsmParams for a second parse.
                    String psmParamsString = psmSkyValue.get("psmParams").isString().stringValue();
                    // Any exception from parsePsmParams, including one thrown part way through its
                    // key reads, is caught below. setPsmParams is then skipped, so the sky gets no
                    // parameters at all rather than a partial set.
                    PSMConfigurationParameters psmParams = parsePsmParams(psmParamsString);
                    psmSky.setPsmParams(psmParams);
                }catch (Exception exception)
                {
                    // The same message is logged whether psmParams was absent, was not a string,
                    // or its inner JSON failed in parsePsmParams. Only the appended exception
                    // message tells these cases apart.
                    Log.debug("PSMParser: psmParams not found: "+exception.getMessage());
                }
                // The sky is added after all field reads, so the list order matches the "items"
                // order whichever fields failed.
                psmSkies.add(psmSky);
            }
        } catch (Exception exception) {
            // Reached only by failures outside the per-field tries, such as the top-level shape
            // checks above. Skies already added stay in the returned list.
            Log.debug("PSMParser: Exception while parsing psm sky values. " + exception.getStackTrace());
        }

        // Returns the field itself, so the caller and the getters share one list.
        return psmSkies;
    }

    /**
     * Returns, in parse order, the skies whose sticky flag is true, whatever their user. Example
     * with username u1 and skies A(u1, not sticky), B(u2, sticky), C(u2, not sticky) and D(u1,
     * sticky): this gives [B, D].
     */
    public List<PSMSky> getPlaPsmSkiesList() {
        List<PSMSky> plaPsmSkies = new ArrayList<>();

        // Each call builds a new list, but it holds the same PSMSky objects as psmSkies. Changing
        // a sky through one list changes it in every list.
        for (PSMSky sky :psmSkies) {
            if(sky.getSticky()) plaPsmSkies.add(sky);
        }
        return plaPsmSkies;
    }

    /**
     * Returns the skies whose user equals the username stored by parse, sticky or not, so a sky
     * can appear both here and in getPlaPsmSkiesList. With the example above and username u1, this
     * gives [A, D].
     */
    public List<PSMSky> getMyPsmSkiesList() {
        List<PSMSky> myPsmSkies = new ArrayList<>();

        for (PSMSky sky :psmSkies) {
            // equals is called on the stored username rather than on sky.getUser(). A sky whose
            // user is null then just fails to match instead of throwing.
            if(LDAPUsername.equals(sky.getUser())) myPsmSkies.add(sky);
        }
        return myPsmSkies;
    }

    /**
     * Returns the skies that belong to another user and are not sticky, which is every sky in
     * neither of the other two lists. With the example above it gives [C], so A, B, C and D each
     * land in at least one of the three lists.
     */
    public List<PSMSky> getOtherPsmSkiesList() {
        List<PSMSky> otherPsmSkies = new ArrayList<>();

        for (PSMSky sky :psmSkies) {
            // Both conditions must hold. A sticky sky owned by another user is left out here
            // because it already appears in getPlaPsmSkiesList.
            if((!LDAPUsername.equals(sky.getUser())) && !sky.getSticky()) otherPsmSkies.add(sky);
        }
        return otherPsmSkies;
    }


    // ------------------------------------------------------------------------
    // Parsing psm params
    // ------------------------------------------------------------------------

    private PSMConfigurationParameters parsePsmParams(String psmParamsString)
    {
        // Decodes the nested parameter JSON into a PSMConfigurationParameters. Only the keys
        // checked below are read, and any other key in the object is ignored. Each value is stored
        // as a string with no conversion, and an absent key leaves its setter uncalled.
        PSMConfigurationParameters psmConfigurationParameters = new PSMConfigurationParameters();

        // Removes every backslash before parsing, so text whose quotes are still escaped, such as
        // {\"SEED\":\"42\"}, becomes {"SEED":"42"}. A backslash that belongs inside a value is
        // dropped as well, and the value reaches its setter without it.
        String psmParamsJsonString = psmParamsString.replace("\\","");

        // parseStrict throws on malformed text. isObject returns null for valid JSON that is not
        // an object, which makes the first get below throw. Either way the exception leaves this
        // method and parse logs it.
        JSONObject psmParamsJsonObject = JSONParser.parseStrict(psmParamsJsonString).isObject();


        // The null check only catches a missing key. A key holding a non-string value passes the
        // check, and so does JSON null, which get returns as a JSONNull object rather than null.
        // isString then returns null, stringValue throws, and the method ends here without
        // returning anything.
        if(psmParamsJsonObject.get("PRECISION") != null){
            // The key is looked up twice, once in the check and once here. Both literals must stay
            // identical, or the check guards one key while a different one is read.
            String PRECISION = psmParamsJsonObject.get("PRECISION").isString().stringValue();
            // An empty string is still a string, so "" goes to the setter unchanged. An absent
            // key, by contrast, skips the setter entirely.
            psmConfigurationParameters.setPRECISION(PRECISION);
        }

        if(psmParamsJsonObject.get("FIELDS") != null){
            String FIELDS = psmParamsJsonObject.get("FIELDS").isString().stringValue();
            psmConfigurationParameters.setFIELDS(FIELDS);
        }

        // Key matching is exact and case-sensitive. A key spelled "seed" in the response is not
        // found by this check and is ignored.
        if(psmParamsJsonObject.get("SEED") != null){
            String SEED = psmParamsJsonObject.get("SEED").isString().stringValue();
            psmConfigurationParameters.setSEED(SEED);
        }

        if(psmParamsJsonObject.get("SKY_PIXWINDOW") != null){
            String SKY_PIXWINDOW = psmParamsJsonObject.get("SKY_PIXWINDOW").isString().stringValue();
            psmConfigurationParameters.setSKY_PIXWINDOW(SKY_PIXWINDOW);
        }

        if(psmParamsJsonObject.get("SKY_RESOLUTION") != null){
            String SKY_RESOLUTION = psmParamsJsonObject.get("SKY_RESOLUTION").isString().stringValue();
            psmConfigurationParameters.setSKY_RESOLUTION(SKY_RESOLUTION);
        }

        if(psmParamsJsonObject.get("SKY_LMAX") != null){
            String SKY_LMAX = psmParamsJsonObject.get("SKY_LMAX").isString().stringValue();
            psmConfigurationParameters.setSKY_LMAX(SKY_LMAX);
        }

        if(psmParamsJsonObject.get("HEALPIX_NSIDE") != null){
            String HEALPIX_NSIDE = psmParamsJsonObject.get("HEALPIX_NSIDE").isString().stringValue();
            psmConfigurationParameters.setHEALPIX_NSIDE(HEALPIX_NSIDE);
        }

        // Keys are read one after another in a fixed order, and a throw ends the method. A bad
        // value at any key therefore loses the values already read before it as well as the ones
        // after it, because the partly filled object is never returned.
        if(psmParamsJsonObject.get("OMEGA_M") != null){
            String OMEGA_M = psmParamsJsonObject.get("OMEGA_M").isString().stringValue();
            psmConfigurationParameters.setOMEGA_M(OMEGA_M);
        }

        if(psmParamsJsonObject.get("OMEGA_B") != null){
            String OMEGA_B = psmParamsJsonObject.get("OMEGA_B").isString().stringValue();
            psmConfigurationParameters.setOMEGA_B(OMEGA_B);
        }

        if(psmParamsJsonObject.get("OMEGA_K") != null){
            String OMEGA_K = psmParamsJsonObject.get("OMEGA_K").isString().stringValue();
            psmConfigurationParameters.setOMEGA_K(OMEGA_K);
        }

        if(psmParamsJsonObject.get("N_S") != null){
            String N_S = psmParamsJsonObject.get("N_S").isString().stringValue();
            psmConfigurationParameters.setN_S(N_S);
        }

        if(psmParamsJsonObject.get("TAU_REION") != null){
            String TAU_REION = psmParamsJsonObject.get("TAU_REION").isString().stringValue();
            psmConfigurationParameters.setTAU_REION(TAU_REION);
        }

        if(psmParamsJsonObject.get("SIGMA_8") != null){
            String SIGMA_8 = psmParamsJsonObject.get("SIGMA_8").isString().stringValue();
            psmConfigurationParameters.setSIGMA_8(SIGMA_8);
        }

        if(psmParamsJsonObject.get("T_CMB") != null){
            String T_CMB = psmParamsJsonObject.get("T_CMB").isString().stringValue();
            psmConfigurationParameters.setT_CMB(T_CMB);
        }

        if(psmParamsJsonObject.get("W_DARK_ENERGY") != null){
            String W_DARK_ENERGY = psmParamsJsonObject.get("W_DARK_ENERGY").isString().stringValue();
            psmConfigurationParameters.setW_DARK_ENERGY(W_DARK_ENERGY);
        }

        if(psmParamsJsonObject.get("HE_FRACTION") != null){
            String HE_FRACTION = psmParamsJsonObject.get("HE_FRACTION").isString().stringValue();
            psmConfigurationParameters.setHE_FRACTION(HE_FRACTION);
        }

        if(psmParamsJsonObject.get("N_S_RUNNING") != null){
            String N_S_RUNNING = psmParamsJsonObject.get("N_S_RUNNING").isString().stringValue();
            psmConfigurationParameters.setN_S_RUNNING(N_S_RUNNING);
        }

        if(psmParamsJsonObject.get("N_T") != null){
            String N_T = psmParamsJsonObject.get("N_T").isString().stringValue();
            psmConfigurationParameters.setN_T(N_T);
        }

        if(psmParamsJsonObject.get("N_MASSIVE_NU") != null){
            String N_MASSIVE_NU = psmParamsJsonObject.get("N_MASSIVE_NU").isString().stringValue();
            psmConfigurationParameters.setN_MASSIVE_NU(N_MASSIVE_NU);
        }

        if(psmParamsJsonObject.get("N_MASSLESS_NU") != null){
            String N_MASSLESS_NU = psmParamsJsonObject.get("N_MASSLESS_NU").isString().stringValue();
            psmConfigurationParameters.setN_MASSLESS_NU(N_MASSLESS_NU);
        }

        if(psmParamsJsonObject.get("SCALAR_AMPLITUDE") != null){
            String SCALAR_AMPLITUDE = psmParamsJsonObject.get("SCALAR_AMPLITUDE").isString().stringValue();
            psmConfigurationParameters.setSCALAR_AMPLITUDE(SCALAR_AMPLITUDE);
        }

        if(psmParamsJsonObject.get("HUBBLE_H100") != null){
            String HUBBLE_H100 = psmParamsJsonObject.get("HUBBLE_H100").isString().stringValue();
            psmConfigurationParameters.setHUBBLE_H100(HUBBLE_H100);
        }

        if(psmParamsJsonObject.get("N_T_RUNNING") != null){
            String N_T_RUNNING = psmParamsJsonObject.get("N_T_RUNNING").isString().stringValue();
            psmConfigurationParameters.setN_T_RUNNING(N_T_RUNNING);
        }

        if(psmParamsJsonObject.get("TENSOR_R") != null){
            String TENSOR_R = psmParamsJsonObject.get("TENSOR_R").isString().stringValue();
            psmConfigurationParameters.setTENSOR_R(TENSOR_R);
        }

        if(psmParamsJsonObject.get("N_NONCOLD_DM") != null){
            String N_NONCOLD_DM = psmParamsJsonObject.get("N_NONCOLD_DM").isString().stringValue();
            psmConfigurationParameters.setN_NONCOLD_DM(N_NONCOLD_DM);
        }

        if(psmParamsJsonObject.get("M_NCDM") != null){
            String M_NCDM = psmParamsJsonObject.get("M_NCDM").isString().stringValue();
            psmConfigurationParameters.setM_NCDM(M_NCDM);
        }

        if(psmParamsJsonObject.get("T_NCDM") != null){
            String T_NCDM = psmParamsJsonObject.get("T_NCDM").isString().stringValue();
            psmConfigurationParameters.setT_NCDM(T_NCDM);
        }

        if(psmParamsJsonObject.get("K_PIVOT_SCALAR") != null){
            String K_PIVOT_SCALAR = psmParamsJsonObject.get("K_PIVOT_SCALAR").isString().stringValue();
            psmConfigurationParameters.setK_PIVOT_SCALAR(K_PIVOT_SCALAR);
        }

        if(psmParamsJsonObject.get("CMB_CL_SOURCE") != null){
            String CMB_CL_SOURCE = psmParamsJsonObject.get("CMB_CL_SOURCE").isString().stringValue();
            psmConfigurationParameters.setCMB_CL_SOURCE(CMB_CL_SOURCE);
        }

        // Contents are never validated. RUN_CAMB and every other key accept any string, such as
        // "1" or "yes", and store it unchanged.
        if(psmParamsJsonObject.get("RUN_CAMB") != null){
            String RUN_CAMB = psmParamsJsonObject.get("RUN_CAMB").isString().stringValue();
            psmConfigurationParameters.setRUN_CAMB(RUN_CAMB);
        }

        if(psmParamsJsonObject.get("RUN_CLASS") != null){
            String RUN_CLASS = psmParamsJsonObject.get("RUN_CLASS").isString().stringValue();
            psmConfigurationParameters.setRUN_CLASS(RUN_CLASS);
        }

        if(psmParamsJsonObject.get("DO_MATTERSHELLS") != null){
            String DO_MATTERSHELLS = psmParamsJsonObject.get("DO_MATTERSHELLS").isString().stringValue();
            psmConfigurationParameters.setDO_MATTERSHELLS(DO_MATTERSHELLS);
        }

        if(psmParamsJsonObject.get("MATTER_LMAX") != null){
            String MATTER_LMAX = psmParamsJsonObject.get("MATTER_LMAX").isString().stringValue();
            psmConfigurationParameters.setMATTER_LMAX(MATTER_LMAX);
        }

        if(psmParamsJsonObject.get("LOW_REDSHIFT_NBINS") != null){
            String LOW_REDSHIFT_NBINS = psmParamsJsonObject.get("LOW_REDSHIFT_NBINS").isString().stringValue();
            psmConfigurationParameters.setLOW_REDSHIFT_NBINS(LOW_REDSHIFT_NBINS);
        }

        if(psmParamsJsonObject.get("MEDIUM_REDSHIFT_NBINS") != null){
            String MEDIUM_REDSHIFT_NBINS = psmParamsJsonObject.get("MEDIUM_REDSHIFT_NBINS").isString().stringValue();
            psmConfigurationParameters.setMEDIUM_REDSHIFT_NBINS(MEDIUM_REDSHIFT_NBINS);
        }

        if(psmParamsJsonObject.get("HIGH_REDSHIFT_NBINS") != null){
            String HIGH_REDSHIFT_NBINS = psmParamsJsonObject.get("HIGH_REDSHIFT_NBINS").isString().stringValue();
            psmConfigurationParameters.setHIGH_REDSHIFT_NBINS(HIGH_REDSHIFT_NBINS);
        }

        if(psmParamsJsonObject.get("NONDIAGONAL_MATTERSHELLS") != null){
            String NONDIAGONAL_MATTERSHELLS = psmParamsJsonObject.get("NONDIAGONAL_MATTERSHELLS").isString().stringValue();
            psmConfigurationParameters.setNONDIAGONAL_MATTERSHELLS(NONDIAGONAL_MATTERSHELLS);
        }

        if(psmParamsJsonObject.get("CLASS_NONLINEAR") != null){
            String CLASS_NONLINEAR = psmParamsJsonObject.get("CLASS_NONLINEAR").isString().stringValue();
            psmConfigurationParameters.setCLASS_NONLINEAR(CLASS_NONLINEAR);
        }

        if(psmParamsJsonObject.get("MONOPOLE_MODEL") != null){
            String MONOPOLE_MODEL = psmParamsJsonObject.get("MONOPOLE_MODEL").isString().stringValue();
            psmConfigurationParameters.setMONOPOLE_MODEL(MONOPOLE_MODEL);
        }

        if(psmParamsJsonObject.get("PRIMORDIAL_Y") != null){
            String PRIMORDIAL_Y = psmParamsJsonObject.get("PRIMORDIAL_Y").isString().stringValue();
            psmConfigurationParameters.setPRIMORDIAL_Y(PRIMORDIAL_Y);
        }

        if(psmParamsJsonObject.get("PRIMORDIAL_MU") != null){
            String PRIMORDIAL_MU = psmParamsJsonObject.get("PRIMORDIAL_MU").isString().stringValue();
            psmConfigurationParameters.setPRIMORDIAL_MU(PRIMORDIAL_MU);
        }

        if(psmParamsJsonObject.get("DIPOLE_MODEL") != null){
            String DIPOLE_MODEL = psmParamsJsonObject.get("DIPOLE_MODEL").isString().stringValue();
            psmConfigurationParameters.setDIPOLE_MODEL(DIPOLE_MODEL);
        }

        if(psmParamsJsonObject.get("DIPOLE_GLON") != null){
            String DIPOLE_GLON = psmParamsJsonObject.get("DIPOLE_GLON").isString().stringValue();
            psmConfigurationParameters.setDIPOLE_GLON(DIPOLE_GLON);
        }

        if(psmParamsJsonObject.get("DIPOLE_GLAT") != null){
            String DIPOLE_GLAT = psmParamsJsonObject.get("DIPOLE_GLAT").isString().stringValue();
            psmConfigurationParameters.setDIPOLE_GLAT(DIPOLE_GLAT);
        }

        if(psmParamsJsonObject.get("DIPOLE_AMPL") != null){
            String DIPOLE_AMPL = psmParamsJsonObject.get("DIPOLE_AMPL").isString().stringValue();
            psmConfigurationParameters.setDIPOLE_AMPL(DIPOLE_AMPL);
        }

        if(psmParamsJsonObject.get("DIPOLE_GLON_ERROR") != null){
            String DIPOLE_GLON_ERROR = psmParamsJsonObject.get("DIPOLE_GLON_ERROR").isString().stringValue();
            psmConfigurationParameters.setDIPOLE_GLON_ERROR(DIPOLE_GLON_ERROR);
        }

        if(psmParamsJsonObject.get("DIPOLE_GLAT_ERROR") != null){
            String DIPOLE_GLAT_ERROR = psmParamsJsonObject.get("DIPOLE_GLAT_ERROR").isString().stringValue();
            psmConfigurationParameters.setDIPOLE_GLAT_ERROR(DIPOLE_GLAT_ERROR);
        }

        if(psmParamsJsonObject.get("DIPOLE_AMPL_ERROR") != null){
            String DIPOLE_AMPL_ERROR = psmParamsJsonObject.get("DIPOLE_AMPL_ERROR").isString().stringValue();
            psmConfigurationParameters.setDIPOLE_AMPL_ERROR(DIPOLE_AMPL_ERROR);
        }

        if(psmParamsJsonObject.get("SAVE_DIPOLE_MAP") != null){
            String SAVE_DIPOLE_MAP = psmParamsJsonObject.get("SAVE_DIPOLE_MAP").isString().stringValue();
            psmConfigurationParameters.setSAVE_DIPOLE_MAP(SAVE_DIPOLE_MAP);
        }

        if(psmParamsJsonObject.get("CMB_MODEL") != null){
            String CMB_MODEL = psmParamsJsonObject.get("CMB_MODEL").isString().stringValue();
            psmConfigurationParameters.setCMB_MODEL(CMB_MODEL);
        }

        if(psmParamsJsonObject.get("SZ_MODEL") != null){
            String SZ_MODEL = psmParamsJsonObject.get("SZ_MODEL").isString().stringValue();
            psmConfigurationParameters.setSZ_MODEL(SZ_MODEL);
        }

        if(psmParamsJsonObject.get("GAL_MODEL") != null){
            String GAL_MODEL = psmParamsJsonObject.get("GAL_MODEL").isString().stringValue();
            psmConfigurationParameters.setGAL_MODEL(GAL_MODEL);
        }

        if(psmParamsJsonObject.get("PS_MODEL") != null){
            String PS_MODEL = psmParamsJsonObject.get("PS_MODEL").isString().stringValue();
            psmConfigurationParameters.setPS_MODEL(PS_MODEL);
        }

        if(psmParamsJsonObject.get("FIRB_MODEL") != null){
            String FIRB_MODEL = psmParamsJsonObject.get("FIRB_MODEL").isString().stringValue();
            psmConfigurationParameters.setFIRB_MODEL(FIRB_MODEL);
        }

        if(psmParamsJsonObject.get("CMB_LENSING") != null){
            String CMB_LENSING = psmParamsJsonObject.get("CMB_LENSING").isString().stringValue();
            psmConfigurationParameters.setCMB_LENSING(CMB_LENSING);
        }

        if(psmParamsJsonObject.get("CMB_REFERENCE_MAP") != null){
            String CMB_REFERENCE_MAP = psmParamsJsonObject.get("CMB_REFERENCE_MAP").isString().stringValue();
            psmConfigurationParameters.setCMB_REFERENCE_MAP(CMB_REFERENCE_MAP);
        }

        if(psmParamsJsonObject.get("CMB_CONSTRAINED") != null){
            String CMB_CONSTRAINED = psmParamsJsonObject.get("CMB_CONSTRAINED").isString().stringValue();
            psmConfigurationParameters.setCMB_CONSTRAINED(CMB_CONSTRAINED);
        }

        if(psmParamsJsonObject.get("NG_SIMUSET") != null){
            String NG_SIMUSET = psmParamsJsonObject.get("NG_SIMUSET").isString().stringValue();
            psmConfigurationParameters.setNG_SIMUSET(NG_SIMUSET);
        }

        if(psmParamsJsonObject.get("HI_ELL_EXTEND_GAUSSIAN") != null){
            String HI_ELL_EXTEND_GAUSSIAN = psmParamsJsonObject.get("HI_ELL_EXTEND_GAUSSIAN").isString().stringValue();
            psmConfigurationParameters.setHI_ELL_EXTEND_GAUSSIAN(HI_ELL_EXTEND_GAUSSIAN);
        }

        if(psmParamsJsonObject.get("READJUST_NG_SPECTRUM") != null){
            String READJUST_NG_SPECTRUM = psmParamsJsonObject.get("READJUST_NG_SPECTRUM").isString().stringValue();
            psmConfigurationParameters.setREADJUST_NG_SPECTRUM(READJUST_NG_SPECTRUM);
        }

        if(psmParamsJsonObject.get("DRAW_F_NL") != null){
            String DRAW_F_NL = psmParamsJsonObject.get("DRAW_F_NL").isString().stringValue();
            psmConfigurationParameters.setDRAW_F_NL(DRAW_F_NL);
        }

        // Numbers must be written as JSON strings. "F_NL_MIN":"-10" is stored as the text -10,
        // while "F_NL_MIN":-10 makes isString return null and stops the method.
        if(psmParamsJsonObject.get("F_NL_MIN") != null){
            String F_NL_MIN = psmParamsJsonObject.get("F_NL_MIN").isString().stringValue();
            psmConfigurationParameters.setF_NL_MIN(F_NL_MIN);
        }

        // Values are not compared with each other. A minimum larger than its matching maximum,
        // such as F_NL_MIN "5" and F_NL_MAX "1", is stored exactly as given.
        if(psmParamsJsonObject.get("F_NL_MAX") != null){
            String F_NL_MAX = psmParamsJsonObject.get("F_NL_MAX").isString().stringValue();
            psmConfigurationParameters.setF_NL_MAX(F_NL_MAX);
        }

        if(psmParamsJsonObject.get("F_NL") != null){
            String F_NL = psmParamsJsonObject.get("F_NL").isString().stringValue();
            psmConfigurationParameters.setF_NL(F_NL);
        }

        if(psmParamsJsonObject.get("DRAW_NG_MAP_NUMBER") != null){
            String DRAW_NG_MAP_NUMBER = psmParamsJsonObject.get("DRAW_NG_MAP_NUMBER").isString().stringValue();
            psmConfigurationParameters.setDRAW_NG_MAP_NUMBER(DRAW_NG_MAP_NUMBER);
        }

        if(psmParamsJsonObject.get("NG_MAP_NUMBER") != null){
            String NG_MAP_NUMBER = psmParamsJsonObject.get("NG_MAP_NUMBER").isString().stringValue();
            psmConfigurationParameters.setNG_MAP_NUMBER(NG_MAP_NUMBER);
        }

        if(psmParamsJsonObject.get("NG_MAP_NUMBER_MIN") != null){
            String NG_MAP_NUMBER_MIN = psmParamsJsonObject.get("NG_MAP_NUMBER_MIN").isString().stringValue();
            psmConfigurationParameters.setNG_MAP_NUMBER_MIN(NG_MAP_NUMBER_MIN);
        }

        if(psmParamsJsonObject.get("NG_MAP_NUMBER_MAX") != null){
            String NG_MAP_NUMBER_MAX = psmParamsJsonObject.get("NG_MAP_NUMBER_MAX").isString().stringValue();
            psmConfigurationParameters.setNG_MAP_NUMBER_MAX(NG_MAP_NUMBER_MAX);
        }

        if(psmParamsJsonObject.get("SZ_INCLUDE_THERMAL") != null){
            String SZ_INCLUDE_THERMAL = psmParamsJsonObject.get("SZ_INCLUDE_THERMAL").isString().stringValue();
            psmConfigurationParameters.setSZ_INCLUDE_THERMAL(SZ_INCLUDE_THERMAL);
        }

        // Supporting a new key takes the same check, read and set pattern plus a setter on
        // PSMConfigurationParameters. Its position in this sequence changes nothing, because any
        // failure discards the whole object.
        if(psmParamsJsonObject.get("SZ_INCLUDE_KINETIC") != null){
            String SZ_INCLUDE_KINETIC = psmParamsJsonObject.get("SZ_INCLUDE_KINETIC").isString().stringValue();
            psmConfigurationParameters.setSZ_INCLUDE_KINETIC(SZ_INCLUDE_KINETIC);
        }

        if(psmParamsJsonObject.get("CLUSTER_PROFILE") != null){
            String CLUSTER_PROFILE = psmParamsJsonObject.get("CLUSTER_PROFILE").isString().stringValue();
            psmConfigurationParameters.setCLUSTER_PROFILE(CLUSTER_PROFILE);
        }

        if(psmParamsJsonObject.get("NSTD_PROFILE") != null){
            String NSTD_PROFILE = psmParamsJsonObject.get("NSTD_PROFILE").isString().stringValue();
            psmConfigurationParameters.setNSTD_PROFILE(NSTD_PROFILE);
        }

        if(psmParamsJsonObject.get("NORM_PROFILE") != null){
            String NORM_PROFILE = psmParamsJsonObject.get("NORM_PROFILE").isString().stringValue();
            psmConfigurationParameters.setNORM_PROFILE(NORM_PROFILE);
        }

        if(psmParamsJsonObject.get("PROFILE_BOUNDS") != null){
            String PROFILE_BOUNDS = psmParamsJsonObject.get("PROFILE_BOUNDS").isString().stringValue();
            psmConfigurationParameters.setPROFILE_BOUNDS(PROFILE_BOUNDS);
        }

        if(psmParamsJsonObject.get("CLUSTER_T_STAR") != null){
            String CLUSTER_T_STAR = psmParamsJsonObject.get("CLUSTER_T_STAR").isString().stringValue();
            psmConfigurationParameters.setCLUSTER_T_STAR(CLUSTER_T_STAR);
        }

        if(psmParamsJsonObject.get("SZ_INCLUDE_POLARISED") != null){
            String SZ_INCLUDE_POLARISED = psmParamsJsonObject.get("SZ_INCLUDE_POLARISED").isString().stringValue();
            psmConfigurationParameters.setSZ_INCLUDE_POLARISED(SZ_INCLUDE_POLARISED);
        }

        if(psmParamsJsonObject.get("SZ_RELATIVISTIC") != null){
            String SZ_RELATIVISTIC = psmParamsJsonObject.get("SZ_RELATIVISTIC").isString().stringValue();
            psmConfigurationParameters.setSZ_RELATIVISTIC(SZ_RELATIVISTIC);
        }

        if(psmParamsJsonObject.get("SZ_USE_DENSITY_SHELLS") != null){
            String SZ_USE_DENSITY_SHELLS = psmParamsJsonObject.get("SZ_USE_DENSITY_SHELLS").isString().stringValue();
            psmConfigurationParameters.setSZ_USE_DENSITY_SHELLS(SZ_USE_DENSITY_SHELLS);
        }

        if(psmParamsJsonObject.get("CLUSTER_MASS_BIAS_FACTOR") != null){
            String CLUSTER_MASS_BIAS_FACTOR = psmParamsJsonObject.get("CLUSTER_MASS_BIAS_FACTOR").isString().stringValue();
            psmConfigurationParameters.setCLUSTER_MASS_BIAS_FACTOR(CLUSTER_MASS_BIAS_FACTOR);
        }

        if(psmParamsJsonObject.get("MASS_FUNCTION") != null){
            String MASS_FUNCTION = psmParamsJsonObject.get("MASS_FUNCTION").isString().stringValue();
            psmConfigurationParameters.setMASS_FUNCTION(MASS_FUNCTION);
        }

        if(psmParamsJsonObject.get("CLUSTER_M_INF") != null){
            String CLUSTER_M_INF = psmParamsJsonObject.get("CLUSTER_M_INF").isString().stringValue();
            psmConfigurationParameters.setCLUSTER_M_INF(CLUSTER_M_INF);
        }

        if(psmParamsJsonObject.get("CLUSTER_M_SUP") != null){
            String CLUSTER_M_SUP = psmParamsJsonObject.get("CLUSTER_M_SUP").isString().stringValue();
            psmConfigurationParameters.setCLUSTER_M_SUP(CLUSTER_M_SUP);
        }

        if(psmParamsJsonObject.get("SZ_INPUT_CAT") != null){
            String SZ_INPUT_CAT = psmParamsJsonObject.get("SZ_INPUT_CAT").isString().stringValue();
            psmConfigurationParameters.setSZ_INPUT_CAT(SZ_INPUT_CAT);
        }

        if(psmParamsJsonObject.get("SZ_CONSTRAINED") != null){
            String SZ_CONSTRAINED = psmParamsJsonObject.get("SZ_CONSTRAINED").isString().stringValue();
            psmConfigurationParameters.setSZ_CONSTRAINED(SZ_CONSTRAINED);
        }

        if(psmParamsJsonObject.get("SZ_IR_CONTAMINATION") != null){
            String SZ_IR_CONTAMINATION = psmParamsJsonObject.get("SZ_IR_CONTAMINATION").isString().stringValue();
            psmConfigurationParameters.setSZ_IR_CONTAMINATION(SZ_IR_CONTAMINATION);
        }

        if(psmParamsJsonObject.get("GAL_POLAR_MODEL") != null){
            String GAL_POLAR_MODEL = psmParamsJsonObject.get("GAL_POLAR_MODEL").isString().stringValue();
            psmConfigurationParameters.setGAL_POLAR_MODEL(GAL_POLAR_MODEL);
        }

        if(psmParamsJsonObject.get("GAL_BFIELD_PITCH_ANGLE") != null){
            String GAL_BFIELD_PITCH_ANGLE = psmParamsJsonObject.get("GAL_BFIELD_PITCH_ANGLE").isString().stringValue();
            psmConfigurationParameters.setGAL_BFIELD_PITCH_ANGLE(GAL_BFIELD_PITCH_ANGLE);
        }

        if(psmParamsJsonObject.get("GAL_BFIELD_TURB_AMPL") != null){
            String GAL_BFIELD_TURB_AMPL = psmParamsJsonObject.get("GAL_BFIELD_TURB_AMPL").isString().stringValue();
            psmConfigurationParameters.setGAL_BFIELD_TURB_AMPL(GAL_BFIELD_TURB_AMPL);
        }

        if(psmParamsJsonObject.get("DUST_INTRINSIC_POL") != null){
            String DUST_INTRINSIC_POL = psmParamsJsonObject.get("DUST_INTRINSIC_POL").isString().stringValue();
            psmConfigurationParameters.setDUST_INTRINSIC_POL(DUST_INTRINSIC_POL);
        }

        // A value given as a nested object or array, for example "GAL_VERSION":["a"], also fails
        // isString. Like any other non-string value, it stops the method.
        if(psmParamsJsonObject.get("GAL_VERSION") != null){
            String GAL_VERSION = psmParamsJsonObject.get("GAL_VERSION").isString().stringValue();
            psmConfigurationParameters.setGAL_VERSION(GAL_VERSION);
        }

        if(psmParamsJsonObject.get("INCLUDE_SYNCHROTRON") != null){
            String INCLUDE_SYNCHROTRON = psmParamsJsonObject.get("INCLUDE_SYNCHROTRON").isString().stringValue();
            psmConfigurationParameters.setINCLUDE_SYNCHROTRON(INCLUDE_SYNCHROTRON);
        }

        if(psmParamsJsonObject.get("SYNCHROTRON_TEMPLATE") != null){
            String SYNCHROTRON_TEMPLATE = psmParamsJsonObject.get("SYNCHROTRON_TEMPLATE").isString().stringValue();
            psmConfigurationParameters.setSYNCHROTRON_TEMPLATE(SYNCHROTRON_TEMPLATE);
        }

        if(psmParamsJsonObject.get("SYNCHROTRON_SCALING") != null){
            String SYNCHROTRON_SCALING = psmParamsJsonObject.get("SYNCHROTRON_SCALING").isString().stringValue();
            psmConfigurationParameters.setSYNCHROTRON_SCALING(SYNCHROTRON_SCALING);
        }

        if(psmParamsJsonObject.get("SYNCHROTRON_INDEX_MODEL") != null){
            String SYNCHROTRON_INDEX_MODEL = psmParamsJsonObject.get("SYNCHROTRON_INDEX_MODEL").isString().stringValue();
            psmConfigurationParameters.setSYNCHROTRON_INDEX_MODEL(SYNCHROTRON_INDEX_MODEL);
        }

        if(psmParamsJsonObject.get("SYNCHROTRON_INDEX_VALUE") != null){
            String SYNCHROTRON_INDEX_VALUE = psmParamsJsonObject.get("SYNCHROTRON_INDEX_VALUE").isString().stringValue();
            psmConfigurationParameters.setSYNCHROTRON_INDEX_VALUE(SYNCHROTRON_INDEX_VALUE);
        }

        if(psmParamsJsonObject.get("SYNCHROTRON_CURV_AMPL") != null){
            String SYNCHROTRON_CURV_AMPL = psmParamsJsonObject.get("SYNCHROTRON_CURV_AMPL").isString().stringValue();
            psmConfigurationParameters.setSYNCHROTRON_CURV_AMPL(SYNCHROTRON_CURV_AMPL);
        }

        if(psmParamsJsonObject.get("INCLUDE_FREEFREE") != null){
            String INCLUDE_FREEFREE = psmParamsJsonObject.get("INCLUDE_FREEFREE").isString().stringValue();
            psmConfigurationParameters.setINCLUDE_FREEFREE(INCLUDE_FREEFREE);
        }

        if(psmParamsJsonObject.get("FREEFREE_TEMPLATE") != null){
            String FREEFREE_TEMPLATE = psmParamsJsonObject.get("FREEFREE_TEMPLATE").isString().stringValue();
            psmConfigurationParameters.setFREEFREE_TEMPLATE(FREEFREE_TEMPLATE);
        }

        if(psmParamsJsonObject.get("FREEFREE_E_TEMP") != null){
            String FREEFREE_E_TEMP = psmParamsJsonObject.get("FREEFREE_E_TEMP").isString().stringValue();
            psmConfigurationParameters.setFREEFREE_E_TEMP(FREEFREE_E_TEMP);
        }

        if(psmParamsJsonObject.get("INCLUDE_SPINDUST") != null){
            String INCLUDE_SPINDUST = psmParamsJsonObject.get("INCLUDE_SPINDUST").isString().stringValue();
            psmConfigurationParameters.setINCLUDE_SPINDUST(INCLUDE_SPINDUST);
        }

        if(psmParamsJsonObject.get("SPINDUST_EMISSION_LAW") != null){
            String SPINDUST_EMISSION_LAW = psmParamsJsonObject.get("SPINDUST_EMISSION_LAW").isString().stringValue();
            psmConfigurationParameters.setSPINDUST_EMISSION_LAW(SPINDUST_EMISSION_LAW);
        }

        if(psmParamsJsonObject.get("SPD_CNM") != null){
            String SPD_CNM = psmParamsJsonObject.get("SPD_CNM").isString().stringValue();
            psmConfigurationParameters.setSPD_CNM(SPD_CNM);
        }

        if(psmParamsJsonObject.get("SPD_WNM") != null){
            String SPD_WNM = psmParamsJsonObject.get("SPD_WNM").isString().stringValue();
            psmConfigurationParameters.setSPD_WNM(SPD_WNM);
        }

        if(psmParamsJsonObject.get("SPD_WIM") != null){
            String SPD_WIM = psmParamsJsonObject.get("SPD_WIM").isString().stringValue();
            psmConfigurationParameters.setSPD_WIM(SPD_WIM);
        }

        if(psmParamsJsonObject.get("SPD_MOL") != null){
            String SPD_MOL = psmParamsJsonObject.get("SPD_MOL").isString().stringValue();
            psmConfigurationParameters.setSPD_MOL(SPD_MOL);
        }

        if(psmParamsJsonObject.get("SPD_DRK") != null){
            String SPD_DRK = psmParamsJsonObject.get("SPD_DRK").isString().stringValue();
            psmConfigurationParameters.setSPD_DRK(SPD_DRK);
        }

        if(psmParamsJsonObject.get("SPD_RN") != null){
            String SPD_RN = psmParamsJsonObject.get("SPD_RN").isString().stringValue();
            psmConfigurationParameters.setSPD_RN(SPD_RN);
        }

        if(psmParamsJsonObject.get("SPD_EXTRA") != null){
            String SPD_EXTRA = psmParamsJsonObject.get("SPD_EXTRA").isString().stringValue();
            psmConfigurationParameters.setSPD_EXTRA(SPD_EXTRA);
        }

        if(psmParamsJsonObject.get("SPINDUST_POLAR_FRACTION") != null){
            String SPINDUST_POLAR_FRACTION = psmParamsJsonObject.get("SPINDUST_POLAR_FRACTION").isString().stringValue();
            psmConfigurationParameters.setSPINDUST_POLAR_FRACTION(SPINDUST_POLAR_FRACTION);
        }

        if(psmParamsJsonObject.get("INCLUDE_THERMALDUST") != null){
            String INCLUDE_THERMALDUST = psmParamsJsonObject.get("INCLUDE_THERMALDUST").isString().stringValue();
            psmConfigurationParameters.setINCLUDE_THERMALDUST(INCLUDE_THERMALDUST);
        }

        if(psmParamsJsonObject.get("THERMALDUST_MODEL") != null){
            String THERMALDUST_MODEL = psmParamsJsonObject.get("THERMALDUST_MODEL").isString().stringValue();
            psmConfigurationParameters.setTHERMALDUST_MODEL(THERMALDUST_MODEL);
        }

        if(psmParamsJsonObject.get("THERMALDUST_AMPLITUDE") != null){
            String THERMALDUST_AMPLITUDE = psmParamsJsonObject.get("THERMALDUST_AMPLITUDE").isString().stringValue();
            psmConfigurationParameters.setTHERMALDUST_AMPLITUDE(THERMALDUST_AMPLITUDE);
        }

        if(psmParamsJsonObject.get("THERMALDUST_SCALING") != null){
            String THERMALDUST_SCALING = psmParamsJsonObject.get("THERMALDUST_SCALING").isString().stringValue();
            psmConfigurationParameters.setTHERMALDUST_SCALING(THERMALDUST_SCALING);
        }

        if(psmParamsJsonObject.get("THERMALDUST_TEMPERATURE") != null){
            String THERMALDUST_TEMPERATURE = psmParamsJsonObject.get("THERMALDUST_TEMPERATURE").isString().stringValue();
            psmConfigurationParameters.setTHERMALDUST_TEMPERATURE(THERMALDUST_TEMPERATURE);
        }

        if(psmParamsJsonObject.get("THERMALDUST_SPECTRAL_INDEX") != null){
            String THERMALDUST_SPECTRAL_INDEX = psmParamsJsonObject.get("THERMALDUST_SPECTRAL_INDEX").isString().stringValue();
            psmConfigurationParameters.setTHERMALDUST_SPECTRAL_INDEX(THERMALDUST_SPECTRAL_INDEX);
        }

        if(psmParamsJsonObject.get("INCLUDE_CO") != null){
            String INCLUDE_CO = psmParamsJsonObject.get("INCLUDE_CO").isString().stringValue();
            psmConfigurationParameters.setINCLUDE_CO(INCLUDE_CO);
        }

        if(psmParamsJsonObject.get("CO_TEMPLATE") != null){
            String CO_TEMPLATE = psmParamsJsonObject.get("CO_TEMPLATE").isString().stringValue();
            psmConfigurationParameters.setCO_TEMPLATE(CO_TEMPLATE);
        }

        if(psmParamsJsonObject.get("CO_21_10_RATIO") != null){
            String CO_21_10_RATIO = psmParamsJsonObject.get("CO_21_10_RATIO").isString().stringValue();
            psmConfigurationParameters.setCO_21_10_RATIO(CO_21_10_RATIO);
        }

        if(psmParamsJsonObject.get("CO_32_21_RATIO") != null){
            String CO_32_21_RATIO = psmParamsJsonObject.get("CO_32_21_RATIO").isString().stringValue();
            psmConfigurationParameters.setCO_32_21_RATIO(CO_32_21_RATIO);
        }

        if(psmParamsJsonObject.get("STRONG_PS_LIMIT_FREQ_GHZ") != null){
            String STRONG_PS_LIMIT_FREQ_GHZ = psmParamsJsonObject.get("STRONG_PS_LIMIT_FREQ_GHZ").isString().stringValue();
            psmConfigurationParameters.setSTRONG_PS_LIMIT_FREQ_GHZ(STRONG_PS_LIMIT_FREQ_GHZ);
        }

        if(psmParamsJsonObject.get("STRONG_PS_LIMIT_FLUX_JY") != null){
            String STRONG_PS_LIMIT_FLUX_JY = psmParamsJsonObject.get("STRONG_PS_LIMIT_FLUX_JY").isString().stringValue();
            psmConfigurationParameters.setSTRONG_PS_LIMIT_FLUX_JY(STRONG_PS_LIMIT_FLUX_JY);
        }

        if(psmParamsJsonObject.get("INCLUDE_RADIO_SOURCES") != null){
            String INCLUDE_RADIO_SOURCES = psmParamsJsonObject.get("INCLUDE_RADIO_SOURCES").isString().stringValue();
            psmConfigurationParameters.setINCLUDE_RADIO_SOURCES(INCLUDE_RADIO_SOURCES);
        }

        if(psmParamsJsonObject.get("INCLUDE_IR_SOURCES") != null){
            String INCLUDE_IR_SOURCES = psmParamsJsonObject.get("INCLUDE_IR_SOURCES").isString().stringValue();
            psmConfigurationParameters.setINCLUDE_IR_SOURCES(INCLUDE_IR_SOURCES);
        }

        if(psmParamsJsonObject.get("MEAN_IR_POLAR_DEGREE") != null){
            String MEAN_IR_POLAR_DEGREE = psmParamsJsonObject.get("MEAN_IR_POLAR_DEGREE").isString().stringValue();
            psmConfigurationParameters.setMEAN_IR_POLAR_DEGREE(MEAN_IR_POLAR_DEGREE);
        }

        if(psmParamsJsonObject.get("USE_REAL_SOURCES") != null){
            String USE_REAL_SOURCES = psmParamsJsonObject.get("USE_REAL_SOURCES").isString().stringValue();
            psmConfigurationParameters.setUSE_REAL_SOURCES(USE_REAL_SOURCES);
        }

        if(psmParamsJsonObject.get("FIRB_POLARISED") != null){
            String FIRB_POLARISED = psmParamsJsonObject.get("FIRB_POLARISED").isString().stringValue();
            psmConfigurationParameters.setFIRB_POLARISED(FIRB_POLARISED);
        }

        if(psmParamsJsonObject.get("MEAN_SPHEROID_POLAR_DEGREE") != null){
            String MEAN_SPHEROID_POLAR_DEGREE = psmParamsJsonObject.get("MEAN_SPHEROID_POLAR_DEGREE").isString().stringValue();
            psmConfigurationParameters.setMEAN_SPHEROID_POLAR_DEGREE(MEAN_SPHEROID_POLAR_DEGREE);
        }

        if(psmParamsJsonObject.get("MEAN_SPIRAL_POLAR_DEGREE") != null){
            String MEAN_SPIRAL_POLAR_DEGREE = psmParamsJsonObject.get("MEAN_SPIRAL_POLAR_DEGREE").isString().stringValue();
            psmConfigurationParameters.setMEAN_SPIRAL_POLAR_DEGREE(MEAN_SPIRAL_POLAR_DEGREE);
        }

        if(psmParamsJsonObject.get("MEAN_STARBURST_POLAR_DEGREE") != null){
            String MEAN_STARBURST_POLAR_DEGREE = psmParamsJsonObject.get("MEAN_STARBURST_POLAR_DEGREE").isString().stringValue();
            psmConfigurationParameters.setMEAN_STARBURST_POLAR_DEGREE(MEAN_STARBURST_POLAR_DEGREE);
        }

        if(psmParamsJsonObject.get("STRONG_SOURCES_TO_CAT") != null){
            String STRONG_SOURCES_TO_CAT = psmParamsJsonObject.get("STRONG_SOURCES_TO_CAT").isString().stringValue();
            psmConfigurationParameters.setSTRONG_SOURCES_TO_CAT(STRONG_SOURCES_TO_CAT);
        }

        // This is the last key read. If every key present held a string, execution reaches the
        // return below with all of them set.
        if(psmParamsJsonObject.get("STRONG_SOURCES_TO_MAP") != null){
            String STRONG_SOURCES_TO_MAP = psmParamsJsonObject.get("STRONG_SOURCES_TO_MAP").isString().stringValue();
            psmConfigurationParameters.setSTRONG_SOURCES_TO_MAP(STRONG_SOURCES_TO_MAP);
        }

        // parse attaches this object to the sky. If any read above threw, this line is never
        // reached and parse attaches nothing.
        return psmConfigurationParameters;
    }

}
