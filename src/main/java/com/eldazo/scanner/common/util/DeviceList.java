/*
 * Constant string tables grouped as UUIDs and four code groups, plus a four-value result enum; the
 * shown code only declares them.
 */
package com.eldazo.scanner.common.util;

public class DeviceList {

	public static final String[] uuids = {
		"66e6ee4d-582d-370c-b07b-bdd36a7f04b6",
		"ebeb5c8f-9724-333b-8e36-b06045bd311c"
	};

    /**
     * Each group is a separate public array that callers read directly by name.
     */
    public static final String[] codesGroupOne = {
            "GC41.KE.WOM1.v5.0002369B",
            "GC41.KE.WOM1.v5.00034138"
    };

    public static final String[] codesGroupTwo = {
            "GC41.KE.WOM1.v5.00020E02",
            "GC41.KE.WOM1.v5.00020E25",
            "GC41.KE.WOM1.v5.00034137"
    };

    public static final String[] codesGroupThree = {
            "GC41.KE.WOM1.v5.000211B2",
            "GC41.KE.WOM1.v5.000211B3",
            "GC41.KE.WOM1.v5.000211B4",
            "GC41.KE.WOM1.v5.000211B5",
            "GC41.KE.WOM1.v5.0002369A"
    };


    public static final String[] codesGroupFour = {
            "GC41.KE.WOM1.v5.00034136"
    };


	/**
	 * Four result outcomes, declared here for use by other code.
	 */
	public	enum	ResultCode{	SUCCESS , FAIL , ERROR , ERROR_EXCEPTION	};
}
