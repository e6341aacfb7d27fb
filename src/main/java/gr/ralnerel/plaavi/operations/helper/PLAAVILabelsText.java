/*
 * Holds the help texts for each operation's input fields as string constants, grouped by operation
 * with one name prefix per group. Most values are HTML fragments using tags such as b, ul, li and
 * line breaks, so they render as intended only when inserted as HTML rather than set as plain
 * text. Each field is a static final String built only from literals, so the Java compiler folds
 * it into one constant and copies that value into every class that reads it. Callers must be
 * recompiled after an edit here. The class holds no mutable state and runs no logic.
 */
package gr.ralnerel.plaavi.operations.helper;

/**
 * Only public static final fields and no methods. A new help text goes under the matching section
 * comment and keeps that section's name prefix, so related fields stay together.
 */
public class PLAAVILabelsText 
{
	// Unit Conversion
	public static final String UCConvertTo = "The units of the output map. The output unit needs to be set in order to define the conversion. "
			+ "The option to set a prefix for the selected unit is also provided..<br><br>"
			+ "<b>Prefix</b><br><br>"
			+ "The unit's prefix for the output map.<br><br>"
			+ "<b>Possible Values:</b><br>"
			+ "<ul><li>-n</li>"
			+ "<li>-u</li>"
			+ "<li>-m</li>"
			+ "<li>-k</li>"
			+ "<li>-M</li>"
			+ "<li>-G</li></ul><br>"
			+ "<b>Unit</b><br><br>"
			+ "The unit the map will be converted to.<br><br>"
			+ "<b>Possible Values:</b><br>"
			+ "<ul><li>-K_CMB (thermodynamic temperature)</li>"
			+ "<li>-Jy/sr (iras convention)</li>"
			+ "<li>-K_RJ (brightness (antenna) temperature)</li></ul>";
	
	//Colour Correction Power Law
		public static final String CCPowerLaw = "The colour correction assumes a specific spectral energy distribution for the source of interest. "
				+ "If the distribution can be described with a power-law, its parameters must be provided.";


		/**
		 * Plain text with no markup, so it reads the same whether set as text or inserted as HTML.
		 * The exponent is written with a caret rather than with superscript tags.
		 */
		public static final String CCAlpha = "The power law distribution assumes the source behaves as (f/f_0)^alpha, where f_0 is the central frequency of the bandpass of the map.";

		//Colour Correction Modified Black Body
		public static final String CCModifiedBlackBody = "The colour correction assumes a specific spectral energy distribution for the source of interest. "
				+ "If the distribution can be described with a modified black body law (grey body),"
				+ " its parameters must be provided.";

		
		/**
		 * Describes one of the parameters that CCModifiedBlackBody says must be provided.
		 * CCTemperature on the next line covers the temperature.
		 */
		public static final String CCBeta = "The modified black body spectral index.";
		public static final String CCTemperature = "The modified black body temperature.";
		
		
		//Mask Selection
	    public static final String MSExistingMask = "Any existing mask from the PLA Archive can be selected in order to perform the masking operation.";
	    /**
	     * Read together with MSExistingMask above: that text introduces picking an archive mask,
	     * and this one labels the list of masks to pick from.
	     */
	    public static final String MSMask = "These are the available masks in the PLA from which it is possible to choose.";
	    public static final String MSColumn = "Typically PLA masks contain more than one column. Select one column to be used in the operation.";
	    /**
	     * Three literals joined with +. Each break falls at a space, so the words stay apart once
	     * concatenated. Keep that spacing when splitting or rewording.
	     */
	    public static final String MSDefineNewMask = "Existing PLA source catalogues can be used to define a new mask. The mask will be created by "
	    		+ "masking away a circular region around each source in the catalogue or a subset"
	    		+ " of it if additional filters have been imposed. The radii of the masked circles can be fixed or dynamic.";
	    public static final String MSCatalogs = "These are the source catalogues available in PLA from which a mask can be defined.";
	    /**
	     * Names three angular units, while MSDynamicRadius and MSFWHM speak only of arc minutes.
	     * Any change to the units accepted by the inputs must be mirrored in these texts by hand.
	     */
	    public static final String MSFixedRadius = "A circular region around each source is masked using a fixed radius. "
	    		+ "The value of the radius in arc minutes, degrees or radians must be defined for each one of the selected catalogs.";
	    /**
	     * Contrasts with MSFixedRadius: the radius here is described as derived per source from
	     * the catalogue FWHM and a signal-to-noise scaling, not typed in.
	     */
	    public static final String MSDynamicRadius = "A circular region around each source is masked using a variable radius. "
	    		+ "The value of the radius in arc minutes is based on the FWHM of the selected catalogue "
	    		+ "and a scaling factor based on the signal-to-noise ratio of each source.";
	    public static final String MSRadius = "A radius value in arc minutes, degrees or radians.";
	    public static final String MSFWHM = "The Full Width at Half Maximum (FWHM) in arc minutes.";
	    public static final String MSAmplitude = "The amplitude (signal) of each source.";
	    
	    /**
	     * Lists the accepted upload extensions only as help text. Nothing in this class checks an
	     * uploaded file against the list, so the list must follow whatever the upload handling
	     * accepts.
	     */
	    public static final String MSCustomMask = "A custom mask in Healpix format can be uploaded to perform the masking operation."
	    		+"</br>Possible values of the uploaded mask extension: </br> -fits </br>-zip (archive of the one file) </br>-tar (archive of the one file)"
	    		+ "</br>-gz (archive of the one file) </br>-bz2 (archive of the one file) </br>-rar (archive of the one file)";
	    public static final String MSFilterCatalog = "One or several source catalogs can be selected. Each catalogue will have its own set of filters.";
	    /**
	     * Describes five filter types, each as a bold label followed by a sentence. Adding a
	     * filter type means adding another bold line in the same pattern.
	     */
	    public static final String MSFilterType = "The user can select several types of filters:</br></br>"
	    		+ "<b>Greater than:</b> Keeps all sources whose value in the column specified below are greater than a specified threshold.</br>"
	    		+ "<b>Less than:</b> Keeps all sources whose value in the column specified below are less than a specified threshold.</br>"
	    		+ "<b>Ratios greater than:</b> Keeps all sources whose ratio between the two columns specified below are greater than a specified threshold.</br>"
	    		+ "<b>Ratios less than:</b> Keeps all sources whose ratio between the two columns specified below are less than a specified threshold.</br>"
	    		+ "<b>Based on flags:</b> Keeps all sources whose flags in the column are True.";
	    public static final String MSFilterColumn = "The column contains the values that will be compared to the threshold value in order to define the filter.";
	    public static final String MSFilterThreshold = "Specifies the threshold value with which the column values will be compared.";
	    
	    
	   /**
	    * Opens the bandpass group without a section comment. The BT prefix is what ties these
	    * fields together.
	    */
	   public static final String BTPowerLaw = "The bandpass transformation assumes a specific spectral energy distribution for the source of interest. " 
			                                 + "The parameters of the SED must be provided.";   
	    
	   public static final String BTPowerLawIndex =  "The power law distribution assumes the source SED behaves as (f/f_0)^alpha, where alpha is the power law index"
	   			                                      + " and f_0 is the central frequency.";
	   /**
	    * Holds the same sentence as BTPowerLawIndex, so both fields show identical help. Edit both
	    * if the power law wording changes.
	    */
	   public static final String BTCentralFrequency = "The power law distribution assumes the source SED behaves as (f/f_0)^alpha, where alpha is the power law index"
			                                  + " and f_0 is the central frequency.";
	    

	   public static final String BTModifiedBlackBody = "The bandpass transformation assumes a specific spectral energy distribution for the source of interest. " 
				 											+ "If the distribution can be described with a modified black body law (grey body),"
				 											+ " its parameters must be provided.";
	    
	   public static final String BTBeta = "The modified black body spectral index";
	   public static final String BTTemperature = "The modified black body temperature";
	   
	   
	   /**
	    * Names the two ways of setting the output bandpass. BTSelectOutputBandpass and
	    * BTUploadCustomBandPass below describe each way in turn.
	    */
	   public static final String BTOutputBandpass = "The user can set the output bandpass in the following ways: </br>"
	                                                    + " -by selecting a bandpass equal to that of a known detector channel. </br>"
	                                                    + "-by uploading a custom bandpass file";  
	         
	   public static final String BTSelectOutputBandpass = "If one detector or frequency is chosen, the bandpass corresponding to that detector is used directly. "
			                                               + "Planck detectors are available as well as bandpasses from external experiments.";
	   
	   /**
	    * Fixes the column order of the bandpass file as frequency in GHz, then response, then
	    * uncertainty. Keep it in line with whatever reads the uploaded file.
	    */
	   public static final String BTUploadCustomBandPass = "Upload a custom bandpass file (txt, zip, tar.gz). "
	   														 + "The (possibly zipped or archived) bandpass ascii file should contain three columns, "
	   														 + "the first specifying the frequency in GHz, the second the response, and the third"
	   														 + " the bandpass uncertainty at that frequency.";
	   
	   /**
	    * Applies only to the custom upload path described by BTUploadCustomBandPass. A selected
	    * detector bandpass needs no separate central frequency.
	    */
	   public static final String BTCustomBandpassCentralFrequency = "If a custom bandpass is uploaded, a central frequency of the bandpass must be specified.";
	   
	   
	   /**
	    * Heads the CMB choices. Each of the four constants that follow describes one selectable
	    * CMB map.
	    */
	   public static final String CMB = "Checking this means subtracting one of the Planck CMB maps from the target map.";
	   
	   public static final String CMBCommander = "Use the Commander CMB map.";
	   public static final String CMBSmica = "Use the SMICA CMB map.";
	   public static final String CMBNilc = "Use the NILC CMB map.";
	   public static final String CMBSevem = "Use the SEVEM CMB map.";
	   /**
	    * Has no closing full stop, unlike the CMB texts above it. Add one here if sentences are
	    * ever joined.
	    */
	   public static final String CMBAvailableNSide = "All the CMB estimation methods have generated CMB maps of different resolutions";
	   
	   /**
	    * A bare word rather than markup. It shows exactly as written wherever it is placed.
	    */
	   public static final String CMBFormula = "amp";


	   
	   
	   /**
	    * Unlike Freefree, ThermalDust and SZ, this text offers no custom-value option, only the
	    * estimated component.
	    */
	   public static final String Synchrotron = "Checking this means subtracting the synchrotron component as estimated by Commander from the target map.";
	   
	   public static final String Freefree = "Checking this means subtracting the free-free component as estimated by Commander from the target map, or using custom values to subtract a custom free-free map.";
	   
	   public static final String FreefreeCommander = "Use the parameter values estimated by Commander.";
	   public static final String FreefreeCustomValues = "If custom values are provided, they are applied globally, meaning the map subtracted will contain a uniform value for all pixels.";
	   
	   /**
	    * The literal contains non-ASCII characters. The source file's encoding must match the one
	    * the compiler is told to use, or the symbols show garbled.
	    */
	   public static final String FreefreeLogEM = "log EM ~ Uni(-∞, ∞) Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details";
	   
	   public static final String FreefreeTe = "Te ~ N(7000 ± 500 K) Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details";
	   
	   /**
	    * A MathML fragment with escaped quotes and hexadecimal character references. It renders as
	    * a formula only when inserted as HTML; set as plain text, the raw tags appear.
	    */
	   public static final String FreefreeFormula = "<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mo>&#x222B;</mo><msup><mn>10</mn><mn>6</mn></msup><msub><mi>t</mi><mi>e</mi></msub><mn>(1</mn><mo>-</mo><msup><mi>e</mi><mrow><mo>-</mo><mi>&#x3C4;</mi></mrow></msup><mn>)</mn><mi>d</mi><mi>&#x3BD;</mi></math></p>";

	   
	   
	   //Spinning Dust
	   public static final String SpinningDust = "Checking this means subtracting the AME (spinning dust) component as estimated by Commander from the target map.";
	   
	    //Thermal Dust
	       public static final String ThermalDust = "Checking this means subtracting the thermal dust component from the selected map from the target map, or using custom values to subtract a custom thermal dust map.";
	       /**
	        * Names three algorithms for the thermal dust group. The constants that follow describe
	        * the suggested-value and custom-value paths.
	        */
	       public static final String ThermalDustAlgorithm = "Commander, GNILC extrapolated and GNILC direct algorithms are offered.";
	       public static final String ThermalDustSuggestedValues = "Use the suggested values.";
	       public static final String ThermalDustCustomValues = "If custom values are provided, they are applied globally, meaning the map subtracted will contain a uniform value for all pixels.";
	       
	       /**
	        * This text and the next three end with the same article reference. The stated bounds
	        * and distributions are help text only; any range check on the matching inputs has to
	        * be kept in step by hand.
	        */
	       public static final String ThermalDustAmp = "The thermal dust amplitude. </br> Amp > 0 </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details";
	       /**
	        * Contains a non-ASCII Greek letter, so the same encoding rule applies as for
	        * FreefreeLogEM.
	        */
	       public static final String ThermalDustBd = "The thermal dust spectral index. </br> βd ~ N(1:55 ± 0:1) </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details";
	       public static final String ThermalDustTd = "The thermal dust temperature. </br> Td ~ N(23 ± 3 K) </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details.";
	       public static final String ThermalDustSignal = "The thermal dust signal. </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details.";
	       public static final String ThermalDustOpacity = "Thermal dust opacity.";
	    
	    //Sunyaev-Zeldovich Effect (SZ)
		public static final String SZ = "Checking this means subtracting the SZ component as estimated by Commander from the target map, or using custom values to subtract a custom SZ map.";
		/**
		 * Carries the same sentence as SZCustomValues, so the Commander and custom-value options
		 * show identical help.
		 */
		public static final String SZCommander = "If custom values are provided, they are applied globally, meaning the map subtracted will contain a uniform value for all pixels.";
		public static final String SZCustomValues = "If custom values are provided, they are applied globally, meaning the map subtracted will contain a uniform value for all pixels.";
		
		/**
		 * Like the thermal dust texts, this states a positivity bound that the text itself does
		 * not enforce.
		 */
		public static final String SZYsz = "The Compton parameter. </br> ysz > 0 </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details";
		
		public static final String LineEmission = "Checking this means subtracting one or more of the line emission maps from the target map.";
      	/**
      	 * The channel restriction is stated only in prose. Limiting the operation to those
      	 * channels must happen wherever the CIB option is offered.
      	 */
      	public static final String CIB = "Checking this means subtracting one of the CIB maps from the target map. The operation is available only for maps in 353, 545, or 857 channels.";
      	
      	
      	/**
      	 * Explains the uncertainty as the standard deviation of factors from repeated Monte-Carlo
      	 * runs. ErrorEstimationIterations below sets how many runs there are.
      	 */
      	public static final String ErrorEstimation = "The error estimation is performed using Monte-Carlo simulations. </br> For each iteration, a new " +
				"bandpass profile is proposed based on the bandpass uncertainties, and the corresponding factor is computed." +
				"The standard deviation of all the factors computed this way becomes the uncertainty estimate.";
		
		/**
		 * Stating the maximum here enforces nothing. Any range check on the iteration count, such
		 * as bounds passed to addKeyUpIntValidationHandler, must use the same limit so the help
		 * and the validation message agree.
		 */
		public static final String ErrorEstimationIterations = "Number of Monte-Carlo iterations for the error estimation. Higher values gives a more precise estimation, but will generally take longer. </br>The maximum value is 1000";
		



}
