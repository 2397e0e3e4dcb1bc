/*
 * Compresses upper-case text into a sequence of byte-sized codes and expands it back again.
 * compress upper-cases the input and walks it from left to right. At each position it asks
 * compressChars for the longest table match; compressChars packs the candidate characters through
 * combineThreeChars or combineTwoChars, which both rely on convertCharToShort, and falls back to a
 * one-character switch or the escape code. The public decoders all go through
 * uncompressAsStringBuffer or the private uncompress(char[], ...). Each of those sends every code
 * by range to uncompressThreeChars, uncompressTwoChars or uncompressOneChar. The encoder's match
 * tables and the three decoder switches form one shared code book and must be edited together; the
 * class keeps no state that its methods change.
 */
package com.zalberio.mapmarker.USA.dp.binary;

/**
 * Static codec that packs an upper-cased string into one byte code per one, two or three
 * characters. Codes 0..39 stand for three characters, 40..213 for two, and 214..255 for one. Code
 * 231 is an escape followed by a raw byte. Every code value is part of the stored format, so
 * renumbering any constant changes what existing data decodes to.
 */
public class USA_StringCompressor
{
	/**
	 * NUL is itself a compressible character (the last entry of m_compressableChars), so a NUL
	 * inside the input is encoded and decoded like any other character.
	 */
	private static final char	STRING_END				= (char)0;
	/**
	 * Marks a lookahead position past the end of the array. It is not in m_compressableChars, and
	 * compressChars checks for it before combining, so it never takes part in a match.
	 */
	private static final char	PAST_STRING_END			= '\u0081';
	private static final char	SPACE					= (char)32;
	/**
	 * Escape code. It sits in the one-character range, between the codes for 'P' (230) and 'R'
	 * (232). 'Q' has no code of its own, so it is always written as the escape plus its byte.
	 */
	private static final short	UNCOMPRESSABLE_CHAR		= (short)231;
	/**
	 * Equals the number of three-character codes (0..39). Decoding splits on this value, so adding
	 * a three-character code means moving every later range.
	 */
	private static final short	TWO_CHAR_INDEX_START	= (short)40;
	/**
	 * 40 + 174 = 214, because the two-character codes fill 40..213. The one-character range
	 * 214..255 holds 41 characters plus the escape, which is exactly 42 values up to the top of an
	 * unsigned byte.
	 */
	private static final short	ONE_CHAR_INDEX_START	= (short)(TWO_CHAR_INDEX_START + 174);

	/**
	 * Position + 1 is the value convertCharToShort gives each character: 'A' -> 1, ' ' -> 37, NUL
	 * -> 42. The list must stay under 255 entries, because 255 is the "not found" value. Values
	 * only need to be unique; they are never stored.
	 */
	private static final char[]	m_compressableChars		= { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' ', '&', '-', '/', ',', STRING_END };

	/**
	 * Three-character codes. The characters each one stands for are set by the matching case in
	 * compressChars and uncompressThreeChars, not by the constant's name.
	 */
	private final static short	RM_3C_IDX	= 0;
	/**
	 * Code 1 is matched on 'I','N','G', whatever its constant name suggests.
	 */
	private final static short	ENG_3C_IDX	= 1;
	/**
	 * Code 2 is 'E','R' followed by a space. The plain letters "ERS" are a separate code, 14.
	 */
	private final static short	ERS_3C_IDX	= 2;
	private final static short	TER_3C_IDX	= 3;	//TER
	/**
	 * Code 4 is 'O','N' and a space, while code 11 is 'O','N' followed by an actual NUL.
	 */
	private final static short	ON_3C_IDX	= 4;
	/**
	 * Code 5 ends in NUL, and code 33 below ends in a space, so the same two letters have two
	 * three-character codes.
	 */
	private final static short	NG_3C_IDX	= 5;	//NG
	/**
	 * Code 6 starts with a space: ' ','P','A'.
	 */
	private final static short	PA_3C_IDX	= 6;	// PA
	/**
	 * Code 7 is 'C','E' and NUL. Without a trailing NUL, "CE" is left to the two-character code
	 * 111.
	 */
	private final static short	CE_3C_IDX	= 7;
	private final static short	ENT_3C_IDX	= 8;	//ENT
	/**
	 * Code 9 is a space followed by 'H','O'.
	 */
	private final static short	HOT_3C_IDX	= 9;
	private final static short	AL_3C_IDX	= 10;
	private final static short	ON2_3C_IDX	= 11;
	private final static short	ARD_3C_IDX	= 12;
	private final static short	AND_3C_IDX	= 13;
	private final static short	ERS_3C2_IDX	= 14;	//ERS
	private final static short	MAN_3C_IDX	= 15;
	private final static short	VIL_3C_IDX	= 16;
	private final static short	LLA_3C_IDX	= 17;
	private final static short	LE_3C_IDX	= 18;
	/**
	 * Code 19 is 'A','N' and a space.
	 */
	private final static short	AN_3C_IDX	= 19;	//AN
	/**
	 * Code 20 begins with a space: ' ','M','A'.
	 */
	private final static short	MA_3C_IDX	= 20;
	private final static short	STA_3C_IDX	= 21;
	private final static short	CON_3C_IDX	= 22;
	/**
	 * Code 23 is 'E','S' followed by NUL.
	 */
	private final static short	ES_3C_IDX	= 23;
	private final static short	LAN_3C_IDX	= 24;
	/**
	 * Code 25 is ' ','V','I', with the space first.
	 */
	private final static short	VI_3C_IDX	= 25;
	private final static short	ION_3C_IDX	= 26;
	private final static short	ALL_3C_IDX	= 27;
	/**
	 * Code 28 is ' ','I','N'. "IN" followed by a space has no three-character code and falls to
	 * the two-character tier.
	 */
	private final static short	IN_3C_IDX	= 28;
	private final static short	RAN_3C_IDX	= 29;
	private final static short	INE_3C_IDX	= 30;
	private final static short	TRA_3C_IDX	= 31;
	private final static short	NTE_3C_IDX	= 32;
	private final static short	NG2_3C_IDX	= 33;	//NG
	private final static short	ATE_3C_IDX	= 34;
	private final static short	MAR_3C_IDX	= 35;
	private final static short	ILE_3C_IDX	= 36;
	private final static short	CRE_3C_IDX	= 37;
	private final static short	ELL_3C_IDX	= 38;
	/**
	 * Code 39 is 'R','S' and NUL. It is the highest three-character code and sits directly below
	 * TWO_CHAR_INDEX_START.
	 */
	private final static short	RS_3C_IDX	= 39;

	/**
	 * Two-character codes, 40..213, continuous with no gaps. As with the three-character codes,
	 * the case bodies define the characters.
	 */
	private final static short	S_2C_IDX	= 40;    //S
	private final static short	ER_2C_IDX	= 41;    //ER
	private final static short	AR_2C_IDX	= 42;	// AR
	private final static short	SPA_2C_IDX	= 43;	//  A
	private final static short	AP_2C_IDX	= 44;
	/**
	 * Code 45 is 'E' followed by a space.
	 */
	private final static short	E_2C_IDX	= 45;
	private final static short	PT_2C_IDX	= 46;
	private final static short	IN_2C_IDX	= 47;
	private final static short	AN_2C_IDX	= 48;
	private final static short	ON_2C_IDX	= 49;
	private final static short	TS_2C_IDX	= 50;
	private final static short	SPC_2C_IDX	= 51;	//  C
	private final static short	EN_2C_IDX	= 52;	//EN
	private final static short	ST_2C_IDX	= 53;
	private final static short	AL_2C_IDX	= 54;
	private final static short	RE_2C_IDX	= 55;
	private final static short	LE_2C_IDX	= 56;
	/**
	 * Code 57 is 'E' followed by NUL.
	 */
	private final static short	EZ_2C_IDX	= 57;
	private final static short	LL_2C_IDX	= 58;
	private final static short	NS_2C_IDX	= 59;
	private final static short	OR_2C_IDX	= 60;
	private final static short	LA_2C_IDX	= 61;
	private final static short	IL_2C_IDX	= 62;
	private final static short	CO_2C_IDX	= 63;
	/**
	 * Code 64 is 'S' and a space. The doubled letters "SS" have their own code, 190.
	 */
	private final static short	SS_2C_IDX	= 64;	// S 
	/**
	 * Code 65 is 'E','S'. A space followed by 'E' is code 196.
	 */
	private final static short	ES_2C_IDX	= 65;	// ES
	private final static short	TE_2C_IDX	= 66;
	private final static short	R_2C_IDX	= 67;	// R 
	private final static short	RA_2C_IDX	= 68;
	private final static short	NT_2C_IDX	= 69;
	private final static short	RI_2C_IDX	= 70;
	/**
	 * Code 71 is 'T' followed by NUL, not the letters in the constant's name.
	 */
	private final static short	ZD_2C_IDX	= 71;
	private final static short	SPP_2C_IDX	= 72;	// P 
	/**
	 * Code 73 is 'L' and a space. The reverse order, space then 'L', is code 156.
	 */
	private final static short	LS_2C_IDX	= 73;	// L 
	private final static short	RO_2C_IDX	= 74;
	private final static short	CH_2C_IDX	= 75;
	private final static short	EL_2C_IDX	= 76;
	private final static short	TS2_2C_IDX	= 77;	// T 
	private final static short	SPS_2C_IDX	= 78;	//  S
	private final static short	DE_2C_IDX	= 79;
	private final static short	MA_2C_IDX	= 80;
	private final static short	TO_2C_IDX	= 81;
	private final static short	HO_2C_IDX	= 82;
	/**
	 * Code 83 is 'N' followed by NUL. The letters 'N','O' are code 159.
	 */
	private final static short	NO_2C_IDX	= 83;
	private final static short	ND_2C_IDX	= 84;
	private final static short	SPH_2C_IDX	= 85;	//  H
	private final static short	SPM_2C_IDX	= 86;	//  M
	private final static short	PA_2C_IDX	= 87;
	/**
	 * Code 88 is 'Y' and a space. 'Y' with NUL is code 125.
	 */
	private final static short	YS_2C_IDX	= 88;	//Y
	private final static short	CA_2C_IDX	= 89;
	private final static short	NE_2C_IDX	= 90;
	private final static short	ME_2C_IDX	= 91;
	/**
	 * Code 92 is 'D' and a space. A space then 'D' is code 169.
	 */
	private final static short	DS_2C_IDX	= 92;	// D 
	private final static short	OO_2C_IDX	= 93;
	/**
	 * Code 94 is 'A' and a space. 'A','S' is code 117, and a space then 'T' is code 113.
	 */
	private final static short	AS_2C_IDX	= 94;	// A
	private final static short	TA_2C_IDX	= 95;
	private final static short	AT_2C_IDX	= 96;
	private final static short	NG_2C_IDX	= 97;	//NG
	private final static short	SE_2C_IDX	= 98;
	private final static short	VI_2C_IDX	= 99;
	/**
	 * Code 100 is 'R' followed by NUL. The letters 'R','S' are code 135.
	 */
	private final static short	RS_2C_IDX	= 100;    //R
	private final static short	HE_2C_IDX	= 101;
	private final static short	GE_2C_IDX	= 102;
	private final static short	IC_2C_IDX	= 103;
	private final static short	OL_2C_IDX	= 104;
	private final static short	TR_2C_IDX	= 105;
	private final static short	OU_2C_IDX	= 106;
	private final static short	HA_2C_IDX	= 107;
	private final static short	SPB_2C_IDX	= 108;	// B 
	private final static short	LI_2C_IDX	= 109;
	private final static short	TH_2C_IDX	= 110;
	private final static short	CE_2C_IDX	= 111;
	private final static short	LD_2C_IDX	= 112;
	/**
	 * Code 113 is a space followed by 'T', whatever the constant's name suggests.
	 */
	private final static short	AS2_2C_IDX	= 113;	// T
	/**
	 * Code 114 is 'L' followed by NUL.
	 */
	private final static short	LZ_2C_IDX	= 114;    //L
	private final static short	TI_2C_IDX	= 115;
	private final static short	EA_2C_IDX	= 116;
	private final static short	AS3_2C_IDX	= 117;	// AS
	private final static short	MO_2C_IDX	= 118;    // MO
	private final static short	RT_2C_IDX	= 119;
	private final static short	NS2_2C_IDX	= 120;    // NS
	private final static short	UR_2C_IDX	= 121;
	private final static short	HI_2C_IDX	= 122;
	private final static short	AZ_2C_IDX	= 123;
	private final static short	IS_2C_IDX	= 124;
	/**
	 * Code 125 is 'Y' followed by NUL.
	 */
	private final static short	YZ_2C_IDX	= 125;
	private final static short	LO_2C_IDX	= 126;
	private final static short	VE_2C_IDX	= 127;
	private final static short	OW_2C_IDX	= 128;    // OW
	private final static short	RK_2C_IDX	= 129;
	private final static short	IT_2C_IDX	= 130;
	private final static short	AC_2C_IDX	= 131;
	private final static short	OD_2C_IDX	= 132;    // OD
	private final static short	KS_2C_IDX	= 133;	// K 
	private final static short	RD_2C_IDX	= 134;
	private final static short	RS2_2C_IDX	= 135;    // RS
	private final static short	DG_2C_IDX	= 136;
	private final static short	OS_2C_IDX	= 137;
	/**
	 * Code 138 is 'K' followed by NUL. As with every NUL-ending pair, it matches only a NUL
	 * present in the input.
	 */
	private final static short	KZ_2C_IDX	= 138;
	private final static short	AM_2C_IDX	= 139;
	/**
	 * Code 140 is a space then 'G'. 'G' then a space is code 155.
	 */
	private final static short	GS_2C_IDX	= 140;	// G 
	private final static short	BL_2C_IDX	= 141;
	private final static short	NA_2C_IDX	= 142;
	private final static short	WE_2C_IDX	= 143;    // WE
	private final static short	DO_2C_IDX	= 144;
	private final static short	UN_2C_IDX	= 145;
	private final static short	AI_2C_IDX	= 146;
	/**
	 * Code 147 is a space followed by 'R'.
	 */
	private final static short	SR_2C_IDX	= 147;	// R 
	private final static short	SO_2C_IDX	= 148;
	private final static short	US_2C_IDX	= 149;
	private final static short	WO_2C_IDX	= 150;
	private final static short	EE_2C_IDX	= 151;
	private final static short	IA_2C_IDX	= 152;
	private final static short	CZ_2C_IDX	= 153;
	private final static short	NC_2C_IDX	= 154;
	private final static short	GS2_2C_IDX	= 155;    // G 
	/**
	 * Code 156 is a space followed by 'L'.
	 */
	private final static short	LS_2S_IDX	= 156;	// L 
	private final static short	GA_2S_IDX	= 157;
	private final static short	IE_2S_IDX	= 158;
	/**
	 * Code 159 is the letters 'N','O'.
	 */
	private final static short	NO_2S_IDX	= 159;
	private final static short	NI_2S_IDX	= 160;
	/**
	 * Code 161 is 'D' followed by NUL.
	 */
	private final static short	DZ_2S_IDX	= 161;
	private final static short	BE_2S_IDX	= 162;
	private final static short	SA_2S_IDX	= 163;
	private final static short	DI_2S_IDX	= 164;
	private final static short	BR_2S_IDX	= 165;
	private final static short	AD_2S_IDX	= 166;
	/**
	 * Code 167 is 'G' followed by NUL, and code 168 below is 'O' followed by NUL.
	 */
	private final static short	GZ_2S_IDX	= 167;
	private final static short	OZ_2S_IDX	= 168;
	/**
	 * Code 169 is a space followed by 'D'.
	 */
	private final static short	DS2_2S_IDX	= 169;	// D 
	private final static short	ED_2S_IDX	= 170;
	private final static short	EM_2S_IDX	= 171;
	private final static short	ET_2S_IDX	= 172;
	private final static short	KE_2S_IDX	= 173;
	private final static short	MI_2S_IDX	= 174;
	private final static short	BA_2S_IDX	= 175;
	private final static short	SH_2S_IDX	= 176;
	private final static short	ID_2S_IDX	= 177;
	private final static short	HZ_2S_IDX	= 178;
	private final static short	SI_2S_IDX	= 179;
	/**
	 * Code 180 is 'R','M'. Code 0 has a similar constant name but spells ' ','C','O'.
	 */
	private final static short	RM2_2S_IDX	= 180;    // RM
	private final static short	OF_2S_IDX	= 181;
	/**
	 * Code 182 is a space followed by 'F'.
	 */
	private final static short	FS_2S_IDX	= 182;	// F 
	private final static short	IR_2S_IDX	= 183;
	private final static short	RR_2S_IDX	= 184;
	private final static short	PE_2S_IDX	= 185;
	private final static short	RY_2S_IDX	= 186;
	private final static short	SU_2S_IDX	= 187;
	private final static short	DR_2S_IDX	= 188;
	private final static short	BU_2S_IDX	= 189;
	/**
	 * Code 190 is the doubled letter 'S','S'.
	 */
	private final static short	SS2_2S_IDX	= 190;    // SS
	private final static short	PO_2S_IDX	= 191;
	private final static short	DA_2S_IDX	= 192;
	private final static short	CR_2S_IDX	= 193;
	/**
	 * Code 194 is 'H' and a space. 'H' with NUL is code 178.
	 */
	private final static short	HS_2S_IDX	= 194;	// H 
	private final static short	CK_2S_IDX	= 195;
	/**
	 * Code 196 is a space followed by 'E'.
	 */
	private final static short	ES2_2S_IDX	= 196;	// E 
	private final static short	WA_2S_IDX	= 197;
	private final static short	PL_2S_IDX	= 198;
	private final static short	SC_2S_IDX	= 199;
	/**
	 * Code 200 is a space followed by 'O'. 'O','S' is code 137.
	 */
	private final static short	OS2_2S_IDX	= 200;	// O 
	/**
	 * Code 201 is a space followed by 'W'.
	 */
	private final static short	WS_2S_IDX	= 201;    // W 
	private final static short	EY_2S_IDX	= 202;
	private final static short	WI_2S_IDX	= 203;
	private final static short	PR_2S_IDX	= 204;
	private final static short	EW_2S_IDX	= 205;
	private final static short	AK_2S_IDX	= 206;
	private final static short	GR_2S_IDX	= 207;
	private final static short	FI_2S_IDX	= 208;
	private final static short	EC_2S_IDX	= 209;
	private final static short	RN_2S_IDX	= 210;
	private final static short	CI_2S_IDX	= 211;
	private final static short	AY_2S_IDX	= 212;
	/**
	 * Code 213 is the highest two-character code, one below ONE_CHAR_INDEX_START.
	 */
	private final static short	BO_2S_IDX	= 213;

	/**
	 * One-character codes. 214 is NUL and 241 is the digit '0'. There is nothing at 231, which is
	 * the escape.
	 */
	private final static short	_0_1C_IDX	= 214;
	/**
	 * The letter codes follow 'A' + (code - 215) throughout: 215 is 'A', 230 is 'P', 232 is 'R'
	 * and 240 is 'Z'. The slot the formula gives 'Q' is the escape 231.
	 */
	private final static short	_A_1C_IDX	= 215;
	private final static short	_B_1C_IDX	= 216;
	private final static short	_C_1C_IDX	= 217;
	private final static short	_D_1C_IDX	= 218;
	private final static short	_E_1C_IDX	= 219;
	private final static short	_F_1C_IDX	= 220;
	private final static short	_G_1C_IDX	= 221;
	private final static short	_H_1C_IDX	= 222;
	private final static short	_I_1C_IDX	= 223;
	private final static short	_J_1C_IDX	= 224;
	private final static short	_K_1C_IDX	= 225;
	private final static short	_L_1C_IDX	= 226;
	private final static short	_M_1C_IDX	= 227;
	private final static short	_N_1C_IDX	= 228;
	private final static short	_O_1C_IDX	= 229;
	private final static short	_P_1C_IDX	= 230;
	private final static short	_R_1C_IDX	= 232;
	private final static short	_S_1C_IDX	= 233;
	private final static short	_T_1C_IDX	= 234;
	private final static short	_U_1C_IDX	= 235;
	private final static short	_V_1C_IDX	= 236;
	private final static short	_W_1C_IDX	= 237;
	private final static short	_X_1C_IDX	= 238;
	private final static short	_Y_1C_IDX	= 239;
	private final static short	_Z_1C_IDX	= 240;
	/**
	 * The digit '0' is code 241. 214 holds NUL, and 215..240 hold the 25 letters other than 'Q'
	 * plus the escape.
	 */
	private final static short	_0N_1C_IDX	= 241;
	private final static short	_1_1C_IDX	= 242;
	private final static short	_2_1C_IDX	= 243;
	private final static short	_3_1C_IDX	= 244;
	private final static short	_4_1C_IDX	= 245;
	private final static short	_5_1C_IDX	= 246;
	private final static short	_6_1C_IDX	= 247;
	private final static short	_7_1C_IDX	= 248;
	private final static short	_8_1C_IDX	= 249;
	private final static short	_9_1C_IDX	= 250;
	/**
	 * Code 251 is a space. The remaining top codes decode to '&', '-', '/' and ','.
	 */
	private final static short	SP_1C_IDX	= 251;
	/**
	 * Code 252 decodes to '&'.
	 */
	private final static short	AMB_1C_IDX	= 252;
	/**
	 * Code 253 decodes to '-'.
	 */
	private final static short	M_1C_IDX	= 253;
	/**
	 * Code 254 decodes to '/'.
	 */
	private final static short	FS_1C_IDX	= 254;	// FS
	/**
	 * Code 255 decodes to ','. It is the largest value an unsigned byte can hold, so the
	 * one-character range ends exactly here.
	 */
	private final static short	CR_1C_IDX	= 255;	// CR

	/**
	 * Only static methods; instances are not needed.
	 */
	private USA_StringCompressor()
	{
	}

	/**
	 * Encodes convStr greedily from left to right. At each position it takes a three-character
	 * match if there is one, else a two-character match, else a single code or the escape pair.
	 * Example: "STREET" -> ST(53), RE(55), ET(172), which is 3 bytes. A null convStr throws
	 * NullPointerException from toUpperCase; an empty string gives an empty result.
	 */
	public static USA_CompressedString compress(String convStr)
	{
		// Every table entry is upper case, so lower-case input is folded here. Decoding therefore
		// returns the upper-cased text, not the original case.
		char[] str = convStr.toUpperCase(java.util.Locale.ROOT).toCharArray();

		// The current character plus two lookahead slots. All three are reassigned on every pass,
		// so no value from an earlier position takes part in a match.
		char curChar;
		char nextChar;
		char afterNextChar;
		// Index in str of the first character not yet encoded. Positions behind it have already
		// been written to compString.
		int curIdx = 0;
		// Result object. compress adds to it only through addByte, once per code and once more for
		// the raw byte of an escape pair.
		USA_CompressedString compString = new USA_CompressedString();
		// Receives the code and the number of characters consumed for the current position.
		USA_CompressedChars compChars;

		// curIdx advances by getNumChars(), which is always 1, 2 or 3, so the loop ends. No match
		// ever spans past str.length because of the PAST_STRING_END lookahead.
		while (curIdx < str.length)
		{
			// get 1 char for 1-char checking
			curChar = str[ curIdx ];
			
			// get 2nd char for 2-char checking
			if( curIdx + 1 < str.length )
				nextChar = str[ curIdx + 1 ];
			else
				nextChar = PAST_STRING_END;


			// get 3rd char for 3-char checking
			if( curIdx + 2 < str.length )
				afterNextChar = str[ curIdx + 2 ];
			else
				afterNextChar = PAST_STRING_END;

			// Lookahead slots past the end hold PAST_STRING_END. This makes the last two positions
			// fall back to shorter matches instead of reading outside the array.
			compChars = compressChars( curChar, nextChar, afterNextChar ) ;
			
			// Advance before writing. The escape branch below uses curChar, which was captured
			// earlier, so the order is harmless.
			curIdx += ( compChars.getNumChars() );

			// Only the one-character path can return 231. Every two- and three-character code is
			// below 214.
			if ( ( compChars.getNumChars() == 1 ) &&
				 ( compChars.getUnsignedByteValue() == UNCOMPRESSABLE_CHAR ) )
			{
				// Escape pair: 231 followed by the character's low byte. Example: 'Q' (81) ->
				// [231, 81].
				compString.addByte( UNCOMPRESSABLE_CHAR );
				// The cast through byte keeps only the low 8 bits, read as signed. Characters
				// above 0x7F are stored as negative values, in the range -128..-1.
				compString.addByte( (short)(byte)curChar );
			}
			else
			{
				// Normal case: a table code other than 231 stands alone, with no byte after it.
				compString.addByte( compChars.getUnsignedByteValue() );
			}
		}
		// Example: "MAIN ST" encodes as MA(80), IN(47), space-S(78), then 'T' alone as 234,
		// because only one character remains and both lookahead slots hold PAST_STRING_END. Seven
		// characters become four codes.
		return compString;
	}


	/**
	 * Decodes into a String. It gives the same result as uncompressAsStringBuffer because it
	 * delegates to that method.
	 */
	public static String uncompress( USA_CompressedString compString )
	{
		// Because it delegates, the String holds exactly what the buffer holds, including any NUL
		// characters that codes such as 5 or 40 put there.
		return uncompressAsStringBuffer(compString).toString();
	}


	/**
	 * Decodes into an exactly sized char array. It first decodes into a worst-case buffer, then
	 * trims.
	 */
	public static char[] uncompressAsCharArray( USA_CompressedString compString)
	{
		// Each code expands to at most 3 characters, and an escape pair gives 1 character for 2
		// bytes. So 3 * length is an upper bound. Example: 4 bytes -> at most 12 characters.
		char str[] = new char[ 3*compString.getLength() ];
		// The private overload fills str from index 0 and returns how many slots it used. Slots
		// past that count keep the NUL a new char array starts with.
		int	charsAdded = uncompress(str,compString);

		// Trims to the count actually written. Escapes and one-character codes make this shorter
		// than the buffer.
		char[] returnStr = new char[charsAdded];
		// Copies only the written prefix. An empty compressed string gives a 0-length buffer and
		// charsAdded 0, so the result is an empty array.
		java.lang.System.arraycopy(str, 0, returnStr, 0, charsAdded);
		// The returned array is newly allocated and separate from the work buffer.
		return returnStr;
	}


	/**
	 * @param str	Assumed to be 3 times the compressed length in size
	 * @param compString 
	 * @return number of chars written to str
	 */
	private static int uncompress(char[] str, USA_CompressedString compString)
	{

		// The branch structure must match uncompressAsStringBuffer. The two decoders are separate
		// copies of the same logic.
		int charsWritten = 0;
		short curShort;

		// Each element is compared as a short, so codes 128..255 keep their unsigned values here.
		// Only escaped raw bytes can be negative.
		short[] compData = compString.getBytes();
		// Read once before the loop. Only the first numBytes entries are decoded, whatever the
		// size of the array itself.
		int numBytes = compString.getLength();

		// Besides the loop step, i also advances inside the body when an escape consumes the entry
		// after it.
		for (int i = 0; i < numBytes; i++)
		{
			curShort = compData[ i ];
			// The escape test has to come first. 231 lies inside the one-character range, so
			// without it the range checks would decode it as a character.
			if (curShort == UNCOMPRESSABLE_CHAR)
			{
				// Consumes the following raw byte as a literal character. It is never interpreted
				// as a code.
				i++;
				// Casts the stored short back to a char. For a byte written from an ASCII
				// character, such as 81 for 'Q', this gives the same character again.
				str[ charsWritten++ ] = (char)compData[ i ];
			}
			else if (curShort < TWO_CHAR_INDEX_START)
			{
				// Codes below 40, including negative values, reach uncompressThreeChars. For any
				// value outside 0..39 that method returns three NUL characters.
				char[] chars = uncompressThreeChars(curShort);
				// Always copies three slots, even when the third is a NUL from a code such as 7.
				// That NUL is counted in charsWritten and stays in the result.
				System.arraycopy(chars, 0, str, charsWritten, 3);
				charsWritten += 3;
			}
			else if ( curShort < ONE_CHAR_INDEX_START)
			{
				// Two characters per code. For example, 41 gives 'E','R', and charsWritten moves
				// on by 2.
				char[] chars = uncompressTwoChars(curShort);
				System.arraycopy(chars, 0, str, charsWritten, 2);
				charsWritten += 2;
			}
			else
			{
				// Values from 214 up, other than 231, come here. 214 gives NUL and 251 gives a
				// space.
				char curChar = uncompressOneChar(curShort);
				str[ charsWritten++ ] = curChar;
			}
		}
		// The count of meaningful slots in str. uncompressAsCharArray uses it to trim the work
		// buffer.
		return charsWritten;
	}


	/**
	 * Same decoding rules as uncompress(char[], ...), but it appends to a growing buffer, so no
	 * size bound is needed.
	 */
	public static StringBuffer uncompressAsStringBuffer( USA_CompressedString compString )
	{
		// The buffer grows as characters are appended, so no size estimate is made, unlike in
		// uncompressAsCharArray.
		StringBuffer str = new StringBuffer();
		short curShort;

		short[] compData = compString.getBytes();

		// getLength() is called again on every pass, and the index can also jump forward inside
		// the body on an escape.
		for (int i = 0; i < compString.getLength(); i++)
		{
			curShort = compData[ i ];
			// Checked before the range tests for the same reason as in uncompress: 231 falls
			// inside the one-character range.
			if (curShort == UNCOMPRESSABLE_CHAR)
			{
				// Skips over the escaped byte so the next pass starts at the following code.
				i++;
				// Example: the pair [231, 81] appends 'Q'. The raw byte is never looked up as a
				// code.
				str.append( (char)compData[ i ] );
			}
			else if (curShort < TWO_CHAR_INDEX_START)
			{
				// append(char[]) adds all three characters, including any trailing NUL.
				str.append( uncompressThreeChars(curShort) );
			}
			else if ( curShort < ONE_CHAR_INDEX_START)
			{
				// Codes 40..213 append exactly two characters.
				str.append( uncompressTwoChars(curShort) );
			}
			else
			{
				// Everything from 214 up, apart from the escape handled above, appends one
				// character.
				str.append( uncompressOneChar(curShort) );
			}
		}
		// The caller receives the buffer itself. uncompress(String) turns it into a String with
		// toString.
		return str;
	}


	/**
	 * Packs three character values into one int, 8 bits each, for equality tests only. Example: '
	 * ','C','O' -> (37<<16) + (3<<8) + 15 = 2425615. Each value is at most 255, so the fields
	 * never overlap.
	 */
	private static int combineThreeChars(char c1, char c2, char c3)
	{

		// The first character goes into bits 16..23. Each converted value is at most 255, so the
		// three fields never carry into one another and each triple packs to a different int.
		int value1 = convertCharToShort(c1) << 16;
		int value2 = convertCharToShort(c2) << 8;
		int value3 = convertCharToShort(c3);

		// Addition here gives the same result as bitwise OR, because the three fields occupy
		// separate bits.
		return value1 + value2 + value3;
	}


	/**
	 * Same packing for two characters. Example: 'E','R' -> (5<<8) + 18 = 1298.
	 */
	private static int combineTwoChars(char c1, char c2)
	{

		// The first character goes into bits 8..15 and the second into bits 0..7. Example: ' ','A'
		// -> (37<<8) + 1 = 9473.
		int value1 = convertCharToShort(c1) << 8;
		int value2 = convertCharToShort(c2);

		// The largest possible value is 255*256 + 255 = 65535. compressChars compares it only with
		// other two-character values, never with packed triples.
		return value1 + value2;
	}


	/**
	 * Returns the 1-based position of c in m_compressableChars, or 255 if c is not there. No table
	 * entry uses 255, so a window holding any other character never matches a multi-character
	 * code.
	 */
	private static short convertCharToShort(char c)
	{
		// A linear scan over the 42 entries. compressChars reaches it many times per position,
		// because every table entry is packed again on each comparison.
		for (int i = 0; i < m_compressableChars.length; i++)
		{
			if (c == m_compressableChars[ i ])
			{
				// Positions are shifted by one: '0' at index 26 returns 27, ',' at index 40
				// returns 41, and NUL returns 42.
				return (short)(i + 1);
			}
		}
		// Example: '.' or '#' returns 255. 'Q' is in the list and returns 17, so its escape comes
		// from the one-character switch, not from this lookup.
		return 255;
	}


	/**
	 * Picks the code for the characters at the current position and reports how many of them it
	 * consumes. The tiers are tried longest first. Within a tier the order does not change the
	 * result, as long as each string appears only once.
	 */
	private static USA_CompressedChars compressChars(char c, char n, char nn)
	{
		// Shared by both tiers. When no triple matches, the two-character value overwrites the
		// three-character one.
		int combinedValue = 0;

		// Three-character codes are tried only when a third real character exists.
		if (nn != PAST_STRING_END)
		{
			// combine these three characters into a number for comparison
			combinedValue = combineThreeChars(c, n, nn);

			{
				// Each test packs its literal triple again and compares it with the packed input.
				// The first equal one returns its code with a count of 3, so later tests are
				// skipped.
				if (combinedValue == combineThreeChars(' ', 'C', 'O'))
				{
					return new USA_CompressedChars( RM_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('I', 'N', 'G'))
				{
					return new USA_CompressedChars(ENG_3C_IDX, (short)3 );
				}
				// This entry needs a space as the third character. "ERS" with a letter 'S' fails
				// here and matches code 14 further down.
				if (combinedValue == combineThreeChars('E', 'R', ' '))
				{
					return new USA_CompressedChars(ERS_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('T', 'E', 'R'))
				{
					return new USA_CompressedChars(TER_3C_IDX, (short)3 );
				}
				// Only a space qualifies as the third character here. 'O','N' followed by NUL
				// reaches code 11 instead.
				if (combinedValue == combineThreeChars('O', 'N', ' '))
				{
					return new USA_CompressedChars(ON_3C_IDX, (short)3 );
				}
				// The NUL in this and similar entries matches only an actual NUL in the input. The
				// end of a Java string shows up as PAST_STRING_END instead, so a trailing "NG"
				// without a NUL is encoded by the two-character tier.
				if (combinedValue == combineThreeChars('N', 'G', (char)0))
				{
					return new USA_CompressedChars(NG_3C_IDX, (short)3 );
				}
				// Example: in " PARK" the space, 'P' and 'A' are consumed together as code 6.
				if (combinedValue == combineThreeChars(' ', 'P', 'A'))
				{
					return new USA_CompressedChars(PA_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('C', 'E', (char)0))
				{
					return new USA_CompressedChars(CE_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('E', 'N', 'T'))
				{
					return new USA_CompressedChars(ENT_3C_IDX, (short)3 );
				}
				// This triple starts with a space, so it applies only where a word beginning with
				// 'H','O' follows a space.
				if (combinedValue == combineThreeChars(' ', 'H', 'O'))
				{
					return new USA_CompressedChars(HOT_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('A', 'L', ' '))
				{
					return new USA_CompressedChars(AL_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('O', 'N', (char)0))
				{
					return new USA_CompressedChars(ON2_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('A', 'R', 'D'))
				{
					return new USA_CompressedChars(ARD_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('A', 'N', 'D'))
				{
					return new USA_CompressedChars(AND_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('E', 'R', 'S'))
				{
					return new USA_CompressedChars(ERS_3C2_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('M', 'A', 'N'))
				{
					return new USA_CompressedChars(MAN_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('V', 'I', 'L'))
				{
					return new USA_CompressedChars(VIL_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('L', 'L', 'A'))
				{
					return new USA_CompressedChars(LLA_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('L', 'E', ' '))
				{
					return new USA_CompressedChars(LE_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('A', 'N', ' '))
				{
					return new USA_CompressedChars(AN_3C_IDX, (short)3 );
				}
				// A leading space is part of the match, as in codes 0, 6, 9, 25 and 28.
				if (combinedValue == combineThreeChars(' ', 'M', 'A'))
				{
					return new USA_CompressedChars(MA_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('S', 'T', 'A'))
				{
					return new USA_CompressedChars(STA_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('C', 'O', 'N'))
				{
					return new USA_CompressedChars(CON_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('E', 'S', (char)0))
				{
					return new USA_CompressedChars(ES_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('L', 'A', 'N'))
				{
					return new USA_CompressedChars(LAN_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars(' ', 'V', 'I'))
				{
					return new USA_CompressedChars(VI_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('I', 'O', 'N'))
				{
					return new USA_CompressedChars(ION_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('A', 'L', 'L'))
				{
					return new USA_CompressedChars(ALL_3C_IDX, (short)3 );
				}
				// Example: "MAIN ST" never reaches this code, because its "IN" is followed by a
				// space rather than preceded by one.
				if (combinedValue == combineThreeChars(' ', 'I', 'N'))
				{
					return new USA_CompressedChars(IN_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('R', 'A', 'N'))
				{
					return new USA_CompressedChars(RAN_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('I', 'N', 'E'))
				{
					return new USA_CompressedChars(INE_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('T', 'R', 'A'))
				{
					return new USA_CompressedChars(TRA_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('N', 'T', 'E'))
				{
					return new USA_CompressedChars(NTE_3C_IDX, (short)3 );
				}
				// This code needs a space after 'N','G'. 'N','G' followed by NUL was already
				// tested as code 5, so the two entries never match the same input.
				if (combinedValue == combineThreeChars('N', 'G', ' '))
				{
					return new USA_CompressedChars(NG2_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('A', 'T', 'E'))
				{
					return new USA_CompressedChars(ATE_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('M', 'A', 'R'))
				{
					return new USA_CompressedChars(MAR_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('I', 'L', 'E'))
				{
					return new USA_CompressedChars(ILE_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('C', 'R', 'E'))
				{
					return new USA_CompressedChars(CRE_3C_IDX, (short)3 );
				}
				if (combinedValue == combineThreeChars('E', 'L', 'L'))
				{
					return new USA_CompressedChars(ELL_3C_IDX, (short)3 );
				}
				// The last three-character test. If it fails, control drops to the two-character
				// tier even though three real characters were present.
				if (combinedValue == combineThreeChars('R', 'S', (char)0))
				{
					return new USA_CompressedChars(RS_3C_IDX, (short)3 );
				}
			}
		}

		// Reached when no three-character code matched or fewer than three characters remain. It
		// needs a real second character.
		if (n != PAST_STRING_END)
		{
			// combine these two characters into a number for comparison
			combinedValue = combineTwoChars(c, n);

			{
				// Matches 'S' followed by an actual NUL character, not the end of the string.
				if (combinedValue == combineTwoChars('S', (char)0))
				{
					return new USA_CompressedChars( S_2C_IDX, (short)2 );
				}
				// Example: for "ERIE" the triple 'E','R','I' matches nothing above, so this test
				// gives code 41 and consumes two characters.
				if (combinedValue == combineTwoChars('E', 'R'))
				{
					return new USA_CompressedChars( ER_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'R'))
				{
					return new USA_CompressedChars( AR_2C_IDX, (short)2 );
				}
				// A space followed by 'A' is code 43. The three-character codes beginning with a
				// space were tried first.
				if (combinedValue == combineTwoChars(' ', 'A'))
				{
					return new USA_CompressedChars( SPA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'P'))
				{
					return new USA_CompressedChars( AP_2C_IDX, (short)2 );
				}
				// 'E' followed by a space is code 45. The three-character tests have already taken
				// "ER " and "LE " where they occur.
				if (combinedValue == combineTwoChars('E', ' '))
				{
					return new USA_CompressedChars( E_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('P', 'T'))
				{
					return new USA_CompressedChars( PT_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'N'))
				{
					return new USA_CompressedChars( IN_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'N'))
				{
					return new USA_CompressedChars( AN_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'N'))
				{
					return new USA_CompressedChars( ON_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('T', 'S'))
				{
					return new USA_CompressedChars( TS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'C'))
				{
					return new USA_CompressedChars( SPC_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'N'))
				{
					return new USA_CompressedChars( EN_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'T'))
				{
					return new USA_CompressedChars( ST_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'L'))
				{
					return new USA_CompressedChars( AL_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'E'))
				{
					return new USA_CompressedChars( RE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('L', 'E'))
				{
					return new USA_CompressedChars( LE_2C_IDX, (short)2 );
				}
				// Matches only when the character after 'E' is an actual NUL. At the true end of
				// the string, n is PAST_STRING_END and this tier is skipped.
				if (combinedValue == combineTwoChars('E', (char)0))
				{
					return new USA_CompressedChars( EZ_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('L', 'L'))
				{
					return new USA_CompressedChars( LL_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', ' '))
				{
					return new USA_CompressedChars( NS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'R'))
				{
					return new USA_CompressedChars( OR_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('L', 'A'))
				{
					return new USA_CompressedChars( LA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'L'))
				{
					return new USA_CompressedChars( IL_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('C', 'O'))
				{
					return new USA_CompressedChars( CO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', ' '))
				{
					return new USA_CompressedChars( SS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'S'))
				{
					return new USA_CompressedChars( ES_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('T', 'E'))
				{
					return new USA_CompressedChars( TE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', ' '))
				{
					return new USA_CompressedChars( R_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'A'))
				{
					return new USA_CompressedChars( RA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', 'T'))
				{
					return new USA_CompressedChars( NT_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'I'))
				{
					return new USA_CompressedChars( RI_2C_IDX, (short)2 );
				}
				// 'T' followed by NUL gives code 71.
				if (combinedValue == combineTwoChars('T', (char)0))
				{
					return new USA_CompressedChars( ZD_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'P'))
				{
					return new USA_CompressedChars( SPP_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('L', ' '))
				{
					return new USA_CompressedChars( LS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'O'))
				{
					return new USA_CompressedChars( RO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('C', 'H'))
				{
					return new USA_CompressedChars( CH_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'L'))
				{
					return new USA_CompressedChars( EL_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('T', ' '))
				{
					return new USA_CompressedChars( TS2_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'S'))
				{
					return new USA_CompressedChars( SPS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('D', 'E'))
				{
					return new USA_CompressedChars( DE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('M', 'A'))
				{
					return new USA_CompressedChars( MA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('T', 'O'))
				{
					return new USA_CompressedChars( TO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('H', 'O'))
				{
					return new USA_CompressedChars( HO_2C_IDX, (short)2 );
				}
				// 'N' followed by NUL gives code 83. The letters 'N','O' are tested much later, as
				// code 159.
				if (combinedValue == combineTwoChars('N', (char)0))
				{
					return new USA_CompressedChars( NO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', 'D'))
				{
					return new USA_CompressedChars( ND_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'H'))
				{
					return new USA_CompressedChars( SPH_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'M'))
				{
					return new USA_CompressedChars( SPM_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('P', 'A'))
				{
					return new USA_CompressedChars( PA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('Y', ' '))
				{
					return new USA_CompressedChars( YS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('C', 'A'))
				{
					return new USA_CompressedChars( CA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', 'E'))
				{
					return new USA_CompressedChars( NE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('M', 'E'))
				{
					return new USA_CompressedChars( ME_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('D', ' '))
				{
					return new USA_CompressedChars( DS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'O'))
				{
					return new USA_CompressedChars( OO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', ' '))
				{
					return new USA_CompressedChars( AS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('T', 'A'))
				{
					return new USA_CompressedChars( TA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'T'))
				{
					return new USA_CompressedChars( AT_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', 'G'))
				{
					return new USA_CompressedChars( NG_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'E'))
				{
					return new USA_CompressedChars( SE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('V', 'I'))
				{
					return new USA_CompressedChars( VI_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', (char)0))
				{
					return new USA_CompressedChars( RS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('H', 'E'))
				{
					return new USA_CompressedChars( HE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('G', 'E'))
				{
					return new USA_CompressedChars( GE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'C'))
				{
					return new USA_CompressedChars( IC_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'L'))
				{
					return new USA_CompressedChars( OL_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('T', 'R'))
				{
					return new USA_CompressedChars( TR_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'U'))
				{
					return new USA_CompressedChars( OU_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('H', 'A'))
				{
					return new USA_CompressedChars( HA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'B'))
				{
					return new USA_CompressedChars( SPB_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('L', 'I'))
				{
					return new USA_CompressedChars( LI_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('T', 'H'))
				{
					return new USA_CompressedChars( TH_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('C', 'E'))
				{
					return new USA_CompressedChars( CE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('L', 'D'))
				{
					return new USA_CompressedChars( LD_2C_IDX, (short)2 );
				}
				// A space followed by 'T' gives code 113.
				if (combinedValue == combineTwoChars(' ', 'T'))
				{
					return new USA_CompressedChars( AS2_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('L', (char)0))
				{
					return new USA_CompressedChars( LZ_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('T', 'I'))
				{
					return new USA_CompressedChars( TI_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'A'))
				{
					return new USA_CompressedChars( EA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'S'))
				{
					return new USA_CompressedChars( AS3_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('M', 'O'))
				{
					return new USA_CompressedChars( MO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'T'))
				{
					return new USA_CompressedChars( RT_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', 'S'))
				{
					return new USA_CompressedChars( NS2_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('U', 'R'))
				{
					return new USA_CompressedChars( UR_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('H', 'I'))
				{
					return new USA_CompressedChars( HI_2C_IDX, (short)2 );
				}
				// 'A' followed by NUL gives code 125... no: 'A' followed by NUL gives code 123.
				if (combinedValue == combineTwoChars('A', (char)0))
				{
					return new USA_CompressedChars( AZ_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'S'))
				{
					return new USA_CompressedChars( IS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('Y', (char)0))
				{
					return new USA_CompressedChars( YZ_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('L', 'O'))
				{
					return new USA_CompressedChars( LO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('V', 'E'))
				{
					return new USA_CompressedChars( VE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'W'))
				{
					return new USA_CompressedChars( OW_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'K'))
				{
					return new USA_CompressedChars( RK_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'T'))
				{
					return new USA_CompressedChars( IT_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'C'))
				{
					return new USA_CompressedChars( AC_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'D'))
				{
					return new USA_CompressedChars( OD_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('K', ' '))
				{
					return new USA_CompressedChars( KS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'D'))
				{
					return new USA_CompressedChars( RD_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'S'))
				{
					return new USA_CompressedChars( RS2_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('D', 'G'))
				{
					return new USA_CompressedChars( DG_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'S'))
				{
					return new USA_CompressedChars( OS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('K', (char)0))
				{
					return new USA_CompressedChars( KZ_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'M'))
				{
					return new USA_CompressedChars( AM_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'G'))
				{
					return new USA_CompressedChars( GS_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('B', 'L'))
				{
					return new USA_CompressedChars( BL_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', 'A'))
				{
					return new USA_CompressedChars( NA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('W', 'E'))
				{
					return new USA_CompressedChars( WE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('D', 'O'))
				{
					return new USA_CompressedChars( DO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('U', 'N'))
				{
					return new USA_CompressedChars( UN_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'I'))
				{
					return new USA_CompressedChars( AI_2C_IDX, (short)2 );
				}
				// A space followed by 'R' gives code 147.
				if (combinedValue == combineTwoChars(' ', 'R'))
				{
					return new USA_CompressedChars( SR_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'O'))
				{
					return new USA_CompressedChars( SO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('U', 'S'))
				{
					return new USA_CompressedChars( US_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('W', 'O'))
				{
					return new USA_CompressedChars( WO_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'E'))
				{
					return new USA_CompressedChars( EE_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'A'))
				{
					return new USA_CompressedChars( IA_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('C', (char)0))
				{
					return new USA_CompressedChars( CZ_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', 'C'))
				{
					return new USA_CompressedChars( NC_2C_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('G', ' '))
				{
					return new USA_CompressedChars( GS2_2C_IDX, (short)2 );
				}
				// A space followed by 'L' gives code 156. 'L' followed by a space was code 73.
				if (combinedValue == combineTwoChars(' ', 'L'))
				{
					return new USA_CompressedChars( LS_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('G', 'A'))
				{
					return new USA_CompressedChars( GA_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'E'))
				{
					return new USA_CompressedChars( IE_2S_IDX, (short)2 );
				}
				// The letters 'N','O' give code 159.
				if (combinedValue == combineTwoChars('N', 'O'))
				{
					return new USA_CompressedChars( NO_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('N', 'I'))
				{
					return new USA_CompressedChars( NI_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('D', (char)0))
				{
					return new USA_CompressedChars( DZ_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('B', 'E'))
				{
					return new USA_CompressedChars( BE_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'A'))
				{
					return new USA_CompressedChars( SA_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('D', 'I'))
				{
					return new USA_CompressedChars( DI_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('B', 'R'))
				{
					return new USA_CompressedChars( BR_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'D'))
				{
					return new USA_CompressedChars( AD_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('G', (char)0))
				{
					return new USA_CompressedChars( GZ_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', (char)0))
				{
					return new USA_CompressedChars( OZ_2S_IDX, (short)2 );
				}
				// A space followed by 'D' gives code 169. 'D' followed by a space was code 92.
				if (combinedValue == combineTwoChars(' ', 'D'))
				{
					return new USA_CompressedChars( DS2_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'D'))
				{
					return new USA_CompressedChars( ED_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'M'))
				{
					return new USA_CompressedChars( EM_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'T'))
				{
					return new USA_CompressedChars( ET_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('K', 'E'))
				{
					return new USA_CompressedChars( KE_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('M', 'I'))
				{
					return new USA_CompressedChars( MI_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('B', 'A'))
				{
					return new USA_CompressedChars( BA_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'H'))
				{
					return new USA_CompressedChars( SH_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'D'))
				{
					return new USA_CompressedChars( ID_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('H', (char)0))
				{
					return new USA_CompressedChars( HZ_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'I'))
				{
					return new USA_CompressedChars( SI_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'M'))
				{
					return new USA_CompressedChars( RM2_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('O', 'F'))
				{
					return new USA_CompressedChars( OF_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'F'))
				{
					return new USA_CompressedChars( FS_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('I', 'R'))
				{
					return new USA_CompressedChars( IR_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'R'))
				{
					return new USA_CompressedChars( RR_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('P', 'E'))
				{
					return new USA_CompressedChars( PE_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'Y'))
				{
					return new USA_CompressedChars( RY_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'U'))
				{
					return new USA_CompressedChars( SU_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('D', 'R'))
				{
					return new USA_CompressedChars( DR_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('B', 'U'))
				{
					return new USA_CompressedChars( BU_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'S'))
				{
					return new USA_CompressedChars( SS2_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('P', 'O'))
				{
					return new USA_CompressedChars( PO_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('D', 'A'))
				{
					return new USA_CompressedChars( DA_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('C', 'R'))
				{
					return new USA_CompressedChars( CR_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('H', ' '))
				{
					return new USA_CompressedChars( HS_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('C', 'K'))
				{
					return new USA_CompressedChars( CK_2S_IDX, (short)2 );
				}
				// A space followed by 'E' gives code 196.
				if (combinedValue == combineTwoChars(' ', 'E'))
				{
					return new USA_CompressedChars( ES2_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('W', 'A'))
				{
					return new USA_CompressedChars( WA_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('P', 'L'))
				{
					return new USA_CompressedChars( PL_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('S', 'C'))
				{
					return new USA_CompressedChars( SC_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'O'))
				{
					return new USA_CompressedChars( OS2_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars(' ', 'W'))
				{
					return new USA_CompressedChars( WS_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'Y'))
				{
					return new USA_CompressedChars( EY_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('W', 'I'))
				{
					return new USA_CompressedChars( WI_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('P', 'R'))
				{
					return new USA_CompressedChars( PR_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'W'))
				{
					return new USA_CompressedChars( EW_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'K'))
				{
					return new USA_CompressedChars( AK_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('G', 'R'))
				{
					return new USA_CompressedChars( GR_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('F', 'I'))
				{
					return new USA_CompressedChars( FI_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('E', 'C'))
				{
					return new USA_CompressedChars( EC_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('R', 'N'))
				{
					return new USA_CompressedChars( RN_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('C', 'I'))
				{
					return new USA_CompressedChars( CI_2S_IDX, (short)2 );
				}
				if (combinedValue == combineTwoChars('A', 'Y'))
				{
					return new USA_CompressedChars( AY_2S_IDX, (short)2 );
				}
				// The last two-character test. A pair that matches nothing falls to the switch
				// below, which encodes only c and leaves n for the next position.
				if (combinedValue == combineTwoChars('B', 'O'))
				{
					return new USA_CompressedChars( BO_2S_IDX, (short)2 );
				}
			}
		}

		// Single-character fallback. This always produces a code, so every input character is
		// accounted for.
		switch (c)
		{
			// Digits map to 241..250 in order, so '0' is 241 + 0 and '9' is 241 + 9.
			case '0':
				return new USA_CompressedChars(_0N_1C_IDX, (short)1 );
			case '1':
				return new USA_CompressedChars(_1_1C_IDX, (short)1 );
			case '2':
				return new USA_CompressedChars(_2_1C_IDX, (short)1 );
			case '3':
				return new USA_CompressedChars(_3_1C_IDX, (short)1 );
			case '4':
				return new USA_CompressedChars(_4_1C_IDX, (short)1 );
			case '5':
				return new USA_CompressedChars(_5_1C_IDX, (short)1 );
			case '6':
				return new USA_CompressedChars(_6_1C_IDX, (short)1 );
			case '7':
				return new USA_CompressedChars(_7_1C_IDX, (short)1 );
			case '8':
				return new USA_CompressedChars(_8_1C_IDX, (short)1 );
			case '9':
				return new USA_CompressedChars(_9_1C_IDX, (short)1 );

			// Letters map to 215..240 in alphabetical order, with 231 left out: 'A'..'P' are
			// 215..230 and 'R'..'Z' are 232..240.
			case 'A':
				return new USA_CompressedChars(_A_1C_IDX, (short)1 );
			case 'B':
				return new USA_CompressedChars(_B_1C_IDX, (short)1 );
			case 'C':
				return new USA_CompressedChars(_C_1C_IDX, (short)1 );
			case 'D':
				return new USA_CompressedChars(_D_1C_IDX, (short)1 );
			case 'E':
				return new USA_CompressedChars(_E_1C_IDX, (short)1 );
			case 'F':
				return new USA_CompressedChars(_F_1C_IDX, (short)1 );
			case 'G':
				return new USA_CompressedChars(_G_1C_IDX, (short)1 );
			case 'H':
				return new USA_CompressedChars(_H_1C_IDX, (short)1 );
			case 'I':
				return new USA_CompressedChars(_I_1C_IDX, (short)1 );
			case 'J':
				return new USA_CompressedChars(_J_1C_IDX, (short)1 );
			case 'K':
				return new USA_CompressedChars(_K_1C_IDX, (short)1 );
			case 'L':
				return new USA_CompressedChars(_L_1C_IDX, (short)1 );
			case 'M':
				return new USA_CompressedChars(_M_1C_IDX, (short)1 );
			case 'N':
				return new USA_CompressedChars(_N_1C_IDX, (short)1 );
			case 'O':
				return new USA_CompressedChars(_O_1C_IDX, (short)1 );
			case 'P':
				return new USA_CompressedChars(_P_1C_IDX, (short)1 );
			// There is no case for 'Q'. It falls to the default and is written as an escape pair.
			case 'R':
				return new USA_CompressedChars(_R_1C_IDX, (short)1 );
			case 'S':
				return new USA_CompressedChars(_S_1C_IDX, (short)1 );
			case 'T':
				return new USA_CompressedChars(_T_1C_IDX, (short)1 );
			case 'U':
				return new USA_CompressedChars(_U_1C_IDX, (short)1 );
			case 'V':
				return new USA_CompressedChars(_V_1C_IDX, (short)1 );
			case 'W':
				return new USA_CompressedChars(_W_1C_IDX, (short)1 );
			case 'X':
				return new USA_CompressedChars(_X_1C_IDX, (short)1 );
			case 'Y':
				return new USA_CompressedChars(_Y_1C_IDX, (short)1 );
			case 'Z':
				return new USA_CompressedChars(_Z_1C_IDX, (short)1 );

			// NUL maps to 214, the lowest one-character code; the digit '0' is 241.
			case (char)0:
				return new USA_CompressedChars(_0_1C_IDX, (short)1 );

			// Space and the four punctuation characters take the top five codes, 251..255.
			case ' ':
				return new USA_CompressedChars(SP_1C_IDX, (short)1 );
			case '&':
				return new USA_CompressedChars(AMB_1C_IDX, (short)1 );
			case '-':
				return new USA_CompressedChars(M_1C_IDX, (short)1 );
			case '/':
				return new USA_CompressedChars(FS_1C_IDX, (short)1 );
			case ',':
				return new USA_CompressedChars(CR_1C_IDX, (short)1 );
			// Any character not listed, including 'Q' and anything outside m_compressableChars,
			// becomes the escape. The caller then writes its raw byte after it.
			default:
				// Example: '.' returns 231 with a count of 1. compress then writes 231 followed by
				// the byte 46.
				return new USA_CompressedChars(UNCOMPRESSABLE_CHAR, (short)1 );
		}
	}


	/**
	 * Inverse of the three-character tier of compressChars. Each case must spell exactly the
	 * characters its code was matched on, or decoded text changes.
	 */
	private static char[] uncompressThreeChars(short cRuleNumber)
	{
		// A fresh array on each call, so a returned array is not overwritten by a later call.
		char[] retChars = new char[3];

		// There is no default case. A value with no case leaves the three NUL characters the new
		// array starts with.
		switch (cRuleNumber)
		{

			// Code 0 spells a space, 'C', 'O', in the same order compressChars matched them.
			case RM_3C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'C';
				retChars[ 2 ] = 'O';
				break;

			// Code 1 decodes to 'I','N','G', matching its encoder test rather than its constant
			// name.
			case ENG_3C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'N';
				retChars[ 2 ] = 'G';
				break;

			case ERS_3C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'R';
				retChars[ 2 ] = ' ';
				break;

			case TER_3C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'E';
				retChars[ 2 ] = 'R';
				break;

			case ON_3C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'N';
				retChars[ 2 ] = ' ';
				break;

			case NG_3C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'G';
				// Writes a real NUL, mirroring the NUL that was matched on encoding.
				retChars[ 2 ] = 0x0;
				break;

			case PA_3C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'P';
				retChars[ 2 ] = 'A';
				break;

			case CE_3C_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'E';
				// Writes a real NUL to match the NUL that code 7 was matched on.
				retChars[ 2 ] = 0x0;
				break;

			case ENT_3C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'N';
				retChars[ 2 ] = 'T';
				break;

			// Code 9 restores the leading space before 'H','O'.
			case HOT_3C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'H';
				retChars[ 2 ] = 'O';
				break;

			case AL_3C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'L';
				retChars[ 2 ] = ' ';
				break;

			case ON2_3C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'N';
				retChars[ 2 ] = 0x0;
				break;

			case ARD_3C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'R';
				retChars[ 2 ] = 'D';
				break;

			case AND_3C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'N';
				retChars[ 2 ] = 'D';
				break;

			case ERS_3C2_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'R';
				retChars[ 2 ] = 'S';
				break;

			case MAN_3C_IDX:
				retChars[ 0 ] = 'M';
				retChars[ 1 ] = 'A';
				retChars[ 2 ] = 'N';
				break;

			case VIL_3C_IDX:
				retChars[ 0 ] = 'V';
				retChars[ 1 ] = 'I';
				retChars[ 2 ] = 'L';
				break;

			case LLA_3C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'L';
				retChars[ 2 ] = 'A';
				break;

			case LE_3C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'E';
				retChars[ 2 ] = ' ';
				break;

			case AN_3C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'N';
				retChars[ 2 ] = ' ';
				break;

			case MA_3C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'M';
				retChars[ 2 ] = 'A';
				break;

			case STA_3C_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'T';
				retChars[ 2 ] = 'A';
				break;

			case CON_3C_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'O';
				retChars[ 2 ] = 'N';
				break;

			case ES_3C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'S';
				retChars[2	] = 0x0;
				break;

			case LAN_3C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'A';
				retChars[ 2 ] = 'N';
				break;

			case VI_3C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'V';
				retChars[ 2 ] = 'I';
				break;

			case ION_3C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'O';
				retChars[ 2 ] = 'N';
				break;

			case ALL_3C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'L';
				retChars[ 2 ] = 'L';
				break;

			case IN_3C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'I';
				retChars[ 2 ] = 'N';
				break;

			case RAN_3C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'A';
				retChars[ 2 ] = 'N';
				break;

			case INE_3C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'N';
				retChars[ 2 ] = 'E';
				break;

			case TRA_3C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'R';
				retChars[ 2 ] = 'A';
				break;

			case NTE_3C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'T';
				retChars[ 2 ] = 'E';
				break;

			// Code 33 ends in a space, unlike code 5 above, which ends in NUL.
			case NG2_3C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'G';
				retChars[ 2 ] = ' ';
				break;

			case ATE_3C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'T';
				retChars[ 2 ] = 'E';
				break;

			case MAR_3C_IDX:
				retChars[ 0 ] = 'M';
				retChars[ 1 ] = 'A';
				retChars[ 2 ] = 'R';
				break;

			case ILE_3C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'L';
				retChars[ 2 ] = 'E';
				break;

			case CRE_3C_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'R';
				retChars[ 2 ] = 'E';
				break;

			case ELL_3C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'L';
				retChars[ 2 ] = 'L';
				break;

			// Code 39 is the highest three-character code. Its third slot is written as NUL, like
			// codes 5, 7, 11 and 23.
			case RS_3C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'S';
				retChars[2	] = 0x0;
				break;
		}
		// Always length 3. Both decoders copy or append all three slots.
		return retChars;
	}


	/**
	 * Inverse of the two-character tier of compressChars. It has cases for every value 40..213.
	 * There is no default, so any other value yields two NUL characters.
	 */
	private static char[] uncompressTwoChars(short cRuleNumber)
	{
		// Always length 2 and newly allocated on each call.
		char[] retChars = new char[2];
		switch (cRuleNumber)
		{

			case S_2C_IDX:
				retChars[ 0 ] = 'S';
				// Writes a real NUL, since the code was matched on 'S' followed by NUL.
				retChars[ 1 ] = 0x0;
				break;

			case ER_2C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'R';
				break;

			case AR_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'R';
				break;

			case SPA_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'A';
				break;

			case AP_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'P';
				break;

			// Code 45 decodes to 'E' and a space.
			case E_2C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = ' ';
				break;

			case PT_2C_IDX:
				retChars[ 0 ] = 'P';
				retChars[ 1 ] = 'T';
				break;

			case IN_2C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'N';
				break;

			case AN_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'N';
				break;

			case ON_2C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'N';
				break;

			case TS_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'S';
				break;

			case SPC_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'C';
				break;

			case EN_2C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'N';
				break;

			case ST_2C_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'T';
				break;

			case AL_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'L';
				break;

			case RE_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'E';
				break;

			case LE_2C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'E';
				break;

			case EZ_2C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 0x0;
				break;

			case LL_2C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'L';
				break;

			case NS_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = ' ';
				break;

			case OR_2C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'R';
				break;

			case LA_2C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'A';
				break;

			case IL_2C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'L';
				break;

			case CO_2C_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'O';
				break;

			case SS_2C_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = ' ';
				break;

			case ES_2C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'S';
				break;

			case TE_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'E';
				break;

			case R_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = ' ';
				break;

			case RA_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'A';
				break;

			case NT_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'T';
				break;

			case RI_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'I';
				break;

			// Code 71 decodes to 'T' and NUL, not to the letters of its constant name.
			case ZD_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 0x0;
				break;

			case SPP_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'P';
				break;

			case LS_2C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = ' ';
				break;

			case RO_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'O';
				break;

			case CH_2C_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'H';
				break;

			case EL_2C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'L';
				break;

			case TS2_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = ' ';
				break;

			case SPS_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'S';
				break;

			case DE_2C_IDX:
				retChars[ 0 ] = 'D';
				retChars[ 1 ] = 'E';
				break;

			case MA_2C_IDX:
				retChars[ 0 ] = 'M';
				retChars[ 1 ] = 'A';
				break;

			case TO_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'O';
				break;

			case HO_2C_IDX:
				retChars[ 0 ] = 'H';
				retChars[ 1 ] = 'O';
				break;

			// Code 83 decodes to 'N' and NUL. Code 159 further down decodes to 'N','O'.
			case NO_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 0x0;
				break;

			case ND_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'D';
				break;

			case SPH_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'H';
				break;

			case SPM_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'M';
				break;

			case PA_2C_IDX:
				retChars[ 0 ] = 'P';
				retChars[ 1 ] = 'A';
				break;

			case YS_2C_IDX:
				retChars[ 0 ] = 'Y';
				retChars[ 1 ] = ' ';
				break;

			case CA_2C_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'A';
				break;

			case NE_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'E';
				break;

			case ME_2C_IDX:
				retChars[ 0 ] = 'M';
				retChars[ 1 ] = 'E';
				break;

			case DS_2C_IDX:
				retChars[ 0 ] = 'D';
				retChars[ 1 ] = ' ';
				break;

			case OO_2C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'O';
				break;

			// Code 94 decodes to 'A' and a space. 'A','S' is code 117.
			case AS_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = ' ';
				break;

			case TA_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'A';
				break;

			case AT_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'T';
				break;

			case NG_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'G';
				break;

			case SE_2C_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'E';
				break;

			case VI_2C_IDX:
				retChars[ 0 ] = 'V';
				retChars[ 1 ] = 'I';
				break;

			case RS_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 0x0;
				break;

			case HE_2C_IDX:
				retChars[ 0 ] = 'H';
				retChars[ 1 ] = 'E';
				break;

			case GE_2C_IDX:
				retChars[ 0 ] = 'G';
				retChars[ 1 ] = 'E';
				break;

			case IC_2C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'C';
				break;

			case OL_2C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'L';
				break;

			case TR_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'R';
				break;

			case OU_2C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'U';
				break;

			case HA_2C_IDX:
				retChars[ 0 ] = 'H';
				retChars[ 1 ] = 'A';
				break;

			case SPB_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'B';
				break;

			case LI_2C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'I';
				break;

			case TH_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'H';
				break;

			case CE_2C_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'E';
				break;

			case LD_2C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'D';
				break;

			// Code 113 decodes to a space then 'T'.
			case AS2_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'T';
				break;

			case LZ_2C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 0x0;
				break;

			case TI_2C_IDX:
				retChars[ 0 ] = 'T';
				retChars[ 1 ] = 'I';
				break;

			case EA_2C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'A';
				break;

			case AS3_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'S';
				break;

			case MO_2C_IDX:
				retChars[ 0 ] = 'M';
				retChars[ 1 ] = 'O';
				break;

			case RT_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'T';
				break;

			case NS2_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'S';
				break;

			case UR_2C_IDX:
				retChars[ 0 ] = 'U';
				retChars[ 1 ] = 'R';
				break;

			case HI_2C_IDX:
				retChars[ 0 ] = 'H';
				retChars[ 1 ] = 'I';
				break;

			case AZ_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 0x0;
				break;

			case IS_2C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'S';
				break;

			case YZ_2C_IDX:
				retChars[ 0 ] = 'Y';
				retChars[ 1 ] = 0x0;
				break;

			case LO_2C_IDX:
				retChars[ 0 ] = 'L';
				retChars[ 1 ] = 'O';
				break;

			case VE_2C_IDX:
				retChars[ 0 ] = 'V';
				retChars[ 1 ] = 'E';
				break;

			case OW_2C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'W';
				break;

			case RK_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'K';
				break;

			case IT_2C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'T';
				break;

			case AC_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'C';
				break;

			case OD_2C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'D';
				break;

			case KS_2C_IDX:
				retChars[ 0 ] = 'K';
				retChars[ 1 ] = ' ';
				break;

			case RD_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'D';
				break;

			case RS2_2C_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'S';
				break;

			case DG_2C_IDX:
				retChars[ 0 ] = 'D';
				retChars[ 1 ] = 'G';
				break;

			case OS_2C_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'S';
				break;

			case KZ_2C_IDX:
				retChars[ 0 ] = 'K';
				retChars[ 1 ] = 0x0;
				break;

			case AM_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'M';
				break;

			case GS_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'G';
				break;

			case BL_2C_IDX:
				retChars[ 0 ] = 'B';
				retChars[ 1 ] = 'L';
				break;

			case NA_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'A';
				break;

			case WE_2C_IDX:
				retChars[ 0 ] = 'W';
				retChars[ 1 ] = 'E';
				break;

			case DO_2C_IDX:
				retChars[ 0 ] = 'D';
				retChars[ 1 ] = 'O';
				break;

			case UN_2C_IDX:
				retChars[ 0 ] = 'U';
				retChars[ 1 ] = 'N';
				break;

			case AI_2C_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'I';
				break;

			// Code 147 decodes to a space then 'R'.
			case SR_2C_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'R';
				break;

			case SO_2C_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'O';
				break;

			case US_2C_IDX:
				retChars[ 0 ] = 'U';
				retChars[ 1 ] = 'S';
				break;

			case WO_2C_IDX:
				retChars[ 0 ] = 'W';
				retChars[ 1 ] = 'O';
				break;

			case EE_2C_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'E';
				break;

			case IA_2C_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'A';
				break;

			case CZ_2C_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 0x0;
				break;

			case NC_2C_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'C';
				break;

			case GS2_2C_IDX:
				retChars[ 0 ] = 'G';
				retChars[ 1 ] = ' ';
				break;

			// Code 156 decodes to a space then 'L'.
			case LS_2S_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'L';
				break;

			case GA_2S_IDX:
				retChars[ 0 ] = 'G';
				retChars[ 1 ] = 'A';
				break;

			case IE_2S_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'E';
				break;

			case NO_2S_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'O';
				break;

			case NI_2S_IDX:
				retChars[ 0 ] = 'N';
				retChars[ 1 ] = 'I';
				break;

			case DZ_2S_IDX:
				retChars[ 0 ] = 'D';
				retChars[ 1 ] = 0x0;
				break;

			case BE_2S_IDX:
				retChars[ 0 ] = 'B';
				retChars[ 1 ] = 'E';
				break;

			case SA_2S_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'A';
				break;

			case DI_2S_IDX:
				retChars[ 0 ] = 'D';
				retChars[ 1 ] = 'I';
				break;

			case BR_2S_IDX:
				retChars[ 0 ] = 'B';
				retChars[ 1 ] = 'R';
				break;

			case AD_2S_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'D';
				break;

			case GZ_2S_IDX:
				retChars[ 0 ] = 'G';
				retChars[ 1 ] = 0x0;
				break;

			case OZ_2S_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 0x0;
				break;

			case DS2_2S_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'D';
				break;

			case ED_2S_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'D';
				break;

			case EM_2S_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'M';
				break;

			case ET_2S_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'T';
				break;

			case KE_2S_IDX:
				retChars[ 0 ] = 'K';
				retChars[ 1 ] = 'E';
				break;

			case MI_2S_IDX:
				retChars[ 0 ] = 'M';
				retChars[ 1 ] = 'I';
				break;

			case BA_2S_IDX:
				retChars[ 0 ] = 'B';
				retChars[ 1 ] = 'A';
				break;

			case SH_2S_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'H';
				break;

			case ID_2S_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'D';
				break;

			case HZ_2S_IDX:
				retChars[ 0 ] = 'H';
				retChars[ 1 ] = 0x0;
				break;

			case SI_2S_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'I';
				break;

			case RM2_2S_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'M';
				break;

			case OF_2S_IDX:
				retChars[ 0 ] = 'O';
				retChars[ 1 ] = 'F';
				break;

			case FS_2S_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'F';
				break;

			case IR_2S_IDX:
				retChars[ 0 ] = 'I';
				retChars[ 1 ] = 'R';
				break;

			case RR_2S_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'R';
				break;

			case PE_2S_IDX:
				retChars[ 0 ] = 'P';
				retChars[ 1 ] = 'E';
				break;

			case RY_2S_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'Y';
				break;

			case SU_2S_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'U';
				break;

			case DR_2S_IDX:
				retChars[ 0 ] = 'D';
				retChars[ 1 ] = 'R';
				break;

			case BU_2S_IDX:
				retChars[ 0 ] = 'B';
				retChars[ 1 ] = 'U';
				break;

			case SS2_2S_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'S';
				break;

			case PO_2S_IDX:
				retChars[ 0 ] = 'P';
				retChars[ 1 ] = 'O';
				break;

			case DA_2S_IDX:
				retChars[ 0 ] = 'D';
				retChars[ 1 ] = 'A';
				break;

			case CR_2S_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'R';
				break;

			case HS_2S_IDX:
				retChars[ 0 ] = 'H';
				retChars[ 1 ] = ' ';
				break;

			case CK_2S_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'K';
				break;

			// Code 196 decodes to a space then 'E'.
			case ES2_2S_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'E';
				break;

			case WA_2S_IDX:
				retChars[ 0 ] = 'W';
				retChars[ 1 ] = 'A';
				break;

			case PL_2S_IDX:
				retChars[ 0 ] = 'P';
				retChars[ 1 ] = 'L';
				break;

			case SC_2S_IDX:
				retChars[ 0 ] = 'S';
				retChars[ 1 ] = 'C';
				break;

			case OS2_2S_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'O';
				break;

			case WS_2S_IDX:
				retChars[ 0 ] = ' ';
				retChars[ 1 ] = 'W';
				break;

			case EY_2S_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'Y';
				break;

			case WI_2S_IDX:
				retChars[ 0 ] = 'W';
				retChars[ 1 ] = 'I';
				break;

			case PR_2S_IDX:
				retChars[ 0 ] = 'P';
				retChars[ 1 ] = 'R';
				break;

			case EW_2S_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'W';
				break;

			case AK_2S_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'K';
				break;

			case GR_2S_IDX:
				retChars[ 0 ] = 'G';
				retChars[ 1 ] = 'R';
				break;

			case FI_2S_IDX:
				retChars[ 0 ] = 'F';
				retChars[ 1 ] = 'I';
				break;

			case EC_2S_IDX:
				retChars[ 0 ] = 'E';
				retChars[ 1 ] = 'C';
				break;

			case RN_2S_IDX:
				retChars[ 0 ] = 'R';
				retChars[ 1 ] = 'N';
				break;

			case CI_2S_IDX:
				retChars[ 0 ] = 'C';
				retChars[ 1 ] = 'I';
				break;

			case AY_2S_IDX:
				retChars[ 0 ] = 'A';
				retChars[ 1 ] = 'Y';
				break;

			// Code 213 is the last two-character case. 214 starts the one-character range handled
			// by uncompressOneChar.
			case BO_2S_IDX:
				retChars[ 0 ] = 'B';
				retChars[ 1 ] = 'O';
				break;


		}
		// The decoders use both slots, including a second-slot NUL from codes such as 40 or 57.
		return retChars;
	}


	/**
	 * Inverse of the one-character switch in compressChars. Every value 214..255 except the escape
	 * 231 has a case. The ' ' default is returned only for values outside that range.
	 */
	private static char uncompressOneChar(short cRuleNumber)
	{
		// Within the decoders only values from 214 upward reach this method, since lower ones go
		// to the other helpers. Any of those above 255 return this space.
		char retChar = ' ';
		switch (cRuleNumber)
		{
			// Code 214 decodes to NUL, not to the digit '0'.
			case _0_1C_IDX:
				retChar = 0x0;
				break;

			// Code 241 is the digit '0'. 214 holds NUL, and 215..240 hold the 25 letters other
			// than 'Q' plus the escape.
			case _0N_1C_IDX:
				retChar = '0';
				break;

			case _1_1C_IDX:
				retChar = '1';
				break;

			case _2_1C_IDX:
				retChar = '2';
				break;

			case _3_1C_IDX:
				retChar = '3';
				break;

			case _4_1C_IDX:
				retChar = '4';
				break;

			case _5_1C_IDX:
				retChar = '5';
				break;

			case _6_1C_IDX:
				retChar = '6';
				break;

			case _7_1C_IDX:
				retChar = '7';
				break;

			case _8_1C_IDX:
				retChar = '8';
				break;

			case _9_1C_IDX:
				retChar = '9';
				break;


			// Each letter case returns 'A' + (code - 215). For example, 232 gives 'R' because 232
			// - 215 = 17.
			case _A_1C_IDX:
				retChar = 'A';
				break;

			case _B_1C_IDX:
				retChar = 'B';
				break;

			case _C_1C_IDX:
				retChar = 'C';
				break;

			case _D_1C_IDX:
				retChar = 'D';
				break;

			case _E_1C_IDX:
				retChar = 'E';
				break;

			case _F_1C_IDX:
				retChar = 'F';
				break;

			case _G_1C_IDX:
				retChar = 'G';
				break;

			case _H_1C_IDX:
				retChar = 'H';
				break;

			case _I_1C_IDX:
				retChar = 'I';
				break;

			case _J_1C_IDX:
				retChar = 'J';
				break;

			case _K_1C_IDX:
				retChar = 'K';
				break;

			case _L_1C_IDX:
				retChar = 'L';
				break;

			case _M_1C_IDX:
				retChar = 'M';
				break;

			case _N_1C_IDX:
				retChar = 'N';
				break;

			case _O_1C_IDX:
				retChar = 'O';
				break;

			case _P_1C_IDX:
				retChar = 'P';
				break;

			case _R_1C_IDX:
				retChar = 'R';
				break;

			case _S_1C_IDX:
				retChar = 'S';
				break;

			case _T_1C_IDX:
				retChar = 'T';
				break;

			case _U_1C_IDX:
				retChar = 'U';
				break;

			case _V_1C_IDX:
				retChar = 'V';
				break;

			case _W_1C_IDX:
				retChar = 'W';
				break;

			case _X_1C_IDX:
				retChar = 'X';
				break;

			case _Y_1C_IDX:
				retChar = 'Y';
				break;

			case _Z_1C_IDX:
				retChar = 'Z';
				break;


			// Code 251 is the space. 252..255 give '&', '-', '/' and ',' in turn.
			case SP_1C_IDX:
				retChar = ' ';
				break;

			case AMB_1C_IDX:
				retChar = '&';
				break;

			case M_1C_IDX:
				retChar = '-';
				break;

			case FS_1C_IDX:
				retChar = '/';
				break;

			// Code 255, the highest value in the one-character range and of an unsigned byte.
			case CR_1C_IDX:
				retChar = ',';
				break;

		}
		// A single character. The decoders store it in one slot or append it.
		return retChar;
	}
}
