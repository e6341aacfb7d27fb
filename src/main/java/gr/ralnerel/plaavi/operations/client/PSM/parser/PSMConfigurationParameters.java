/*
 * Holds a flat, mutable set of named settings, each kept as a plain String with its own getter and
 * setter. No method reads or changes any field other than its own, so values can be set in any
 * order and read back in any order. Nothing is parsed, checked or converted here: a caller that
 * needs a number or a flag has to parse the stored text itself. Every field starts as null except
 * SZ_INPUT_CAT, which starts as an empty string. The class declares no equals, hashCode or
 * toString, so those come from Object.
 */
package gr.ralnerel.plaavi.operations.client.PSM.parser;

/**
 * A bean with only the implicit no-argument constructor, so a new instance has every value unset.
 * Because equals is inherited from Object, two instances holding identical strings are still
 * unequal unless they are the same object. Copying an instance means calling every getter and
 * setter pair; no copy method or constructor does it. The class declares no synchronization, so a
 * caller sharing an instance between threads must arrange its own locking.
 */
public class PSMConfigurationParameters {

    /**
     * Every field is a String and is stored exactly as it is handed to its setter. Until a setter
     * runs the field is null, so a getter returning null means the value was never set or was set
     * to null; the class records no difference between the two. Adding a setting means adding a
     * field and its getter and setter, since nothing else here lists the fields.
     */
    private String PRECISION;
    private String FIELDS;
    /**
     * Kept as text, so the leading zeros and any sign survive as given: "007" and "7" are
     * different values here, although Integer.parseInt returns 7 for both.
     */
    private String SEED;
    private String SKY_PIXWINDOW;
    private String SKY_RESOLUTION;
    private String SKY_LMAX;
    private String HEALPIX_NSIDE;
    private String OMEGA_M;
    private String OMEGA_B;
    private String OMEGA_K;
    private String N_S;
    private String TAU_REION;
    private String SIGMA_8;
    private String T_CMB;
    private String W_DARK_ENERGY;
    private String HE_FRACTION;
    private String N_S_RUNNING;
    private String N_T;
    private String N_MASSIVE_NU;
    private String N_MASSLESS_NU;
    private String SCALAR_AMPLITUDE;
    private String HUBBLE_H100;
    private String N_T_RUNNING;
    private String TENSOR_R;
    private String N_NONCOLD_DM;
    private String M_NCDM;
    private String T_NCDM;
    private String K_PIVOT_SCALAR;
    private String CMB_CL_SOURCE;
    private String RUN_CAMB;
    private String RUN_CLASS;
    private String DO_MATTERSHELLS;
    private String MATTER_LMAX;
    private String LOW_REDSHIFT_NBINS;
    private String MEDIUM_REDSHIFT_NBINS;
    private String HIGH_REDSHIFT_NBINS;
    private String NONDIAGONAL_MATTERSHELLS;
    private String CLASS_NONLINEAR;
    private String MONOPOLE_MODEL;
    private String PRIMORDIAL_Y;
    private String PRIMORDIAL_MU;
    /**
     * The three value fields below and the three matching _ERROR fields further down are six
     * separate strings. Setting one never sets, clears or checks its partner, so a value can be
     * present while its _ERROR field is still null.
     */
    private String DIPOLE_MODEL;
    private String DIPOLE_GLON;
    private String DIPOLE_GLAT;
    private String DIPOLE_AMPL;
    private String DIPOLE_GLON_ERROR;
    private String DIPOLE_GLAT_ERROR;
    private String DIPOLE_AMPL_ERROR;
    private String SAVE_DIPOLE_MAP;
    private String CMB_MODEL;
    private String SZ_MODEL;
    private String GAL_MODEL;
    private String PS_MODEL;
    private String FIRB_MODEL;
    private String CMB_LENSING;
    private String CMB_REFERENCE_MAP;
    private String CMB_CONSTRAINED;
    private String NG_SIMUSET;
    private String HI_ELL_EXTEND_GAUSSIAN;
    private String READJUST_NG_SPECTRUM;
    private String DRAW_F_NL;
    /**
     * No ordering is kept between F_NL_MIN and F_NL_MAX, and no check ties either bound to F_NL.
     * Comparing them as strings gives wrong answers: "10".compareTo("9") is negative because '1'
     * sorts before '9', so a caller must parse before comparing.
     */
    private String F_NL_MIN;
    private String F_NL_MAX;
    private String F_NL;
    /**
     * This field, NG_MAP_NUMBER and its MIN and MAX bounds are all held at once; the class does
     * not decide which of them a caller should use, and the bounds are not checked against each
     * other.
     */
    private String DRAW_NG_MAP_NUMBER;
    private String NG_MAP_NUMBER;
    private String NG_MAP_NUMBER_MIN;
    private String NG_MAP_NUMBER_MAX;
    private String SZ_INCLUDE_THERMAL;
    private String SZ_INCLUDE_KINETIC;
    private String CLUSTER_PROFILE;
    private String NSTD_PROFILE;
    private String NORM_PROFILE;
    private String PROFILE_BOUNDS;
    private String CLUSTER_T_STAR;
    private String SZ_RELATIVISTIC;
    private String SZ_INCLUDE_POLARISED;
    private String SZ_USE_DENSITY_SHELLS;
    private String CLUSTER_MASS_BIAS_FACTOR;
    private String MASS_FUNCTION;
    /**
     * CLUSTER_M_INF and CLUSTER_M_SUP are stored independently, with no check that one is below
     * the other. The same string-comparison warning as for F_NL_MIN and F_NL_MAX applies.
     */
    private String CLUSTER_M_INF;
    private String CLUSTER_M_SUP;
    /**
     * The only field with an initializer, so before any set its getter returns "" rather than
     * null. A caller that tests only for null will treat this field as set. Its setter can still
     * store null later, which replaces the "" for good.
     */
    private String SZ_INPUT_CAT = "";
    private String SZ_CONSTRAINED;
    private String SZ_IR_CONTAMINATION;
    private String GAL_POLAR_MODEL;
    private String GAL_BFIELD_PITCH_ANGLE;
    private String GAL_BFIELD_TURB_AMPL;
    private String DUST_INTRINSIC_POL;
    private String GAL_VERSION;
    private String INCLUDE_SYNCHROTRON;
    private String SYNCHROTRON_TEMPLATE;
    private String SYNCHROTRON_SCALING;
    private String SYNCHROTRON_INDEX_MODEL;
    private String SYNCHROTRON_INDEX_VALUE;
    private String SYNCHROTRON_CURV_AMPL;
    private String INCLUDE_FREEFREE;
    private String FREEFREE_TEMPLATE;
    private String FREEFREE_E_TEMP;
    private String INCLUDE_SPINDUST;
    private String SPINDUST_EMISSION_LAW;
    private String SPD_CNM;
    private String SPD_WNM;
    private String SPD_WIM;
    private String SPD_MOL;
    private String SPD_DRK;
    private String SPD_RN;
    private String SPD_EXTRA_LABEL;
    private String SPD_EXTRA;
    private String SPINDUST_POLAR_FRACTION;
    private String INCLUDE_THERMALDUST;
    private String THERMALDUST_MODEL;
    private String THERMALDUST_AMPLITUDE;
    private String THERMALDUST_SCALING;
    private String THERMALDUST_TEMPERATURE;
    private String THERMALDUST_SPECTRAL_INDEX;
    private String INCLUDE_CO;
    private String CO_TEMPLATE;
    private String CO_21_10_RATIO;
    private String CO_32_21_RATIO;
    private String STRONG_PS_LIMIT_FREQ_GHZ;
    private String STRONG_PS_LIMIT_FLUX_JY;
    /**
     * This field is declared before INCLUDE_RADIO_SOURCES, while its getter and setter sit after
     * those of INCLUDE_IR_SOURCES. The order of declarations has no effect on how any accessor
     * behaves.
     */
    private String MEAN_IR_POLAR_DEGREE;
    private String INCLUDE_RADIO_SOURCES;
    private String INCLUDE_IR_SOURCES;
    private String USE_REAL_SOURCES;
    private String FIRB_POLARISED;
    private String MEAN_SPHEROID_POLAR_DEGREE;
    private String MEAN_SPIRAL_POLAR_DEGREE;
    private String MEAN_STARBURST_POLAR_DEGREE;
    private String STRONG_SOURCES_TO_CAT;
    private String STRONG_SOURCES_TO_MAP;

    /**
     * Returns the reference that was stored last, or null if nothing was set. Strings are
     * immutable, so handing out the stored reference lets no caller change the value held here.
     */
    public String getPRECISION() {
        return this.PRECISION;
    }

    /**
     * The parameter has exactly the field's name and hides it inside this method, so the this.
     * qualifier is what makes the assignment reach the field. Without it the parameter would be
     * assigned to itself and the field would stay null.
     */
    public void setPRECISION(String PRECISION) {
        this.PRECISION = PRECISION;
    }

    public String getFIELDS() {
        return this.FIELDS;
    }

    /**
     * Same hiding as in setPRECISION: the parameter name equals the field name, so this. must
     * stay.
     */
    public void setFIELDS(String FIELDS) {
        this.FIELDS = FIELDS;
    }

    public String getSEED() {
        return this.SEED;
    }

    /**
     * Any string is accepted, including null, "" or text that is not a number. Nothing is trimmed,
     * so a value with padding spaces keeps them.
     */
    public void setSEED(String SEED) {
        this.SEED = SEED;
    }

    public String getSKY_PIXWINDOW() {
        return this.SKY_PIXWINDOW;
    }

    /**
     * The last of the four setters whose parameter name equals the field name. From
     * setSKY_RESOLUTION on, the parameters differ from their fields in letter case.
     */
    public void setSKY_PIXWINDOW(String SKY_PIXWINDOW) {
        this.SKY_PIXWINDOW = SKY_PIXWINDOW;
    }

    public String getSKY_RESOLUTION() {
        return this.SKY_RESOLUTION;
    }

    /**
     * sKY_RESOLUTION and SKY_RESOLUTION differ only in the case of the first letter. Java names
     * are case-sensitive, so these are two separate variables and the parameter does not hide the
     * field. The this. qualifier is therefore not needed here but does no harm.
     */
    public void setSKY_RESOLUTION(String sKY_RESOLUTION) {
        this.SKY_RESOLUTION = sKY_RESOLUTION;
    }

    public String getSKY_LMAX() {
        return this.SKY_LMAX;
    }

    public void setSKY_LMAX(String sKY_LMAX) {
        this.SKY_LMAX = sKY_LMAX;
    }

    public String getHEALPIX_NSIDE() {
        return this.HEALPIX_NSIDE;
    }

    public void setHEALPIX_NSIDE(String hEALPIX_NSIDE) {
        this.HEALPIX_NSIDE = hEALPIX_NSIDE;
    }

    public String getOMEGA_M() {
        return this.OMEGA_M;
    }

    public void setOMEGA_M(String oMEGA_M) {
        this.OMEGA_M = oMEGA_M;
    }

    public String getOMEGA_B() {
        return this.OMEGA_B;
    }

    public void setOMEGA_B(String oMEGA_B) {
        this.OMEGA_B = oMEGA_B;
    }

    public String getOMEGA_K() {
        return this.OMEGA_K;
    }

    public void setOMEGA_K(String oMEGA_K) {
        this.OMEGA_K = oMEGA_K;
    }

    /**
     * From here on the getters read the field without this. No local variable or parameter named
     * N_S exists in the method, so the bare name resolves to the same field, and the result
     * matches the qualified form used above.
     */
    public String getN_S() {
        return N_S;
    }

    /**
     * Overwrites any earlier value outright. No history is kept, so a second call with null erases
     * the first value.
     */
    public void setN_S(String n_S) {
        this.N_S = n_S;
    }

    public String getTAU_REION() {
        return TAU_REION;
    }

    public void setTAU_REION(String tAU_REION) {
        this.TAU_REION = tAU_REION;
    }

    public String getSIGMA_8() {
        return SIGMA_8;
    }

    public void setSIGMA_8(String sIGMA_8) {
        this.SIGMA_8 = sIGMA_8;
    }

    public String getT_CMB() {
        return T_CMB;
    }

    public void setT_CMB(String t_CMB) {
        this.T_CMB = t_CMB;
    }

    public String getW_DARK_ENERGY() {
        return W_DARK_ENERGY;
    }

    public void setW_DARK_ENERGY(String w_DARK_ENERGY) {
        this.W_DARK_ENERGY = w_DARK_ENERGY;
    }

    public String getHE_FRACTION() {
        return HE_FRACTION;
    }

    public void setHE_FRACTION(String hE_FRACTION) {
        this.HE_FRACTION = hE_FRACTION;
    }

    /**
     * Stored separately from N_S and N_T_RUNNING. Setting this one leaves those fields as they
     * were.
     */
    public String getN_S_RUNNING() {
        return N_S_RUNNING;
    }

    public void setN_S_RUNNING(String n_S_RUNNING) {
        this.N_S_RUNNING = n_S_RUNNING;
    }

    public String getN_T() {
        return N_T;
    }

    public void setN_T(String n_T) {
        this.N_T = n_T;
    }

    public String getN_MASSIVE_NU() {
        return N_MASSIVE_NU;
    }

    public void setN_MASSIVE_NU(String n_MASSIVE_NU) {
        this.N_MASSIVE_NU = n_MASSIVE_NU;
    }

    public String getN_MASSLESS_NU() {
        return N_MASSLESS_NU;
    }

    public void setN_MASSLESS_NU(String n_MASSLESS_NU) {
        this.N_MASSLESS_NU = n_MASSLESS_NU;
    }

    public String getSCALAR_AMPLITUDE() {
        return SCALAR_AMPLITUDE;
    }

    public void setSCALAR_AMPLITUDE(String sCALAR_AMPLITUDE) {
        this.SCALAR_AMPLITUDE = sCALAR_AMPLITUDE;
    }

    public String getHUBBLE_H100() {
        return HUBBLE_H100;
    }

    public void setHUBBLE_H100(String hUBBLE_H100) {
        this.HUBBLE_H100 = hUBBLE_H100;
    }

    /**
     * No default is given here. If N_T_RUNNING is never set, the getter returns null, and any
     * fallback has to come from the caller.
     */
    public String getN_T_RUNNING() {
        return N_T_RUNNING;
    }

    public void setN_T_RUNNING(String n_T_RUNNING) {
        this.N_T_RUNNING = n_T_RUNNING;
    }

    public String getTENSOR_R() {
        return TENSOR_R;
    }

    public void setTENSOR_R(String tENSOR_R) {
        this.TENSOR_R = tENSOR_R;
    }

    public String getN_NONCOLD_DM() {
        return N_NONCOLD_DM;
    }

    public void setN_NONCOLD_DM(String n_NONCOLD_DM) {
        this.N_NONCOLD_DM = n_NONCOLD_DM;
    }

    public String getM_NCDM() {
        return M_NCDM;
    }

    public void setM_NCDM(String m_NCDM) {
        this.M_NCDM = m_NCDM;
    }

    public String getT_NCDM() {
        return T_NCDM;
    }

    public void setT_NCDM(String t_NCDM) {
        this.T_NCDM = t_NCDM;
    }

    public String getK_PIVOT_SCALAR() {
        return K_PIVOT_SCALAR;
    }

    public void setK_PIVOT_SCALAR(String k_PIVOT_SCALAR) {
        this.K_PIVOT_SCALAR = k_PIVOT_SCALAR;
    }

    public String getCMB_CL_SOURCE() {
        return CMB_CL_SOURCE;
    }

    public void setCMB_CL_SOURCE(String cMB_CL_SOURCE) {
        this.CMB_CL_SOURCE = cMB_CL_SOURCE;
    }

    /**
     * RUN_CAMB and RUN_CLASS are two independent fields. Both can be set at once, and no rule here
     * makes one exclude the other.
     */
    public String getRUN_CAMB() {
        return RUN_CAMB;
    }

    public void setRUN_CAMB(String rUN_CAMB) {
        this.RUN_CAMB = rUN_CAMB;
    }

    public String getRUN_CLASS() {
        return RUN_CLASS;
    }

    public void setRUN_CLASS(String rUN_CLASS) {
        this.RUN_CLASS = rUN_CLASS;
    }

    public String getDO_MATTERSHELLS() {
        return DO_MATTERSHELLS;
    }

    public void setDO_MATTERSHELLS(String dO_MATTERSHELLS) {
        this.DO_MATTERSHELLS = dO_MATTERSHELLS;
    }

    public String getMATTER_LMAX() {
        return MATTER_LMAX;
    }

    public void setMATTER_LMAX(String mATTER_LMAX) {
        this.MATTER_LMAX = mATTER_LMAX;
    }

    /**
     * LOW_, MEDIUM_ and HIGH_REDSHIFT_NBINS are three separate strings. No total or consistency
     * between them is computed or enforced here.
     */
    public String getLOW_REDSHIFT_NBINS() {
        return LOW_REDSHIFT_NBINS;
    }

    public void setLOW_REDSHIFT_NBINS(String lOW_REDSHIFT_NBINS) {
        this.LOW_REDSHIFT_NBINS = lOW_REDSHIFT_NBINS;
    }

    public String getMEDIUM_REDSHIFT_NBINS() {
        return MEDIUM_REDSHIFT_NBINS;
    }

    public void setMEDIUM_REDSHIFT_NBINS(String mEDIUM_REDSHIFT_NBINS) {
        this.MEDIUM_REDSHIFT_NBINS = mEDIUM_REDSHIFT_NBINS;
    }

    public String getHIGH_REDSHIFT_NBINS() {
        return HIGH_REDSHIFT_NBINS;
    }

    public void setHIGH_REDSHIFT_NBINS(String hIGH_REDSHIFT_NBINS) {
        this.HIGH_REDSHIFT_NBINS = hIGH_REDSHIFT_NBINS;
    }

    public String getNONDIAGONAL_MATTERSHELLS() {
        return NONDIAGONAL_MATTERSHELLS;
    }

    public void setNONDIAGONAL_MATTERSHELLS(String nONDIAGONAL_MATTERSHELLS) {
        this.NONDIAGONAL_MATTERSHELLS = nONDIAGONAL_MATTERSHELLS;
    }

    public String getCLASS_NONLINEAR() {
        return CLASS_NONLINEAR;
    }

    public void setCLASS_NONLINEAR(String cLASS_NONLINEAR) {
        this.CLASS_NONLINEAR = cLASS_NONLINEAR;
    }

    public String getMONOPOLE_MODEL() {
        return MONOPOLE_MODEL;
    }

    public void setMONOPOLE_MODEL(String mONOPOLE_MODEL) {
        this.MONOPOLE_MODEL = mONOPOLE_MODEL;
    }

    public String getPRIMORDIAL_Y() {
        return PRIMORDIAL_Y;
    }

    public void setPRIMORDIAL_Y(String pRIMORDIAL_Y) {
        this.PRIMORDIAL_Y = pRIMORDIAL_Y;
    }

    public String getPRIMORDIAL_MU() {
        return PRIMORDIAL_MU;
    }

    public void setPRIMORDIAL_MU(String pRIMORDIAL_MU) {
        this.PRIMORDIAL_MU = pRIMORDIAL_MU;
    }

    /**
     * Like every field, DIPOLE_MODEL is stored without regard to the other dipole fields. Setting
     * it neither fills nor clears DIPOLE_GLON, DIPOLE_GLAT, DIPOLE_AMPL or their _ERROR fields.
     */
    public String getDIPOLE_MODEL() {
        return DIPOLE_MODEL;
    }

    public void setDIPOLE_MODEL(String dIPOLE_MODEL) {
        this.DIPOLE_MODEL = dIPOLE_MODEL;
    }

    public String getDIPOLE_GLON() {
        return DIPOLE_GLON;
    }

    public void setDIPOLE_GLON(String dIPOLE_GLON) {
        this.DIPOLE_GLON = dIPOLE_GLON;
    }

    public String getDIPOLE_GLAT() {
        return DIPOLE_GLAT;
    }

    public void setDIPOLE_GLAT(String dIPOLE_GLAT) {
        this.DIPOLE_GLAT = dIPOLE_GLAT;
    }

    public String getDIPOLE_AMPL() {
        return DIPOLE_AMPL;
    }

    public void setDIPOLE_AMPL(String dIPOLE_AMPL) {
        this.DIPOLE_AMPL = dIPOLE_AMPL;
    }

    /**
     * Returns the _ERROR string alone. It is not combined with DIPOLE_GLON or derived from it.
     */
    public String getDIPOLE_GLON_ERROR() {
        return DIPOLE_GLON_ERROR;
    }

    public void setDIPOLE_GLON_ERROR(String dIPOLE_GLON_ERROR) {
        this.DIPOLE_GLON_ERROR = dIPOLE_GLON_ERROR;
    }

    public String getDIPOLE_GLAT_ERROR() {
        return DIPOLE_GLAT_ERROR;
    }

    public void setDIPOLE_GLAT_ERROR(String dIPOLE_GLAT_ERROR) {
        this.DIPOLE_GLAT_ERROR = dIPOLE_GLAT_ERROR;
    }

    public String getDIPOLE_AMPL_ERROR() {
        return DIPOLE_AMPL_ERROR;
    }

    public void setDIPOLE_AMPL_ERROR(String dIPOLE_AMPL_ERROR) {
        this.DIPOLE_AMPL_ERROR = dIPOLE_AMPL_ERROR;
    }

    public String getSAVE_DIPOLE_MAP() {
        return SAVE_DIPOLE_MAP;
    }

    public void setSAVE_DIPOLE_MAP(String sAVE_DIPOLE_MAP) {
        this.SAVE_DIPOLE_MAP = sAVE_DIPOLE_MAP;
    }

    public String getCMB_MODEL() {
        return CMB_MODEL;
    }

    public void setCMB_MODEL(String cMB_MODEL) {
        this.CMB_MODEL = cMB_MODEL;
    }

    public String getSZ_MODEL() {
        return SZ_MODEL;
    }

    public void setSZ_MODEL(String sZ_MODEL) {
        this.SZ_MODEL = sZ_MODEL;
    }

    public String getGAL_MODEL() {
        return GAL_MODEL;
    }

    public void setGAL_MODEL(String gAL_MODEL) {
        this.GAL_MODEL = gAL_MODEL;
    }

    public String getPS_MODEL() {
        return PS_MODEL;
    }

    public void setPS_MODEL(String pS_MODEL) {
        this.PS_MODEL = pS_MODEL;
    }

    public String getFIRB_MODEL() {
        return FIRB_MODEL;
    }

    public void setFIRB_MODEL(String fIRB_MODEL) {
        this.FIRB_MODEL = fIRB_MODEL;
    }

    public String getCMB_LENSING() {
        return CMB_LENSING;
    }

    public void setCMB_LENSING(String cMB_LENSING) {
        this.CMB_LENSING = cMB_LENSING;
    }

    public String getCMB_REFERENCE_MAP() {
        return CMB_REFERENCE_MAP;
    }

    public void setCMB_REFERENCE_MAP(String cMB_REFERENCE_MAP) {
        this.CMB_REFERENCE_MAP = cMB_REFERENCE_MAP;
    }

    public String getCMB_CONSTRAINED() {
        return CMB_CONSTRAINED;
    }

    public void setCMB_CONSTRAINED(String cMB_CONSTRAINED) {
        this.CMB_CONSTRAINED = cMB_CONSTRAINED;
    }

    public String getNG_SIMUSET() {
        return NG_SIMUSET;
    }

    public void setNG_SIMUSET(String nG_SIMUSET) {
        this.NG_SIMUSET = nG_SIMUSET;
    }

    public String getHI_ELL_EXTEND_GAUSSIAN() {
        return HI_ELL_EXTEND_GAUSSIAN;
    }

    public void setHI_ELL_EXTEND_GAUSSIAN(String hI_ELL_EXTEND_GAUSSIAN) {
        this.HI_ELL_EXTEND_GAUSSIAN = hI_ELL_EXTEND_GAUSSIAN;
    }

    public String getREADJUST_NG_SPECTRUM() {
        return READJUST_NG_SPECTRUM;
    }

    public void setREADJUST_NG_SPECTRUM(String rEADJUST_NG_SPECTRUM) {
        this.READJUST_NG_SPECTRUM = rEADJUST_NG_SPECTRUM;
    }

    public String getDRAW_F_NL() {
        return DRAW_F_NL;
    }

    public void setDRAW_F_NL(String dRAW_F_NL) {
        this.DRAW_F_NL = dRAW_F_NL;
    }

    /**
     * No parsing happens in this getter. A malformed value passes through unchanged, and the error
     * only appears when a caller parses it; for example, Double.parseDouble on a non-numeric
     * string throws NumberFormatException at that call, not here.
     */
    public String getF_NL_MIN() {
        return F_NL_MIN;
    }

    public void setF_NL_MIN(String f_NL_MIN) {
        this.F_NL_MIN = f_NL_MIN;
    }

    public String getF_NL_MAX() {
        return F_NL_MAX;
    }

    public void setF_NL_MAX(String f_NL_MAX) {
        this.F_NL_MAX = f_NL_MAX;
    }

    public String getF_NL() {
        return F_NL;
    }

    public void setF_NL(String f_NL) {
        this.F_NL = f_NL;
    }

    /**
     * Returns only the stored text. Whether a map number is drawn or fixed is never decided in
     * this class, and NG_MAP_NUMBER is returned unchanged whatever this field holds.
     */
    public String getDRAW_NG_MAP_NUMBER() {
        return DRAW_NG_MAP_NUMBER;
    }

    public void setDRAW_NG_MAP_NUMBER(String dRAW_NG_MAP_NUMBER) {
        this.DRAW_NG_MAP_NUMBER = dRAW_NG_MAP_NUMBER;
    }

    public String getNG_MAP_NUMBER() {
        return NG_MAP_NUMBER;
    }

    public void setNG_MAP_NUMBER(String nG_MAP_NUMBER) {
        this.NG_MAP_NUMBER = nG_MAP_NUMBER;
    }

    public String getNG_MAP_NUMBER_MIN() {
        return NG_MAP_NUMBER_MIN;
    }

    public void setNG_MAP_NUMBER_MIN(String nG_MAP_NUMBER_MIN) {
        this.NG_MAP_NUMBER_MIN = nG_MAP_NUMBER_MIN;
    }

    public String getNG_MAP_NUMBER_MAX() {
        return NG_MAP_NUMBER_MAX;
    }

    public void setNG_MAP_NUMBER_MAX(String nG_MAP_NUMBER_MAX) {
        this.NG_MAP_NUMBER_MAX = nG_MAP_NUMBER_MAX;
    }

    /**
     * SZ_INCLUDE_THERMAL and SZ_INCLUDE_KINETIC are independent. Either, both or neither may be
     * set, and nothing here links them to SZ_MODEL.
     */
    public String getSZ_INCLUDE_THERMAL() {
        return SZ_INCLUDE_THERMAL;
    }

    public void setSZ_INCLUDE_THERMAL(String sZ_INCLUDE_THERMAL) {
        this.SZ_INCLUDE_THERMAL = sZ_INCLUDE_THERMAL;
    }

    public String getSZ_INCLUDE_KINETIC() {
        return SZ_INCLUDE_KINETIC;
    }

    public void setSZ_INCLUDE_KINETIC(String sZ_INCLUDE_KINETIC) {
        this.SZ_INCLUDE_KINETIC = sZ_INCLUDE_KINETIC;
    }

    public String getCLUSTER_PROFILE() {
        return CLUSTER_PROFILE;
    }

    public void setCLUSTER_PROFILE(String cLUSTER_PROFILE) {
        this.CLUSTER_PROFILE = cLUSTER_PROFILE;
    }

    public String getNSTD_PROFILE() {
        return NSTD_PROFILE;
    }

    public void setNSTD_PROFILE(String nSTD_PROFILE) {
        this.NSTD_PROFILE = nSTD_PROFILE;
    }

    public String getNORM_PROFILE() {
        return NORM_PROFILE;
    }

    public void setNORM_PROFILE(String nORM_PROFILE) {
        this.NORM_PROFILE = nORM_PROFILE;
    }

    public String getPROFILE_BOUNDS() {
        return PROFILE_BOUNDS;
    }

    public void setPROFILE_BOUNDS(String pROFILE_BOUNDS) {
        this.PROFILE_BOUNDS = pROFILE_BOUNDS;
    }

    public String getCLUSTER_T_STAR() {
        return CLUSTER_T_STAR;
    }

    public void setCLUSTER_T_STAR(String cLUSTER_T_STAR) {
        this.CLUSTER_T_STAR = cLUSTER_T_STAR;
    }

    public String getSZ_RELATIVISTIC() {
        return SZ_RELATIVISTIC;
    }

    public void setSZ_RELATIVISTIC(String sZ_RELATIVISTIC) {
        this.SZ_RELATIVISTIC = sZ_RELATIVISTIC;
    }

    public String getSZ_INCLUDE_POLARISED() {
        return SZ_INCLUDE_POLARISED;
    }

    public void setSZ_INCLUDE_POLARISED(String sZ_INCLUDE_POLARISED) {
        this.SZ_INCLUDE_POLARISED = sZ_INCLUDE_POLARISED;
    }

    public String getSZ_USE_DENSITY_SHELLS() {
        return SZ_USE_DENSITY_SHELLS;
    }

    public void setSZ_USE_DENSITY_SHELLS(String sZ_USE_DENSITY_SHELLS) {
        this.SZ_USE_DENSITY_SHELLS = sZ_USE_DENSITY_SHELLS;
    }

    /**
     * Stored as text. No scaling or arithmetic is applied to it anywhere in this class.
     */
    public String getCLUSTER_MASS_BIAS_FACTOR() {
        return CLUSTER_MASS_BIAS_FACTOR;
    }

    public void setCLUSTER_MASS_BIAS_FACTOR(String cLUSTER_MASS_BIAS_FACTOR) {
        this.CLUSTER_MASS_BIAS_FACTOR = cLUSTER_MASS_BIAS_FACTOR;
    }

    public String getMASS_FUNCTION() {
        return MASS_FUNCTION;
    }

    public void setMASS_FUNCTION(String mASS_FUNCTION) {
        this.MASS_FUNCTION = mASS_FUNCTION;
    }

    public String getCLUSTER_M_INF() {
        return CLUSTER_M_INF;
    }

    public void setCLUSTER_M_INF(String cLUSTER_M_INF) {
        this.CLUSTER_M_INF = cLUSTER_M_INF;
    }

    public String getCLUSTER_M_SUP() {
        return CLUSTER_M_SUP;
    }

    public void setCLUSTER_M_SUP(String cLUSTER_M_SUP) {
        this.CLUSTER_M_SUP = cLUSTER_M_SUP;
    }

    /**
     * Until setSZ_INPUT_CAT runs this returns "" rather than null, unlike every other getter here.
     */
    public String getSZ_INPUT_CAT() {
        return SZ_INPUT_CAT;
    }

    /**
     * Storing null replaces the "" default, and afterwards the getter returns null. The only way
     * back to the starting value is to set "" again.
     */
    public void setSZ_INPUT_CAT(String sZ_INPUT_CAT) {
        this.SZ_INPUT_CAT = sZ_INPUT_CAT;
    }

    public String getSZ_CONSTRAINED() {
        return SZ_CONSTRAINED;
    }

    public void setSZ_CONSTRAINED(String sZ_CONSTRAINED) {
        this.SZ_CONSTRAINED = sZ_CONSTRAINED;
    }

    public String getSZ_IR_CONTAMINATION() {
        return SZ_IR_CONTAMINATION;
    }

    public void setSZ_IR_CONTAMINATION(String sZ_IR_CONTAMINATION) {
        this.SZ_IR_CONTAMINATION = sZ_IR_CONTAMINATION;
    }

    public String getGAL_POLAR_MODEL() {
        return GAL_POLAR_MODEL;
    }

    public void setGAL_POLAR_MODEL(String gAL_POLAR_MODEL) {
        this.GAL_POLAR_MODEL = gAL_POLAR_MODEL;
    }

    public String getGAL_BFIELD_PITCH_ANGLE() {
        return GAL_BFIELD_PITCH_ANGLE;
    }

    public void setGAL_BFIELD_PITCH_ANGLE(String gAL_BFIELD_PITCH_ANGLE) {
        this.GAL_BFIELD_PITCH_ANGLE = gAL_BFIELD_PITCH_ANGLE;
    }

    public String getGAL_BFIELD_TURB_AMPL() {
        return GAL_BFIELD_TURB_AMPL;
    }

    public void setGAL_BFIELD_TURB_AMPL(String gAL_BFIELD_TURB_AMPL) {
        this.GAL_BFIELD_TURB_AMPL = gAL_BFIELD_TURB_AMPL;
    }

    public String getDUST_INTRINSIC_POL() {
        return DUST_INTRINSIC_POL;
    }

    public void setDUST_INTRINSIC_POL(String dUST_INTRINSIC_POL) {
        this.DUST_INTRINSIC_POL = dUST_INTRINSIC_POL;
    }

    public String getGAL_VERSION() {
        return GAL_VERSION;
    }

    public void setGAL_VERSION(String gAL_VERSION) {
        this.GAL_VERSION = gAL_VERSION;
    }

    /**
     * The INCLUDE_ fields do not gate their related settings. For example, SYNCHROTRON_TEMPLATE
     * and SYNCHROTRON_SCALING stay stored and readable whatever this field holds, because no
     * setter clears other fields.
     */
    public String getINCLUDE_SYNCHROTRON() {
        return INCLUDE_SYNCHROTRON;
    }

    public void setINCLUDE_SYNCHROTRON(String iNCLUDE_SYNCHROTRON) {
        this.INCLUDE_SYNCHROTRON = iNCLUDE_SYNCHROTRON;
    }

    public String getSYNCHROTRON_TEMPLATE() {
        return SYNCHROTRON_TEMPLATE;
    }

    public void setSYNCHROTRON_TEMPLATE(String sYNCHROTRON_TEMPLATE) {
        this.SYNCHROTRON_TEMPLATE = sYNCHROTRON_TEMPLATE;
    }

    public String getSYNCHROTRON_SCALING() {
        return SYNCHROTRON_SCALING;
    }

    public void setSYNCHROTRON_SCALING(String sYNCHROTRON_SCALING) {
        this.SYNCHROTRON_SCALING = sYNCHROTRON_SCALING;
    }

    public String getSYNCHROTRON_INDEX_MODEL() {
        return SYNCHROTRON_INDEX_MODEL;
    }

    public void setSYNCHROTRON_INDEX_MODEL(String sYNCHROTRON_INDEX_MODEL) {
        this.SYNCHROTRON_INDEX_MODEL = sYNCHROTRON_INDEX_MODEL;
    }

    /**
     * SYNCHROTRON_INDEX_MODEL and SYNCHROTRON_INDEX_VALUE are separate. Setting one never checks
     * or changes the other.
     */
    public String getSYNCHROTRON_INDEX_VALUE() {
        return SYNCHROTRON_INDEX_VALUE;
    }

    public void setSYNCHROTRON_INDEX_VALUE(String sYNCHROTRON_INDEX_VALUE) {
        this.SYNCHROTRON_INDEX_VALUE = sYNCHROTRON_INDEX_VALUE;
    }

    public String getSYNCHROTRON_CURV_AMPL() {
        return SYNCHROTRON_CURV_AMPL;
    }

    public void setSYNCHROTRON_CURV_AMPL(String sYNCHROTRON_CURV_AMPL) {
        this.SYNCHROTRON_CURV_AMPL = sYNCHROTRON_CURV_AMPL;
    }

    public String getINCLUDE_FREEFREE() {
        return INCLUDE_FREEFREE;
    }

    public void setINCLUDE_FREEFREE(String iNCLUDE_FREEFREE) {
        this.INCLUDE_FREEFREE = iNCLUDE_FREEFREE;
    }

    public String getFREEFREE_TEMPLATE() {
        return FREEFREE_TEMPLATE;
    }

    public void setFREEFREE_TEMPLATE(String fREEFREE_TEMPLATE) {
        this.FREEFREE_TEMPLATE = fREEFREE_TEMPLATE;
    }

    public String getFREEFREE_E_TEMP() {
        return FREEFREE_E_TEMP;
    }

    public void setFREEFREE_E_TEMP(String fREEFREE_E_TEMP) {
        this.FREEFREE_E_TEMP = fREEFREE_E_TEMP;
    }

    /**
     * Like the other INCLUDE_ fields, this only holds the stored string. SPINDUST_EMISSION_LAW and
     * the SPD_ fields keep their values whatever it holds.
     */
    public String getINCLUDE_SPINDUST() {
        return INCLUDE_SPINDUST;
    }

    public void setINCLUDE_SPINDUST(String iNCLUDE_SPINDUST) {
        this.INCLUDE_SPINDUST = iNCLUDE_SPINDUST;
    }

    public String getSPINDUST_EMISSION_LAW() {
        return SPINDUST_EMISSION_LAW;
    }

    public void setSPINDUST_EMISSION_LAW(String sPINDUST_EMISSION_LAW) {
        this.SPINDUST_EMISSION_LAW = sPINDUST_EMISSION_LAW;
    }

    public String getSPD_CNM() {
        return SPD_CNM;
    }

    public void setSPD_CNM(String sPD_CNM) {
        this.SPD_CNM = sPD_CNM;
    }

    public String getSPD_WNM() {
        return SPD_WNM;
    }

    public void setSPD_WNM(String sPD_WNM) {
        this.SPD_WNM = sPD_WNM;
    }

    public String getSPD_WIM() {
        return SPD_WIM;
    }

    public void setSPD_WIM(String sPD_WIM) {
        this.SPD_WIM = sPD_WIM;
    }

    public String getSPD_MOL() {
        return SPD_MOL;
    }

    public void setSPD_MOL(String sPD_MOL) {
        this.SPD_MOL = sPD_MOL;
    }

    public String getSPD_DRK() {
        return SPD_DRK;
    }

    public void setSPD_DRK(String sPD_DRK) {
        this.SPD_DRK = sPD_DRK;
    }

    public String getSPD_RN() {
        return SPD_RN;
    }

    public void setSPD_RN(String sPD_RN) {
        this.SPD_RN = sPD_RN;
    }

    /**
     * SPD_EXTRA_LABEL and SPD_EXTRA are stored separately, so either can be set while the other is
     * still null.
     */
    public String getSPD_EXTRA_LABEL() {
        return SPD_EXTRA_LABEL;
    }

    public void setSPD_EXTRA_LABEL(String sPD_EXTRA_LABEL) {
        this.SPD_EXTRA_LABEL = sPD_EXTRA_LABEL;
    }

    public String getSPD_EXTRA() {
        return SPD_EXTRA;
    }

    public void setSPD_EXTRA(String sPD_EXTRA) {
        this.SPD_EXTRA = sPD_EXTRA;
    }

    public String getSPINDUST_POLAR_FRACTION() {
        return SPINDUST_POLAR_FRACTION;
    }

    public void setSPINDUST_POLAR_FRACTION(String sPINDUST_POLAR_FRACTION) {
        this.SPINDUST_POLAR_FRACTION = sPINDUST_POLAR_FRACTION;
    }

    /**
     * Holds only a string. THERMALDUST_MODEL and the other THERMALDUST_ fields are kept whether or
     * not this one is set.
     */
    public String getINCLUDE_THERMALDUST() {
        return INCLUDE_THERMALDUST;
    }

    public void setINCLUDE_THERMALDUST(String iNCLUDE_THERMALDUST) {
        this.INCLUDE_THERMALDUST = iNCLUDE_THERMALDUST;
    }

    public String getTHERMALDUST_MODEL() {
        return THERMALDUST_MODEL;
    }

    public void setTHERMALDUST_MODEL(String tHERMALDUST_MODEL) {
        this.THERMALDUST_MODEL = tHERMALDUST_MODEL;
    }

    public String getTHERMALDUST_AMPLITUDE() {
        return THERMALDUST_AMPLITUDE;
    }

    public void setTHERMALDUST_AMPLITUDE(String tHERMALDUST_AMPLITUDE) {
        this.THERMALDUST_AMPLITUDE = tHERMALDUST_AMPLITUDE;
    }

    public String getTHERMALDUST_SCALING() {
        return THERMALDUST_SCALING;
    }

    public void setTHERMALDUST_SCALING(String tHERMALDUST_SCALING) {
        this.THERMALDUST_SCALING = tHERMALDUST_SCALING;
    }

    public String getTHERMALDUST_TEMPERATURE() {
        return THERMALDUST_TEMPERATURE;
    }

    public void setTHERMALDUST_TEMPERATURE(String tHERMALDUST_TEMPERATURE) {
        this.THERMALDUST_TEMPERATURE = tHERMALDUST_TEMPERATURE;
    }

    public String getTHERMALDUST_SPECTRAL_INDEX() {
        return THERMALDUST_SPECTRAL_INDEX;
    }

    public void setTHERMALDUST_SPECTRAL_INDEX(String tHERMALDUST_SPECTRAL_INDEX) {
        this.THERMALDUST_SPECTRAL_INDEX = tHERMALDUST_SPECTRAL_INDEX;
    }

    public String getINCLUDE_CO() {
        return INCLUDE_CO;
    }

    public void setINCLUDE_CO(String iNCLUDE_CO) {
        this.INCLUDE_CO = iNCLUDE_CO;
    }

    public String getCO_TEMPLATE() {
        return CO_TEMPLATE;
    }

    public void setCO_TEMPLATE(String cO_TEMPLATE) {
        this.CO_TEMPLATE = cO_TEMPLATE;
    }

    /**
     * CO_21_10_RATIO and CO_32_21_RATIO are independent strings. No product or other combination
     * of the two is formed here.
     */
    public String getCO_21_10_RATIO() {
        return CO_21_10_RATIO;
    }

    public void setCO_21_10_RATIO(String cO_21_10_RATIO) {
        this.CO_21_10_RATIO = cO_21_10_RATIO;
    }

    public String getCO_32_21_RATIO() {
        return CO_32_21_RATIO;
    }

    public void setCO_32_21_RATIO(String cO_32_21_RATIO) {
        this.CO_32_21_RATIO = cO_32_21_RATIO;
    }

    /**
     * STRONG_PS_LIMIT_FREQ_GHZ and STRONG_PS_LIMIT_FLUX_JY are held apart. Each has to be read and
     * parsed on its own by the caller.
     */
    public String getSTRONG_PS_LIMIT_FREQ_GHZ() {
        return STRONG_PS_LIMIT_FREQ_GHZ;
    }

    public void setSTRONG_PS_LIMIT_FREQ_GHZ(String sTRONG_PS_LIMIT_FREQ_GHZ) {
        this.STRONG_PS_LIMIT_FREQ_GHZ = sTRONG_PS_LIMIT_FREQ_GHZ;
    }

    public String getSTRONG_PS_LIMIT_FLUX_JY() {
        return STRONG_PS_LIMIT_FLUX_JY;
    }

    public void setSTRONG_PS_LIMIT_FLUX_JY(String sTRONG_PS_LIMIT_FLUX_JY) {
        this.STRONG_PS_LIMIT_FLUX_JY = sTRONG_PS_LIMIT_FLUX_JY;
    }

    public String getINCLUDE_RADIO_SOURCES() {
        return INCLUDE_RADIO_SOURCES;
    }

    public void setINCLUDE_RADIO_SOURCES(String iNCLUDE_RADIO_SOURCES) {
        this.INCLUDE_RADIO_SOURCES = iNCLUDE_RADIO_SOURCES;
    }

    public String getINCLUDE_IR_SOURCES() {
        return INCLUDE_IR_SOURCES;
    }

    public void setINCLUDE_IR_SOURCES(String iNCLUDE_IR_SOURCES) {
        this.INCLUDE_IR_SOURCES = iNCLUDE_IR_SOURCES;
    }

    /**
     * These accessors sit after those of INCLUDE_IR_SOURCES, although the field is declared
     * earlier. That ordering does not change the result.
     */
    public String getMEAN_IR_POLAR_DEGREE() {
        return MEAN_IR_POLAR_DEGREE;
    }

    public void setMEAN_IR_POLAR_DEGREE(String mEAN_IR_POLAR_DEGREE) {
        this.MEAN_IR_POLAR_DEGREE = mEAN_IR_POLAR_DEGREE;
    }

    public String getUSE_REAL_SOURCES() {
        return USE_REAL_SOURCES;
    }

    public void setUSE_REAL_SOURCES(String uSE_REAL_SOURCES) {
        this.USE_REAL_SOURCES = uSE_REAL_SOURCES;
    }

    public String getFIRB_POLARISED() {
        return FIRB_POLARISED;
    }

    public void setFIRB_POLARISED(String fIRB_POLARISED) {
        this.FIRB_POLARISED = fIRB_POLARISED;
    }

    /**
     * MEAN_SPHEROID_, MEAN_SPIRAL_ and MEAN_STARBURST_POLAR_DEGREE are three unrelated fields. No
     * sum or average of them is kept here.
     */
    public String getMEAN_SPHEROID_POLAR_DEGREE() {
        return MEAN_SPHEROID_POLAR_DEGREE;
    }

    public void setMEAN_SPHEROID_POLAR_DEGREE(String mEAN_SPHEROID_POLAR_DEGREE) {
        this.MEAN_SPHEROID_POLAR_DEGREE = mEAN_SPHEROID_POLAR_DEGREE;
    }

    public String getMEAN_SPIRAL_POLAR_DEGREE() {
        return MEAN_SPIRAL_POLAR_DEGREE;
    }

    public void setMEAN_SPIRAL_POLAR_DEGREE(String mEAN_SPIRAL_POLAR_DEGREE) {
        this.MEAN_SPIRAL_POLAR_DEGREE = mEAN_SPIRAL_POLAR_DEGREE;
    }

    public String getMEAN_STARBURST_POLAR_DEGREE() {
        return MEAN_STARBURST_POLAR_DEGREE;
    }

    public void setMEAN_STARBURST_POLAR_DEGREE(String mEAN_STARBURST_POLAR_DEGREE) {
        this.MEAN_STARBURST_POLAR_DEGREE = mEAN_STARBURST_POLAR_DEGREE;
    }

    /**
     * STRONG_SOURCES_TO_CAT and STRONG_SOURCES_TO_MAP are independent. Both may be set at once,
     * and nothing here forces a choice between them.
     */
    public String getSTRONG_SOURCES_TO_CAT() {
        return STRONG_SOURCES_TO_CAT;
    }

    public void setSTRONG_SOURCES_TO_CAT(String sTRONG_SOURCES_TO_CAT) {
        this.STRONG_SOURCES_TO_CAT = sTRONG_SOURCES_TO_CAT;
    }

    public String getSTRONG_SOURCES_TO_MAP() {
        return STRONG_SOURCES_TO_MAP;
    }

    /**
     * The last accessor pair. Like every setter above, it replaces only its own field, performs no
     * validation, and returns nothing that would report a bad value.
     */
    public void setSTRONG_SOURCES_TO_MAP(String sTRONG_SOURCES_TO_MAP) {
        this.STRONG_SOURCES_TO_MAP = sTRONG_SOURCES_TO_MAP;
    }
}
