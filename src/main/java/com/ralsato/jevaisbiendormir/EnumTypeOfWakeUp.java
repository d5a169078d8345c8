package com.ralsato.jevaisbiendormir;

/**
 * Tells which end of the night the user fixed, so the other end gets computed.
 */
public enum EnumTypeOfWakeUp { 
	I_LL_WAKE_UP_AT,//calculating the best moment to go to bed
	I_LL_GO_TO_BED_AT;//calculating the best moment to wake up

}
