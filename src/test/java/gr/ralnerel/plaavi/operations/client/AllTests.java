package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.junit.tools.GWTTestSuite;

import gr.ralnerel.plaavi.operations.client.PSM.PSMTest;
import gr.ralnerel.plaavi.operations.client.jobs.JobsTest;

import junit.framework.Test;

/** Every test of the module in one suite, so the module is compiled once for all of them. */
public class AllTests extends GWTTestSuite {

	public static Test suite() {
		GWTTestSuite suite = new GWTTestSuite("The operations panels' jobs and rules");
		suite.addTestSuite(RulesTest.class);
		suite.addTestSuite(JobsTest.class);
		suite.addTestSuite(FullMapOperationsTest.class);
		suite.addTestSuite(MapCutOutOperationsTest.class);
		suite.addTestSuite(PSMTest.class);
		return suite;
	}
}
