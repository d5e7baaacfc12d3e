/*
 * Package-wide constants for logging, frequency-cap defaults, the kit version string, a model
 * count, GPS update thresholds and two timing values.
 */
package com.drarino.appkit;

class EmConstants {


	static final boolean SHOULD_LOG = false;

	static final int DEFAULT_FREQUENCY_CAP = 15;

	static final float DEFAULT_FREQUENCY_WEIGHT = 0.7f;

	static final String MOAT_PARTNER_CODE = "YOUR_MOAT_PARTNER_CODE";

	static final String VERSION = "kit-2.3.5";

	static final int NUM_MODELS_TO_STORE = 10;

	static final int MIN_GPS_UPDATE_TIME_SECONDS = 60;
	static final float MIN_GPS_UPDATE_DISTANCE = 0.f;

	static final long EMPTY_RESPONSE_TTP = 20 * 60;
	static final long PUSH_DELAYED_EVENTS_WAIT_TIME = 5 * 60;

}
