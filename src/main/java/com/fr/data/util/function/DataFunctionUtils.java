package com.fr.data.util.function;

/**
 * Helpers for data functions.
 */
public class DataFunctionUtils {

	private DataFunctionUtils() {
	}

	/**
	 * The prefix that names a summary of this function in formulas, as in "SumOfamount": SumOf,
	 * AvgOf, MaxOf, MinOf, CountOf, DateOf, and NoneOf for null or any other function.
	 */
	public static String getDataFunctionStr(DataFunction function) {
		if (function instanceof SumFunction) {
			return "SumOf";
		} else if (function instanceof AverageFunction) {
			return "AvgOf";
		} else if (function instanceof MaxFunction) {
			return "MaxOf";
		} else if (function instanceof MinFunction) {
			return "MinOf";
		} else if (function instanceof CountFunction) {
			return "CountOf";
		} else if (function instanceof DateFunction) {
			return "DateOf";
		}
		return "NoneOf";
	}
}
