/*
 * Groups of int codes for airport record fields. The fields are implicitly public static final. In
 * every group except TOWER_TYPE, the codes run from 0 with no gaps and end in a *_SUB_CODES member
 * equal to the count of codes before it. That member fits as the subCodeCount for
 * DataUtilities.appendSubCode; for example, appendSubCode(v, SERV_LEV_GA, SERV_LEV_SUB_CODES)
 * gives v*9 + 3, and extractSubCode on that result with 9 gives back 3.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public interface IAirportConstants
{
	/* 
	 * Facility use: private or public, decoded using sub-codes.
	 */
	int USE_PRIVATE = 0;
	int USE_PUBLIC = 1;
	int USE_SUB_CODES = 2;

	/* 
	 * Elevation encodings, decoded using sub-codes.
	 */
	int ELEVATION_NEG_1_BYTE = 0;
	/**
	 * With ELEVATION_SUB_CODES at 3, the elevation code adds a factor of 3 to the packed value.
	 */
	int ELEVATION_1_BYTE = 1;
	int ELEVATION_2_BYTE = 2;
	int ELEVATION_SUB_CODES = 3;

	int CONGES_LEV_NULL = 0;
	int CONGES_LEV_M = 1;
	int CONGES_LEV_O = 2;
	int CONGES_LEV_S = 3;
	int CONGES_LEV_U = 4;
	int CONGES_LEV_SUB_CODES = 5;
	
	int SERV_LEV_NULL = 0;
	int SERV_LEV_CM = 1;
	int SERV_LEV_CR = 2;
	int SERV_LEV_GA = 3;
	int SERV_LEV_GC = 4;
	int SERV_LEV_GP = 5;
	int SERV_LEV_PR = 6;
	int SERV_LEV_RL = 7;
	int SERV_LEV_RP = 8;
	int SERV_LEV_SUB_CODES = 9;
	
	
	/*
	 * Enplanement encodings by byte length, decoded using sub-codes.
	 */
	int LRG_CERT_ENP_ZERO = 0;
	int LRG_CERT_ENP_1_BYTE = 1;
	int LRG_CERT_ENP_2_BYTE = 2;
	int LRG_CERT_ENP_3_BYTE = 3;
	int LRG_CERT_ENP_4_BYTE = 4;
	int LRG_CERT_ENP_SUB_CODES = 5;

	int COMM_ENP_ZERO = 0;
	int COMM_ENP_1_BYTE = 1;
	int COMM_ENP_2_BYTE = 2;
	int COMM_ENP_3_BYTE = 3;
	int COMM_ENP_SUB_CODES = 4;
	
	int AIR_TAXI_ENP_ZERO = 0;
	int AIR_TAXI_ENP_1_BYTE = 1;
	int AIR_TAXI_ENP_2_BYTE = 2;
	int AIR_TAXI_ENP_3_BYTE = 3;
	int AIR_TAXI_ENP_SUB_CODES = 4;
	
	int FOREIGN_ENP_ZERO = 0;
	int FOREIGN_ENP_1_BYTE = 1;
	int FOREIGN_ENP_2_BYTE = 2;
	int FOREIGN_ENP_3_BYTE = 3;
	int FOREIGN_ENP_SUB_CODES = 4;

	int IN_TRAN_ENP_ZERO = 0;
	int IN_TRAN_ENP_1_BYTE = 1;
	int IN_TRAN_ENP_2_BYTE = 2;
	int IN_TRAN_ENP_3_BYTE = 3;
	int IN_TRAN_ENP_SUB_CODES = 4;
	
	
	int HUB_SIZE_NULL = 0;
	int HUB_SIZE_G = 1;
	int HUB_SIZE_L = 2;
	int HUB_SIZE_M = 3;
	int HUB_SIZE_N = 4;
	int HUB_SIZE_S = 5;
	int HUB_SIZE_SUB_CODES = 6;
	
	/**
	 * The only named tower-type code is 8; a count of 9 leaves 0 to 7 as valid sub-codes with no
	 * constant here.
	 */
	int TOWER_TYPE_NULL = 8;
	int TOWER_TYPE_SUB_CODES = 9;
	
	int FIPS_2_BYTE = 0;
	int FIPS_3_BYTE = 1;
	int FIPS_SUB_CODES = 2;

	int ID_1_BYTE = 0;
	int ID_2_BYTE = 1;
	int ID_SUB_CODES = 2;

	int REC_NO_1_BYTE = 0;
	int REC_NO_2_BYTE = 1;
	int REC_NO_SUB_CODES = 2;
}
