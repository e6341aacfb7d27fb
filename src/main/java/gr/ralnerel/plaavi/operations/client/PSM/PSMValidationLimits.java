package gr.ralnerel.plaavi.operations.client.PSM;

/**
 * Centralizes validation limits and default values for PSM API parameters.
 */
public class PSMValidationLimits {

    // ============================================================================
    // general options
    // ============================================================================

    public static final int SEED_DEFAULT_VALUE = 1;                 // Default seed for Monte Carlo
    /**
     * The range is symmetric about zero, ±1,000,000, so negative seeds fall inside it as well as
     * the default 1.
     */
    public static final int SEED_MIN = -1000000;                    // The minimum Seed for Monte Carlo
    public static final int SEED_MAX = 1000000;                     // The maximum Seed for Monte Carlo

    // ============================================================================
    // cmb-specific options
    // ============================================================================

    // --- simulation options ----------------------------------
    public static final int SKY_RESOLUTION_DEFAULT_VALUE = 15;      // HEALPix resolution parameter nside
    public static final int SKY_RESOLUTION_MIN = -1000000;          // The minimum HEALPix resolution parameter nside
    public static final int SKY_RESOLUTION_MAX = 1000000;           // The maximum HEALPix resolution parameter nside
    /**
     * 3 * 1024 = 3072, inside the [90, 70000] range.
     */
    public static final int SKY_LMAX_DEFAULT_VALUE = 3 * 1024;      // maximum multipole ell, optional if nside is set
    public static final int SKY_LMAX_MIN = 90;                      // The minimum maximum multipole ell
    public static final int SKY_LMAX_MAX = 70000;                   // The maximum maximum multipole ell, optional if nside is set

    // --- model options ---------------------------------------
    public static final double HE_FRACTION_MIN = 0.1;
    public static final double HE_FRACTION_MAX = 0.5;

    // ============================================================================
    // CAMB (Cosmic Microwave Background) Parameters
    // ============================================================================

    /**
     * CMB mean temperature.
     * @range [2.7, 2.75]
     */
    public static final double T_CMB_MIN = 2.7;
    /**
     * The window is only 0.05 wide.
     */
    public static final double T_CMB_MAX = 2.75;

    /**
     * Scalar spectral index.
     * @range [0.9, 1.1]
     */
    public static final double N_S_MIN = 0.9;
    public static final double N_S_MAX = 1.1;

    /**
     * CMB optical depth.
     * @range [0.01, 0.8]
     */
    public static final double TAU_REION_MIN = 0.01;
    public static final double TAU_REION_MAX = 0.8;

    /**
     * Amplitude of the scalar spectrum.
     * @range [1e-9, 6e-9]
     */
    public static final double SCALAR_AMPLITUDE_MIN = 1e-9;
    /**
     * The bounds sit on the 1e-9 scale, so the raw amplitude is expected. A value written in units
     * of 1e-9, such as 2.1, falls outside.
     */
    public static final double SCALAR_AMPLITUDE_MAX = 6e-9;

    /**
     * Matter density today: omega_m
     * @range [0.1, 0.5]
     */
    public static final double OMEGA_M_MIN = 0.1;
    public static final double OMEGA_M_MAX = 0.5;

    /**
     * Baryon density today: omega_b
     * @range [0.005, 0.2]
     */
    public static final double OMEGA_B_MIN = 0.005;
    public static final double OMEGA_B_MAX = 0.2;

    /**
     * Hubble parameter h (dimensionless)
     * @range [0.20, 1.00]
     */
    public static final double HUBBLE_H100_MIN = 0.20;
    /**
     * h is H0 divided by 100 km/s/Mpc, so 0.20 to 1.00 covers H0 from 20 to 100 km/s/Mpc.
     */
    public static final double HUBBLE_H100_MAX = 1.00;

    /**
     * Amplitude of matter power spectrum at scale 8 Mpc/h
     * @range [0.6, 1.0]
     */
    public static final double SIGMA_8_MIN = 0.6;
    public static final double SIGMA_8_MAX = 1.0;

    /**
     * Curvature as fraction of critical density
     * @range [-0.3, 0.3]
     */
    public static final double OMEGA_K_MIN = -0.3;
    public static final double OMEGA_K_MAX = 0.3;

    /**
     * Scalar running spectral index
     * @range [-0.1, 0.1]
     */
    public static final double N_S_RUNNING_MIN = -0.1;
    public static final double N_S_RUNNING_MAX = 0.1;

    /**
     * Tensor running spectral index
     * @range [-0.1, 0.1]
     */
    public static final double N_T_RUNNING_MIN = -0.1;
    public static final double N_T_RUNNING_MAX = 0.1;

    /**
     * Tensor to scalar ratio at pivot scale
     * @range [0, 1]
     */
    public static final double TENSOR_R_MIN = 0.0;
    /**
     * A ratio of 0, meaning no tensor contribution, lies inside the range.
     */
    public static final double TENSOR_R_MAX = 1.0;

    /**
     * Effective number of massless neutrinos
     * @range [2.0, 5.0]
     */
    public static final double N_MASSLESS_NU_MIN = 2.0;
    public static final double N_MASSLESS_NU_MAX = 5.0;

    /**
     * Number of non-cold dark matter species
     * @range [0, 3]
     */
    public static final double N_NONCOLD_DM_MIN = 0.0;
    /**
     * Although this is a count of species, the bounds are doubles, so a fractional value such as
     * 1.5 lies within them.
     */
    public static final double N_NONCOLD_DM_MAX = 3.0;

    /**
     * Mass of non-cold dark matter in eV.
     * @range [0, 2]
     */
    public static final double M_NCDM_MIN = 0.0;
    public static final double M_NCDM_MAX = 2.0;

    /**
     * Non-cold dark matter temperature parameter.
     * @range [-2.5, 1]
     */
    public static final double T_NCDM_MIN = -2.5;
    /**
     * The range admits negative values down to -2.5.
     */
    public static final double T_NCDM_MAX = 1.0;

    /**
     * Dark energy equation of state
     * @range [-1.5, 0]
     */
    public static final double W_DARK_ENERGY_MIN = -1.5;
    /**
     * The upper bound stops at 0, so only non-positive equations of state fit; -1 lies inside.
     */
    public static final double W_DARK_ENERGY_MAX = 0.0;

    /**
     * Pivot scale for scalar perturbations
     * @range [0, 1]
     */
    public static final double K_PIVOT_SCALAR_MIN = 0.0;
    public static final double K_PIVOT_SCALAR_MAX = 1.0;

    /**
     * Tensor spectral index
     * @range [-1, 0.1]
     */
    public static final double N_T_MIN = -1.0;
    public static final double N_T_MAX = 0.1;

    /**
     * The default 1536 is half of the sky lmax default 3072.
     */
    public static final int MATTER_LMAX_DEFAULT_VALUE = 1536;       // Maximum multipole for the matter power spectra in MatterCl output file (Maximum recommended value: 6143)
    public static final int MATTER_LMAX_MIN = 95;                   // The minimum maximum multipole for the matter power spectra in MatterCl output file. Its value should be within the interval [95,6143]
    public static final int MATTER_LMAX_MAX = 6143;                 // The maximum maximum multipole for the matter power spectra in MatterCl output file. Its value should be within the interval [95,6143]

    /**
     * Across the low, medium and high bins the defaults give 4 + 6 + 10 = 20 bands and the caps 8
     * + 12 + 20 = 40. Each bin keeps at least one band.
     */
    public static final int LOW_REDSHIFT_NBINS_DEFAULT_VALUE = 4;   // Number of redshift bands for the low redshift bin. Number of redshift bands [1..8] (Default: LowRedshiftNBins=4)
    public static final int LOW_REDSHIFT_NBINS_MIN = 1;             // The minimum Number of redshift bands for the low redshift bin
    public static final int LOW_REDSHIFT_NBINS_MAX = 8;             // The maximum Number of redshift bands for the low redshift bin

    public static final int MEDIUM_REDSHIFT_NBINS_DEFAULT_VALUE = 6; // Number of redshift bands for the medium redshift bin. Number of redshift bands [1..12] (Default: MediumRedshiftNBins=6)
    public static final int MEDIUM_REDSHIFT_NBINS_MIN = 1;          // The minimum number of redshift bands for medium redshift
    public static final int MEDIUM_REDSHIFT_NBINS_MAX = 12;         // The maximum number of redshift bands for medium redshift

    public static final int HIGH_REDSHIFT_NBINS_DEFAULT_VALUE = 10; // Number of redshift bands for the high redshift bin
    public static final int HIGH_REDSHIFT_NBINS_MIN = 1;            // The minimum number of redshift bands for high redshift
    public static final int HIGH_REDSHIFT_NBINS_MAX = 20;           // The maximum number of redshift bands for high redshift

    public static final int NONDIAGONAL_MATTERSHELLS_DEFAULT_VALUE = 0; // Off-diagonal terms between the different cosmological parameter sets
    /**
     * Declared int, so only 0, 1 or 2 fit, with 0 as the default.
     */
    public static final int NONDIAGONAL_MATTERSHELLS_MIN = 0;           // The minimum number for off-diagonal terms between the different cosmological parameter sets
    public static final int NONDIAGONAL_MATTERSHELLS_MAX = 2;           // The maximum number for off-diagonal terms between the different cosmological parameter sets

    public static final double PRIMORDIAL_Y_DEFAULT_VALUE = 1.e-7;      // primordial electron to baryon number ratio
    public static final double PRIMORDIAL_Y_MIN = 0;                    // The minimum primordial electron to baryon number ratio
    /**
     * The default 1e-7 is one hundredth of this cap.
     */
    public static final double PRIMORDIAL_Y_MAX = 1.e-5;                // The maximum primordial electron to baryon number ratio

    public static final double PRIMORDIAL_MU_DEFAULT_VALUE = 2.e-8;     // primordial chemical potential mu
    public static final double PRIMORDIAL_MU_MIN = 0;                   // The minimum chemical potential mu
    /**
     * The default 2e-8 is one fiftieth of this cap.
     */
    public static final double PRIMORDIAL_MU_MAX = 1.e-6;               // The maximum chemical potential mu


    // ============================================================================
    // Planck Dipole Vector parameters
    // ============================================================================

    public static final double DIPOLE_GLON_DEFAULT_VALUE_2015 = 264.;       // Planck 2015 Dipole vector l
    /**
     * The 2015 and 2018 default sets share one set of bounds, so choosing either set needs no
     * change to the limits.
     */
    public static final double DIPOLE_GLON_DEFAULT_VALUE_2018 = 264.02;     // Planck 2018 Dipole vector l
    /**
     * Longitude l spans a full circle, 0 to 360 degrees, while latitude b below runs pole to pole,
     * -90 to 90.
     */
    public static final double DIPOLE_GLON_MIN = 0.;                        // The minimum Dipole vector l
    public static final double DIPOLE_GLON_MAX = 360.;                      // The maximum Dipole vector l

    public static final double DIPOLE_GLAT_DEFAULT_VALUE_2015 = 48.24;      // Planck 2015 Dipole vector b
    public static final double DIPOLE_GLAT_DEFAULT_VALUE_2018 = 48.25;      // Planck 2018 Dipole vector b
    public static final double DIPOLE_GLAT_MIN = -90.;                      // The minimum Dipole vector b
    public static final double DIPOLE_GLAT_MAX = 90.;                       // The maximum Dipole vector b

    public static final double DIPOLE_AMPL_DEFAULT_VALUE_2015 = 3.3645;     // Planck 2015 Dipole amplitude
    public static final double DIPOLE_AMPL_DEFAULT_VALUE_2018 = 3.362;      // Planck 2018 Dipole amplitude
    public static final double DIPOLE_AMPL_MIN = 0;                         // The minimum Dipole amplitude
    public static final double DIPOLE_AMPL_MAX = 5.;                        // The maximum Dipole amplitude

    public static final double DIPOLE_GLON_ERROR_DEFAULT_VALUE_2015 = 0.03;     // Planck 2015 Dipole vector error l
    /**
     * Every error default of both sets stays well under the shared cap of 0.5; the largest is
     * 0.03, for l in 2015.
     */
    public static final double DIPOLE_GLON_ERROR_DEFAULT_VALUE_2018 = 0.011;    // Planck 2018 Dipole vector error l
    public static final double DIPOLE_GLON_ERROR_MIN = 0.;                      // The minimum Dipole vector error l
    public static final double DIPOLE_GLON_ERROR_MAX = 0.5;                     // The maximum Dipole vector error l

    public static final double DIPOLE_GLAT_ERROR_DEFAULT_VALUE_2015 = 0.02;     // Planck 2015 Dipole vector error b
    public static final double DIPOLE_GLAT_ERROR_DEFAULT_VALUE_2018 = 0.005;    // Planck 2018 Dipole vector error b
    public static final double DIPOLE_GLAT_ERROR_MIN = 0.;                      // The minimum Dipole vector error b
    public static final double DIPOLE_GLAT_ERROR_MAX = 0.5;                     // The maximum Dipole vector error b

    public static final double DIPOLE_AMPL_ERROR_DEFAULT_VALUE_2015 = 0.002;        // Planck 2015 Dipole amplitude error
    public static final double DIPOLE_AMPL_ERROR_DEFAULT_VALUE_2018 = 0.00099;      // Planck 2018 Dipole amplitude error
    public static final double DIPOLE_AMPL_ERROR_MIN = 0.;                          // The minimum Dipole amplitude error
    public static final double DIPOLE_AMPL_ERROR_MAX = 0.5;                         // The maximum Dipole amplitude error

    // ---- CMB component specific options ---------------------
    // Local primordial non-Gaussianity f_NL parameters for CMB
    public static final double F_NL_MIN_DEFAULT_VALUE = -10.0;   // "Minimum fNL" range : [-100,0] : default : -10
    /**
     * The "Minimum fNL" span [-100, 0] and the "Maximum fNL" span [0, 100] meet only at 0. Any
     * pair inside both therefore keeps the lower end at or below the upper end. The defaults -10
     * and 10 sit well inside, and the two spans together equal the single f_NL bounds [-100, 100].
     */
    public static final double F_NL_MIN_MIN = -100.0;           // The min "Minimum fNL" can be
    public static final double F_NL_MIN_MAX = 0.0;          // The max "Minimum fNL" can be
    public static final double F_NL_MAX_DEFAULT_VALUE = 10.0;    // "Maximum fNL" range : [0,100] : default : 10
    public static final double F_NL_MAX_MIN = 0.0;              // The min "Maximum fNL" can be
    public static final double F_NL_MAX_MAX = 100.0;             // The max "Maximum fNL" can be

    public static final double F_NL_DEFAULT_VALUE = 1.0;        // default f_NL
    public static final double F_NL_MIN = -100.0;               // The min f_NL can be
    public static final double F_NL_MAX = 100.0;                // The max f_NL can be

    // ============================================================================
    // NG Map (Non-Gaussian Map) Parameters
    // ============================================================================

    public static final int NG_MAP_NUMBER_MIN_DEFAULT_VALUE = 1;    // lower end of the ng_map range, default 1
    /**
     * The lower end of the ng_map range stops at 99, one below the cap of 100 shared by the upper
     * end and by a single ng_map number. Unlike the fNL pair, the two end ranges overlap across
     * 1..99, so these bounds alone do not order the ends.
     */
    public static final int NG_MAP_NUMBER_MIN_MIN = 1;
    public static final int NG_MAP_NUMBER_MIN_MAX = 99;

    public static final int NG_MAP_NUMBER_MAX_DEFAULT_VALUE = 100;  // upper end of the ng_map range, default 100
    public static final int NG_MAP_NUMBER_MAX_MIN = 1;
    public static final int NG_MAP_NUMBER_MAX_MAX = 100;

    public static final int NG_MAP_NUMBER_DEFAULT_VALUE = 1;        // ng_map default, 1
    public static final int NG_MAP_NUMBER_MIN = 1;
    public static final int NG_MAP_NUMBER_MAX = 100;


    // ============================================================================
    // Cluster (Sunyaev-Zel'dovich) Parameters
    // ============================================================================

    public static final double CLUSTER_MASS_BIAS_FACTOR_DEFAULT_VALUE = 0.6;    // Cluster mass bias factor
    public static final double CLUSTER_MASS_BIAS_FACTOR_MIN = 0.4;              // The minimum Cluster mass bias factor
    public static final double CLUSTER_MASS_BIAS_FACTOR_MAX = 1.0;              // The maximum Cluster mass bias factor

    /**
     * Lower bound of cluster mass distribution. Mass range: [0.01, 1] * 10^15 M_Sun
     */
    public static final double CLUSTER_M_INF_DEFAULT_VALUE = 0.1;   // Cluster m_min
    /**
     * In units of 10^15 solar masses, the default 0.1 stands for 1e14 and the cap 1.0 for 1e15
     * solar masses. The m_min and m_max ranges overlap on [0.01, 1], so these bounds alone do not
     * keep m_min below m_max.
     */
    public static final double CLUSTER_M_INF_MIN = 0.01;            // The minimum Cluster m_min
    public static final double CLUSTER_M_INF_MAX = 1.0;             // The maximum Cluster m_min

    /**
     * Upper bound of cluster mass distribution. Mass range: [0.01, 100] * 10^15 M_Sun
     */
    public static final double CLUSTER_M_SUP_DEFAULT_VALUE = 10.0;  // Cluster m_max
    /**
     * The default 10.0 stands for 1e16 solar masses, a factor 100 above the m_min default.
     */
    public static final double CLUSTER_M_SUP_MIN = 0.01;            // The minimum Cluster m_max
    public static final double CLUSTER_M_SUP_MAX = 100.0;           // The maximum Cluster m_max


    // ============================================================================
    // EXTRAGALACTIC SYNCHROTRON
    // ============================================================================

    public static final double SYNCHROTRON_INDEX_VALUE_DEFAULT_VALUE = -3.;         // Synchrotron's root spectral index (default: -3.0)
    /**
     * The default -3 lies at the centre of [-4, -2].
     */
    public static final double SYNCHROTRON_INDEX_VALUE_MIN = -4.;                   // The minimum Synchrotron's root spectral index
    public static final double SYNCHROTRON_INDEX_VALUE_MAX = -2.;                   // The maximum Synchrotron's root spectral index

    public static final double SYNCHROTRON_CURV_AMPL_DEFAULT_VALUE = -0.3;          // Synchrotron's curvature amplitude (default: -0.3)
    /**
     * The curvature stays non-positive, and the default -0.3 lies inside [-1, 0].
     */
    public static final double SYNCHROTRON_CURV_AMPL_MIN = -1.;                    // The minimum Synchrotron's curvature amplitude
    public static final double SYNCHROTRON_CURV_AMPL_MAX = 0.;                    // The maximum Synchrotron's curvature amplitude


    // ============================================================================
    // EXTRAGALACTIC FREE-FREE
    // ============================================================================

    public static final int FREEFREE_E_TEMP_DEFAULT_VALUE = 7000;   // Free-Free Electron Temperature (default: 7000K)
    /**
     * These are int, so only whole kelvin values fit. The default 7000 is the midpoint of (4000 +
     * 10000) / 2.
     */
    public static final int FREEFREE_E_TEMP_MIN = 4000;             // The minimum Free-Free Electron Temperature
    public static final int FREEFREE_E_TEMP_MAX = 10000;            // The maximum Free-Free Electron Temperature


    // ============================================================================
    // EXTRAGALACTIC DUST
    // ============================================================================


    /** Thermal-dust temperature (default: 18.3). range: 10–30 */
    public static final double THERMALDUST_TEMPERATURE_DEFAULT_VALUE = 18.3;
    public static final double THERMALDUST_TEMPERATURE_MIN = 10.0;
    public static final double THERMALDUST_TEMPERATURE_MAX = 30.0;

    /** Thermal-dust spectral index (default: 1.6). range: 1–3 */
    public static final double THERMALDUST_SPECTRAL_INDEX_DEFAULT_VALUE = 1.6;
    public static final double THERMALDUST_SPECTRAL_INDEX_MIN = 1.0;
    public static final double THERMALDUST_SPECTRAL_INDEX_MAX = 3.0;


    // ============================================================================
    // GALACTIC % PROBABILITY PARAMETERS
    // ============================================================================

    public static final double SPD_CNM_DEFAULT_VALUE = 0.0;     // Cold Neutral Medium % probability (default: 0%)
    /**
     * The SPD shares are fractions in [0, 1] despite the "%" wording, so 0.962 means 96.2%. The
     * seven defaults add up to one whole: 0 + 0.962 + 0 + 0 + 0 + 0.038 + 0 = 1.0. Each medium has
     * its own bounds here, and nothing in this class ties the seven values to that sum.
     */
    public static final double SPD_CNM_MIN = 0.0;               // The minimum Cold Neutral Medium % probability
    public static final double SPD_CNM_MAX = 1.0;               // The maximum Cold Neutral Medium % probability

    public static final double SPD_WNM_DEFAULT_VALUE = 0.962;   // Warm Neutral Medium % probability (default: 96.2%)
    public static final double SPD_WNM_MIN = 0.0;               // The minimum Warm Neutral Medium % probability
    public static final double SPD_WNM_MAX = 1.0;               // The maximum Warm Neutral Medium % probability

    public static final double SPD_WIM_DEFAULT_VALUE = 0.;      // Warm Ionized Medium % probability (default: 0%)
    public static final double SPD_WIM_MIN = 0.0;               // The minimum Warm Ionized Medium % probability
    public static final double SPD_WIM_MAX = 1.0;               // The maximum Warm Ionized Medium % probability

    public static final double SPD_MOL_DEFAULT_VALUE = 0.;      // Molecular Medium % probability (default: 0%)
    public static final double SPD_MOL_MIN = 0.0;               // The minimum Molecular Medium % probability
    public static final double SPD_MOL_MAX = 1.0;               // The maximum Molecular Medium % probability

    public static final double SPD_DRK_DEFAULT_VALUE = 0.;      // Dark Medium % probability (default: 0%)
    public static final double SPD_DRK_MIN = 0.0;               // The minimum Dark Medium % probability
    public static final double SPD_DRK_MAX = 1.0;               // The maximum Dark Medium % probability

    public static final double SPD_RN_DEFAULT_VALUE = 0.038;    // RN % probability (default: 3.8%)
    public static final double SPD_RN_MIN = 0.0;                // The minimum RN % probability
    public static final double SPD_RN_MAX = 1.0;                // The maximum RN % probability

    public static final double SPD_EXTRA_DEFAULT_VALUE = 0.;    // Extra % probability (defined by user) (default: 0.0%)
    public static final double SPD_EXTRA_MIN = 0.0;             // The minimum Extra % probability
    public static final double SPD_EXTRA_MAX = 1.0;             // The maximum Extra % probability

    // ============================================================================
    // Spinning Dust Parameters
    // ============================================================================

    /**
     * Average polarization fraction of spinning dust.
     * (default: 0.)
     * <p>
     * Range: [0.0, 1.0]
     */
    public static final double SPINDUST_POLAR_FRACTION_DEFAULT_VALUE = 0.0;
    public static final double SPINDUST_POLAR_FRACTION_MIN = 0.0;
    public static final double SPINDUST_POLAR_FRACTION_MAX = 1.0;


    // ============================================================================
    // CO Parameters
    // ============================================================================

    /**
     * CO ratio of J = 2–1 / J = 1–0 rotational lines of 12C16O
     * <p>
     * (default: 0.65)
     * <p>
     * Range: [0.2, 1.0]
     */
    public static final double CO_21_10_RATIO_DEFAULT_VALUE = 0.65;
    /**
     * Both CO ratios share the bounds [0.2, 1.0], so neither ratio may exceed one.
     */
    public static final double CO_21_10_RATIO_MIN = 0.2;
    public static final double CO_21_10_RATIO_MAX = 1.0;

    /**
     * CO Ratio of J = 3–2 / J = 2–1 rotational lines of 12C16O
     * <p>
     * (default: 0.5)
     * <p>
     * Range: [0.2, 1.0]
     */
    public static final double CO_32_21_RATIO_DEFAULT_VALUE = 0.5;
    public static final double CO_32_21_RATIO_MIN = 0.2;
    public static final double CO_32_21_RATIO_MAX = 1.0;


    // ============================================================================
    // COMPACT SOURCES - BRIGHT POINT SOURCES STRONG Parameters
    // ============================================================================

    /**
     * Frequency limits for bright source detection.
     * (default: 20 and 1000 GHz)
     * <p>
     * Range: [1, 3000] GHz
     */
    public static final double STRONG_PS_LIMIT_FREQ_GHZ_DEFAULT_VALUE_0 = 20.0;
    /**
     * Index 0 holds the lower frequency limit and index 1 the upper one. Both defaults share the
     * one [1, 3000] GHz range.
     */
    public static final double STRONG_PS_LIMIT_FREQ_GHZ_DEFAULT_VALUE_1 = 1000.0;
    public static final double STRONG_PS_LIMIT_FREQ_GHZ_MIN = 1.0;
    public static final double STRONG_PS_LIMIT_FREQ_GHZ_MAX = 3000.0;

    /**
     * Flux limits for bright sources at respective frequency limits.
     * (default: 0.1 and 0.5 Jy)
     * <p>
     * Range: [0.001, 1000] Jy
     */
    public static final double STRONG_PS_LIMIT_FLUX_JY_DEFAULT_VALUE_0 = 0.1;
    /**
     * Each flux default pairs with the frequency default of the same index: 0.1 Jy at 20 GHz and
     * 0.5 Jy at 1000 GHz. Both share the [0.001, 1000] Jy range.
     */
    public static final double STRONG_PS_LIMIT_FLUX_JY_DEFAULT_VALUE_1 = 0.5;
    public static final double STRONG_PS_LIMIT_FLUX_JY_MIN = 0.001;
    public static final double STRONG_PS_LIMIT_FLUX_JY_MAX = 1000.0;


    // ============================================================================
    // COMPACT SOURCES - BRIGHT POINT SOURCES WEAK Parameters
    // ============================================================================

    // Average polarization degree for different source populations.
    // All values: [0.0, 0.2]

    // Infrared galaxies, mean polarization degree (default: 0.01)
    public static final double MEAN_IR_POLAR_DEGREE_DEFAULT_VALUE = 0.01;
    /**
     * All four populations share the cap 0.2, twenty times their common default 0.01.
     */
    public static final double MEAN_IR_POLAR_DEGREE_MIN = 0.0;
    public static final double MEAN_IR_POLAR_DEGREE_MAX = 0.2;

    // Spheroidal galaxies, mean polarization degree (default: 0.01)
    public static final double MEAN_SPHEROID_POLAR_DEGREE_DEFAULT_VALUE = 0.01;
    public static final double MEAN_SPHEROID_POLAR_DEGREE_MIN = 0.0;
    public static final double MEAN_SPHEROID_POLAR_DEGREE_MAX = 0.2;

    // Spiral galaxies, mean polarization degree (default: 0.01)
    public static final double MEAN_SPIRAL_POLAR_DEGREE_DEFAULT_VALUE = 0.01;
    public static final double MEAN_SPIRAL_POLAR_DEGREE_MIN = 0.0;
    public static final double MEAN_SPIRAL_POLAR_DEGREE_MAX = 0.2;

    // Starburst galaxies, mean polarization degree (default: 0.01)
    public static final double MEAN_STARBURST_POLAR_DEGREE_DEFAULT_VALUE = 0.01;
    public static final double MEAN_STARBURST_POLAR_DEGREE_MIN = 0.0;
    public static final double MEAN_STARBURST_POLAR_DEGREE_MAX = 0.2;

}
