/*
 * Holds a fixed table of country entries, each with a number string, a two-letter code, a
 * three-letter code and an uppercase name, plus static lookups by any of these and a table of
 * language codes keyed by two-letter code. Class loading builds everything in one pass. The
 * constants are created first, then collected into an array, then indexed into four hash maps, and
 * last the default country is looked up from the JVM's default locale. After loading, the find
 * methods and getDefault only read this state, and getDisplayCountry combines the language table
 * with java.util.Locale to produce localized names. A main method compares the table with a
 * fixed-width ISO 3166 update file and prints the differences.
 */
package com.zalberio.mapmarker.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A class that implements the ISO 3166 Standard "Codes for the representation of names of countries".
 * Effectively an enumeration of the ISO 3166 entries (country name, ISO3 and ISO2 codes,
 * country number) plus some more (languages and fast lookup).
 */
public final class ISO3166 {
	/**
	 * Constructor arguments are the number, the two-letter code, the three-letter code and the
	 * name, in that order. These constants must stay declared above the countries field. Static
	 * fields initialize in textual order, so buildCountries would collect null for any constant
	 * declared after it.
	 */
	public static final ISO3166 AFGHANISTAN = new ISO3166("004", "AF", "AFG", "AFGHANISTAN");

	public static final ISO3166 ALBANIA = new ISO3166("008", "AL", "ALB", "ALBANIA");

	public static final ISO3166 ALGERIA = new ISO3166("012", "DZ", "DZA", "ALGERIA");

	public static final ISO3166 AMERICAN_SAMOA = new ISO3166("016", "AS", "ASM", "AMERICAN SAMOA");

	public static final ISO3166 ANDORRA = new ISO3166("020", "AD", "AND", "ANDORRA");

	public static final ISO3166 ANGOLA = new ISO3166("024", "AO", "AGO", "ANGOLA");

	public static final ISO3166 ANGUILLA = new ISO3166("660", "AI", "AIA", "ANGUILLA");

	public static final ISO3166 ANTARCTICA = new ISO3166("010", "AQ", "ATA", "ANTARCTICA");

	public static final ISO3166 ANTIGUA_AND_BARBUDA = new ISO3166("028", "AG", "ATG", "ANTIGUA AND BARBUDA");

	public static final ISO3166 ARGENTINA = new ISO3166("032", "AR", "ARG", "ARGENTINA");

	public static final ISO3166 ARMENIA = new ISO3166("051", "AM", "ARM", "ARMENIA");

	public static final ISO3166 ARUBA = new ISO3166("533", "AW", "ABW", "ARUBA");

	public static final ISO3166 AUSTRALIA = new ISO3166("036", "AU", "AUS", "AUSTRALIA");

	public static final ISO3166 AUSTRIA = new ISO3166("040", "AT", "AUT", "AUSTRIA");

	public static final ISO3166 AZERBAIJAN = new ISO3166("031", "AZ", "AZE", "AZERBAIJAN");

	public static final ISO3166 BAHAMAS = new ISO3166("044", "BS", "BHS", "BAHAMAS");

	public static final ISO3166 BAHRAIN = new ISO3166("048", "BH", "BHR", "BAHRAIN");

	public static final ISO3166 BANGLADESH = new ISO3166("050", "BD", "BGD", "BANGLADESH");

	public static final ISO3166 BARBADOS = new ISO3166("052", "BB", "BRB", "BARBADOS");

	public static final ISO3166 BELARUS = new ISO3166("112", "BY", "BLR", "BELARUS");

	public static final ISO3166 BELGIUM = new ISO3166("056", "BE", "BEL", "BELGIUM");

	public static final ISO3166 BELIZE = new ISO3166("084", "BZ", "BLZ", "BELIZE");

	public static final ISO3166 BENIN = new ISO3166("204", "BJ", "BEN", "BENIN");

	public static final ISO3166 BERMUDA = new ISO3166("060", "BM", "BMU", "BERMUDA");

	public static final ISO3166 BHUTAN = new ISO3166("064", "BT", "BTN", "BHUTAN");

	public static final ISO3166 BOLIVIA = new ISO3166("068", "BO", "BOL", "BOLIVIA");

	public static final ISO3166 BOSNIA_AND_HERZEGOWINA =
		new ISO3166("070", "BA", "BIH", "BOSNIA AND HERZEGOWINA");

	public static final ISO3166 BOTSWANA = new ISO3166("072", "BW", "BWA", "BOTSWANA");

	public static final ISO3166 BOUVET_ISLAND = new ISO3166("074", "BV", "BVT", "BOUVET ISLAND");

	public static final ISO3166 BRAZIL = new ISO3166("076", "BR", "BRA", "BRAZIL");

	public static final ISO3166 BRITISH_INDIAN_OCEAN_TERRITORY =
		new ISO3166("086", "IO", "IOT", "BRITISH INDIAN OCEAN TERRITORY");

	public static final ISO3166 BRUNEI_DARUSSALAM =
		new ISO3166("096", "BN", "BRN", "BRUNEI DARUSSALAM");

	public static final ISO3166 BULGARIA = new ISO3166("100", "BG", "BGR", "BULGARIA");

	public static final ISO3166 BURKINA_FASO = new ISO3166("854", "BF", "BFA", "BURKINA FASO");

	public static final ISO3166 BURUNDI = new ISO3166("108", "BI", "BDI", "BURUNDI");

	public static final ISO3166 CAMBODIA = new ISO3166("116", "KH", "KHM", "CAMBODIA");

	public static final ISO3166 CAMEROON = new ISO3166("120", "CM", "CMR", "CAMEROON");

	public static final ISO3166 CANADA = new ISO3166("124", "CA", "CAN", "CANADA");

	public static final ISO3166 CAPE_VERDE = new ISO3166("132", "CV", "CPV", "CAPE VERDE");

	public static final ISO3166 CAYMAN_ISLANDS = new ISO3166("136", "KY", "CYM", "CAYMAN ISLANDS");

	public static final ISO3166 CENTRAL_AFRICAN_REPUBLIC =
		new ISO3166("140", "CF", "CAF", "CENTRAL AFRICAN REPUBLIC");

	public static final ISO3166 CHAD = new ISO3166("148", "TD", "TCD", "CHAD");

	public static final ISO3166 CHILE = new ISO3166("152", "CL", "CHL", "CHILE");

	public static final ISO3166 CHINA = new ISO3166("156", "CN", "CHN", "CHINA");

	public static final ISO3166 CHRISTMAS_ISLAND =
		new ISO3166("162", "CX", "CXR", "CHRISTMAS ISLAND");

	public static final ISO3166 COCOS_ISLANDS =
		new ISO3166("166", "CC", "CCK", "COCOS (KEELING) ISLANDS");

	public static final ISO3166 COLOMBIA = new ISO3166("170", "CO", "COL", "COLOMBIA");

	public static final ISO3166 COMOROS = new ISO3166("174", "KM", "COM", "COMOROS");

	public static final ISO3166 CONGO = new ISO3166("178", "CG", "COG", "CONGO");

	public static final ISO3166 CONGO_DEMOCRATIC_REPUBLIC =
		new ISO3166("180", "CD", "COD", "CONGO, DEMOCRATIC REPUBLIC OF THE");

	public static final ISO3166 COOK_ISLANDS = new ISO3166("184", "CK", "COK", "COOK ISLANDS");

	public static final ISO3166 COSTA_RICA = new ISO3166("188", "CR", "CRI", "COSTA RICA");

	public static final ISO3166 COTE_DIVOIRE = new ISO3166("384", "CI", "CIV", "COTE D'IVOIRE");

	/**
	 * The constructor uppercases the lowercase part of this name, so the stored name is "CROATIA
	 * (LOCAL NAME: HRVATSKA)". findCountryByName needs this whole string, in any case, to match.
	 */
	public static final ISO3166 CROATIA =
		new ISO3166("191", "HR", "HRV", "CROATIA (local name: Hrvatska)");

	public static final ISO3166 CUBA = new ISO3166("192", "CU", "CUB", "CUBA");

	public static final ISO3166 CYPRUS = new ISO3166("196", "CY", "CYP", "CYPRUS");

	public static final ISO3166 CZECH_REPUBLIC =
		new ISO3166("203", "CZ", "CZE", "CZECH REPUBLIC");

	public static final ISO3166 DENMARK = new ISO3166("208", "DK", "DNK", "DENMARK");

	public static final ISO3166 DJIBOUTI = new ISO3166("262", "DJ", "DJI", "DJIBOUTI");

	public static final ISO3166 DOMINICA = new ISO3166("212", "DM", "DMA", "DOMINICA");

	public static final ISO3166 DOMINICAN_REPUBLIC =
		new ISO3166("214", "DO", "DOM", "DOMINICAN REPUBLIC");

	public static final ISO3166 EAST_TIMOR = new ISO3166("626", "TL", "TLS", "EAST TIMOR");

	public static final ISO3166 ECUADOR = new ISO3166("218", "EC", "ECU", "ECUADOR");

	public static final ISO3166 EGYPT = new ISO3166("818", "EG", "EGY", "EGYPT");

	public static final ISO3166 EL_SALVADOR = new ISO3166("222", "SV", "SLV", "EL SALVADOR");

	public static final ISO3166 EQUATORIAL_GUINEA =
		new ISO3166("226", "GQ", "GNQ", "EQUATORIAL GUINEA");

	public static final ISO3166 ERITREA = new ISO3166("232", "ER", "ERI", "ERITREA");

	public static final ISO3166 ESTONIA = new ISO3166("233", "EE", "EST", "ESTONIA");

	public static final ISO3166 ETHIOPIA = new ISO3166("231", "ET", "ETH", "ETHIOPIA");

	public static final ISO3166 FALKLAND_ISLANDS =
		new ISO3166("238", "FK", "FLK", "FALKLAND ISLANDS (MALVINAS)");

	public static final ISO3166 FAROE_ISLANDS = new ISO3166("234", "FO", "FRO", "FAROE ISLANDS");

	public static final ISO3166 FIJI = new ISO3166("242", "FJ", "FJI", "FIJI");

	public static final ISO3166 FINLAND = new ISO3166("246", "FI", "FIN", "FINLAND");

	public static final ISO3166 FRANCE = new ISO3166("250", "FR", "FRA", "FRANCE");

	/**
	 * Not listed in buildCountries, so no find method returns it and getISOCountries leaves it
	 * out. getLanguagesForCountry still finds its "FX" language entry, because that method reads
	 * the code of the instance passed in.
	 */
	public static final ISO3166 FRANCE_METROPOLITAN =
		new ISO3166("249", "FX", "FXX", "FRANCE, METROPOLITAN");

	public static final ISO3166 FRENCH_GUIANA = new ISO3166("254", "GF", "GUF", "FRENCH GUIANA");

	public static final ISO3166 FRENCH_POLYNESIA =
		new ISO3166("258", "PF", "PYF", "FRENCH POLYNESIA");

	public static final ISO3166 FRENCH_SOUTHERN_TERRITORIES =
		new ISO3166("260", "TF", "ATF", "FRENCH SOUTHERN TERRITORIES");

	public static final ISO3166 GABON = new ISO3166("266", "GA", "GAB", "GABON");

	public static final ISO3166 GAMBIA = new ISO3166("270", "GM", "GMB", "GAMBIA");

	public static final ISO3166 GEORGIA = new ISO3166("268", "GE", "GEO", "GEORGIA");

	public static final ISO3166 GERMANY = new ISO3166("276", "DE", "DEU", "GERMANY");

	public static final ISO3166 GHANA = new ISO3166("288", "GH", "GHA", "GHANA");

	public static final ISO3166 GIBRALTAR = new ISO3166("292", "GI", "GIB", "GIBRALTAR");

	public static final ISO3166 GREECE = new ISO3166("300", "GR", "GRC", "GREECE");

	public static final ISO3166 GREENLAND = new ISO3166("304", "GL", "GRL", "GREENLAND");

	public static final ISO3166 GRENADA = new ISO3166("308", "GD", "GRD", "GRENADA");

	public static final ISO3166 GUADELOUPE = new ISO3166("312", "GP", "GLP", "GUADELOUPE");

	public static final ISO3166 GUAM = new ISO3166("316", "GU", "GUM", "GUAM");

	public static final ISO3166 GUATEMALA = new ISO3166("320", "GT", "GTM", "GUATEMALA");

	public static final ISO3166 GUERNSEY = new ISO3166("831", "GG", "GGY", "GUERNSEY");

	public static final ISO3166 GUINEA = new ISO3166("324", "GN", "GIN", "GUINEA");

	public static final ISO3166 GUINEA_BISSAU = new ISO3166("624", "GW", "GNB", "GUINEA-BISSAU");

	public static final ISO3166 GUYANA = new ISO3166("328", "GY", "GUY", "GUYANA");

	public static final ISO3166 HAITI = new ISO3166("332", "HT", "HTI", "HAITI");

	public static final ISO3166 HEARD_AND_MCDONALD_ISLANDS =
		new ISO3166("334", "HM", "HMD", "HEARD AND MCDONALD ISLANDS");

	public static final ISO3166 HONDURAS = new ISO3166("340", "HN", "HND", "HONDURAS");

	public static final ISO3166 HONG_KONG =
		new ISO3166("344", "HK", "HKG", "HONG KONG");

	public static final ISO3166 HUNGARY = new ISO3166("348", "HU", "HUN", "HUNGARY");

	public static final ISO3166 ICELAND = new ISO3166("352", "IS", "ISL", "ICELAND");

	public static final ISO3166 INDIA = new ISO3166("356", "IN", "IND", "INDIA");

	public static final ISO3166 INDONESIA = new ISO3166("360", "ID", "IDN", "INDONESIA");

	public static final ISO3166 IRAN = new ISO3166("364", "IR", "IRN", "IRAN (ISLAMIC REPUBLIC OF)");

	public static final ISO3166 IRAQ = new ISO3166("368", "IQ", "IRQ", "IRAQ");

	public static final ISO3166 IRELAND = new ISO3166("372", "IE", "IRL", "IRELAND");

	public static final ISO3166 ISLE_OF_MAN = new ISO3166("833", "IM", "IMN", "ISLE OF MAN");

	public static final ISO3166 ISRAEL = new ISO3166("376", "IL", "ISR", "ISRAEL");

	public static final ISO3166 ITALY = new ISO3166("380", "IT", "ITA", "ITALY");

	public static final ISO3166 JAMAICA = new ISO3166("388", "JM", "JAM", "JAMAICA");

	public static final ISO3166 JAPAN = new ISO3166("392", "JP", "JPN", "JAPAN");

	public static final ISO3166 JERSEY = new ISO3166("832", "JE", "JEY", "JERSEY");

	public static final ISO3166 JORDAN = new ISO3166("400", "JO", "JOR", "JORDAN");

	public static final ISO3166 KAZAKHSTAN = new ISO3166("398", "KZ", "KAZ", "KAZAKHSTAN");

	public static final ISO3166 KENYA = new ISO3166("404", "KE", "KEN", "KENYA");

	public static final ISO3166 KIRIBATI = new ISO3166("296", "KI", "KIR", "KIRIBATI");

	public static final ISO3166 DEMOCRATIC_PEOPLES_REPUBLIC_OF_KOREA =
		new ISO3166("408", "KP", "PRK", "KOREA, DEMOCRATIC PEOPLE'S REPUBLIC OF");

	public static final ISO3166 REPUBLIC_OF_KOREA =
		new ISO3166("410", "KR", "KOR", "KOREA, REPUBLIC OF");

	public static final ISO3166 KUWAIT = new ISO3166("414", "KW", "KWT", "KUWAIT");

	public static final ISO3166 KYRGYZSTAN = new ISO3166("417", "KG", "KGZ", "KYRGYZSTAN");

	public static final ISO3166 LAO_PEOPLES_DEMOCRATIC_REPUBLIC =
		new ISO3166("418", "LA", "LAO", "LAO PEOPLE'S DEMOCRATIC REPUBLIC");

	public static final ISO3166 LATVIA = new ISO3166("428", "LV", "LVA", "LATVIA");

	public static final ISO3166 LEBANON = new ISO3166("422", "LB", "LBN", "LEBANON");

	public static final ISO3166 LESOTHO = new ISO3166("426", "LS", "LSO", "LESOTHO");

	public static final ISO3166 LIBERIA = new ISO3166("430", "LR", "LBR", "LIBERIA");

	public static final ISO3166 LIBYAN_ARAB_JAMAHIRIYA =
		new ISO3166("434", "LY", "LBY", "LIBYAN ARAB JAMAHIRIYA");

	public static final ISO3166 LIECHTENSTEIN = new ISO3166("438", "LI", "LIE", "LIECHTENSTEIN");

	public static final ISO3166 LITHUANIA = new ISO3166("440", "LT", "LTU", "LITHUANIA");

	public static final ISO3166 LUXEMBOURG = new ISO3166("442", "LU", "LUX", "LUXEMBOURG");

	/**
	 * Shares number, ISO2 and ISO3 with MACAO and differs only in name, so the two are not equal.
	 * Only MACAO is in buildCountries, so lookups by "446", "MO" or "MAC" return MACAO.
	 */
	public static final ISO3166 MACAU = new ISO3166("446", "MO", "MAC", "MACAU");

	public static final ISO3166 MACAO = new ISO3166("446", "MO", "MAC", "MACAO");

	public static final ISO3166 MACEDONIA =
		new ISO3166("807", "MK", "MKD", "MACEDONIA, THE FORMER YUGOSLAV REPUBLIC OF");

	public static final ISO3166 MADAGASCAR = new ISO3166("450", "MG", "MDG", "MADAGASCAR");

	public static final ISO3166 MALAWI = new ISO3166("454", "MW", "MWI", "MALAWI");

	public static final ISO3166 MALAYSIA = new ISO3166("458", "MY", "MYS", "MALAYSIA");

	public static final ISO3166 MALDIVES = new ISO3166("462", "MV", "MDV", "MALDIVES");

	public static final ISO3166 MALI = new ISO3166("466", "ML", "MLI", "MALI");

	public static final ISO3166 MALTA = new ISO3166("470", "MT", "MLT", "MALTA");

	public static final ISO3166 MARSHALL_ISLANDS = new ISO3166("584", "MH", "MHL", "MARSHALL ISLANDS");

	public static final ISO3166 MARTINIQUE = new ISO3166("474", "MQ", "MTQ", "MARTINIQUE");

	public static final ISO3166 MAURITANIA = new ISO3166("478", "MR", "MRT", "MAURITANIA");

	public static final ISO3166 MAURITIUS = new ISO3166("480", "MU", "MUS", "MAURITIUS");

	public static final ISO3166 MAYOTTE = new ISO3166("175", "YT", "MYT", "MAYOTTE");

	public static final ISO3166 MEXICO = new ISO3166("484", "MX", "MEX", "MEXICO");

	public static final ISO3166 MICRONESIA = new ISO3166("583", "FM", "FSM", "MICRONESIA, FEDERATED STATES OF");

	public static final ISO3166 MOLDOVA = new ISO3166("498", "MD", "MDA", "MOLDOVA, REPUBLIC OF");

	public static final ISO3166 MONACO = new ISO3166("492", "MC", "MCO", "MONACO");

	public static final ISO3166 MONGOLIA = new ISO3166("496", "MN", "MNG", "MONGOLIA");

	public static final ISO3166 MONTSERRAT = new ISO3166("500", "MS", "MSR", "MONTSERRAT");

	public static final ISO3166 MOROCCO = new ISO3166("504", "MA", "MAR", "MOROCCO");

	public static final ISO3166 MOZAMBIQUE = new ISO3166("508", "MZ", "MOZ", "MOZAMBIQUE");

	public static final ISO3166 MYANMAR = new ISO3166("104", "MM", "MMR", "MYANMAR");

	public static final ISO3166 NAMIBIA = new ISO3166("516", "NA", "NAM", "NAMIBIA");

	public static final ISO3166 NAURU = new ISO3166("520", "NR", "NRU", "NAURU");

	public static final ISO3166 NEPAL = new ISO3166("524", "NP", "NPL", "NEPAL");

	public static final ISO3166 NETHERLANDS = new ISO3166("528", "NL", "NLD", "NETHERLANDS");

	public static final ISO3166 NETHERLANDS_ANTILLES =
		new ISO3166("530", "AN", "ANT", "NETHERLANDS ANTILLES");

	public static final ISO3166 NEW_CALEDONIA = new ISO3166("540", "NC", "NCL", "NEW CALEDONIA");

	public static final ISO3166 NEW_ZEALAND = new ISO3166("554", "NZ", "NZL", "NEW ZEALAND");

	public static final ISO3166 NICARAGUA = new ISO3166("558", "NI", "NIC", "NICARAGUA");

	public static final ISO3166 NIGER = new ISO3166("562", "NE", "NER", "NIGER");

	public static final ISO3166 NIGERIA = new ISO3166("566", "NG", "NGA", "NIGERIA");

	public static final ISO3166 NIUE = new ISO3166("570", "NU", "NIU", "NIUE");

	public static final ISO3166 NORFOLK_ISLAND = new ISO3166("574", "NF", "NFK", "NORFOLK ISLAND");

	public static final ISO3166 NORTHERN_MARIANA_ISLANDS =
		new ISO3166("580", "MP", "MNP", "NORTHERN MARIANA ISLANDS");

	public static final ISO3166 NORWAY = new ISO3166("578", "NO", "NOR", "NORWAY");

	public static final ISO3166 OMAN = new ISO3166("512", "OM", "OMN", "OMAN");

	public static final ISO3166 PAKISTAN = new ISO3166("586", "PK", "PAK", "PAKISTAN");

	public static final ISO3166 PALAU = new ISO3166("585", "PW", "PLW", "PALAU");

	public static final ISO3166 PALESTINIAN = new ISO3166("275", "PS", "PSE", "PALESTINIAN TERRITORY, OCCUPIED");

	public static final ISO3166 PANAMA = new ISO3166("591", "PA", "PAN", "PANAMA");

	public static final ISO3166 PAPUA_NEW_GUINEA =
		new ISO3166("598", "PG", "PNG", "PAPUA NEW GUINEA");

	public static final ISO3166 PARAGUAY = new ISO3166("600", "PY", "PRY", "PARAGUAY");

	public static final ISO3166 PERU = new ISO3166("604", "PE", "PER", "PERU");

	public static final ISO3166 PHILIPPINES = new ISO3166("608", "PH", "PHL", "PHILIPPINES");

	public static final ISO3166 PITCAIRN = new ISO3166("612", "PN", "PCN", "PITCAIRN");

	public static final ISO3166 POLAND = new ISO3166("616", "PL", "POL", "POLAND");

	public static final ISO3166 PORTUGAL = new ISO3166("620", "PT", "PRT", "PORTUGAL");

	public static final ISO3166 PUERTO_RICO = new ISO3166("630", "PR", "PRI", "PUERTO RICO");

	public static final ISO3166 QATAR = new ISO3166("634", "QA", "QAT", "QATAR");

	public static final ISO3166 REUNION = new ISO3166("638", "RE", "REU", "REUNION");

	public static final ISO3166 ROMANIA = new ISO3166("642", "RO", "ROU", "ROMANIA");

	public static final ISO3166 RUSSIA =
		new ISO3166("643", "RU", "RUS", "RUSSIAN FEDERATION");

	public static final ISO3166 RWANDA = new ISO3166("646", "RW", "RWA", "RWANDA");

	public static final ISO3166 SAINT_KITTS_AND_NEVIS =
		new ISO3166("659", "KN", "KNA", "SAINT KITTS AND NEVIS");

	public static final ISO3166 SAINT_LUCIA = new ISO3166("662", "LC", "LCA", "SAINT LUCIA");

	public static final ISO3166 SAINT_VINCENT_AND_THE_GRENADINES =
		new ISO3166("670", "VC", "VCT", "SAINT VINCENT AND THE GRENADINES");

	public static final ISO3166 SAMOA = new ISO3166("882", "WS", "WSM", "SAMOA");

	public static final ISO3166 SAN_MARINO = new ISO3166("674", "SM", "SMR", "SAN MARINO");

	public static final ISO3166 SAO_TOME_AND_PRINCIPE =
		new ISO3166("678", "ST", "STP", "SAO TOME AND PRINCIPE");

	public static final ISO3166 SAUDI_ARABIA = new ISO3166("682", "SA", "SAU", "SAUDI ARABIA");

	public static final ISO3166 SENEGAL = new ISO3166("686", "SN", "SEN", "SENEGAL");

	/**
	 * YUGOSLAVIA also uses the number 891. Only this entry is in buildCountries, so
	 * findCountryByNumber("891") returns it.
	 */
	public static final ISO3166 SERBIA_AND_MONTENEGRO =
		new ISO3166("891", "CS", "SCG", "SERBIA AND MONTENEGRO");

	public static final ISO3166 SEYCHELLES = new ISO3166("690", "SC", "SYC", "SEYCHELLES");

	public static final ISO3166 SIERRA_LEONE = new ISO3166("694", "SL", "SLE", "SIERRA LEONE");

	public static final ISO3166 SINGAPORE = new ISO3166("702", "SG", "SGP", "SINGAPORE");

	public static final ISO3166 SLOVAKIA = new ISO3166("703", "SK", "SVK", "SLOVAKIA (Slovak Republic)");

	public static final ISO3166 SLOVENIA = new ISO3166("705", "SI", "SVN", "SLOVENIA");

	public static final ISO3166 SOLOMON_ISLANDS = new ISO3166("090", "SB", "SLB", "SOLOMON ISLANDS");

	public static final ISO3166 SOMALIA = new ISO3166("706", "SO", "SOM", "SOMALIA");

	public static final ISO3166 SOUTH_AFRICA = new ISO3166("710", "ZA", "ZAF", "SOUTH AFRICA");

	public static final ISO3166 SOUTH_GEORGIA_AND_THE_SOUTH_SANDWICH_ISLANDS =
		new ISO3166("239", "GS", "SGS", "SOUTH GEORGIA AND THE SOUTH SANDWICH ISLANDS");

	public static final ISO3166 SPAIN = new ISO3166("724", "ES", "ESP", "SPAIN");

	public static final ISO3166 SRI_LANKA = new ISO3166("144", "LK", "LKA", "SRI LANKA");

	public static final ISO3166 ST_HELENA = new ISO3166("654", "SH", "SHN", "ST. HELENA");

	public static final ISO3166 ST_PIERRE_AND_MIQUELON =
		new ISO3166("666", "PM", "SPM", "ST. PIERRE AND MIQUELON");

	public static final ISO3166 SUDAN = new ISO3166("736", "SD", "SDN", "SUDAN");

	public static final ISO3166 SURINAME = new ISO3166("740", "SR", "SUR", "SURINAME");

	public static final ISO3166 SVALBARD_AND_JAN_MAYEN_ISLANDS =
		new ISO3166("744", "SJ", "SJM", "SVALBARD AND JAN MAYEN ISLANDS");

	public static final ISO3166 SWAZILAND = new ISO3166("748", "SZ", "SWZ", "SWAZILAND");

	public static final ISO3166 SWEDEN = new ISO3166("752", "SE", "SWE", "SWEDEN");

	public static final ISO3166 SWITZERLAND = new ISO3166("756", "CH", "CHE", "SWITZERLAND");

	public static final ISO3166 SYRIAN_ARAB_REPUBLIC =
		new ISO3166("760", "SY", "SYR", "SYRIAN ARAB REPUBLIC");

	public static final ISO3166 TAIWAN = new ISO3166("158", "TW", "TWN", "TAIWAN, PROVINCE OF CHINA");

	public static final ISO3166 TAJIKISTAN = new ISO3166("762", "TJ", "TJK", "TAJIKISTAN");

	public static final ISO3166 TANZANIA = new ISO3166("834", "TZ", "TZA", "TANZANIA, UNITED REPUBLIC OF");

	public static final ISO3166 THAILAND = new ISO3166("764", "TH", "THA", "THAILAND");

	public static final ISO3166 TOGO = new ISO3166("768", "TG", "TGO", "TOGO");

	public static final ISO3166 TOKELAU = new ISO3166("772", "TK", "TKL", "TOKELAU");

	public static final ISO3166 TONGA = new ISO3166("776", "TO", "TON", "TONGA");

	public static final ISO3166 TRINIDAD_AND_TOBAGO =
		new ISO3166("780", "TT", "TTO", "TRINIDAD AND TOBAGO");

	public static final ISO3166 TUNISIA = new ISO3166("788", "TN", "TUN", "TUNISIA");

	public static final ISO3166 TURKEY = new ISO3166("792", "TR", "TUR", "TURKEY");

	public static final ISO3166 TURKMENISTAN = new ISO3166("795", "TM", "TKM", "TURKMENISTAN");

	public static final ISO3166 TURKS_AND_CAICOS_ISLANDS =
		new ISO3166("796", "TC", "TCA", "TURKS AND CAICOS ISLANDS");

	public static final ISO3166 TUVALU = new ISO3166("798", "TV", "TUV", "TUVALU");

	public static final ISO3166 UGANDA = new ISO3166("800", "UG", "UGA", "UGANDA");

	public static final ISO3166 UKRAINE = new ISO3166("804", "UA", "UKR", "UKRAINE");

	public static final ISO3166 UNITED_ARAB_EMIRATES =
		new ISO3166("784", "AE", "ARE", "UNITED ARAB EMIRATES");

	public static final ISO3166 UNITED_KINGDOM = new ISO3166("826", "GB", "GBR", "UNITED KINGDOM");

	public static final ISO3166 UNITED_STATES = new ISO3166("840", "US", "USA", "UNITED STATES");

	public static final ISO3166 UNITED_STATES_MINOR_OUTLYING_ISLANDS =
		new ISO3166("581", "UM", "UMI", "UNITED STATES MINOR OUTLYING ISLANDS");

	public static final ISO3166 URUGUAY = new ISO3166("858", "UY", "URY", "URUGUAY");

	public static final ISO3166 UZBEKISTAN = new ISO3166("860", "UZ", "UZB", "UZBEKISTAN");

	public static final ISO3166 VANUATU = new ISO3166("548", "VU", "VUT", "VANUATU");

	public static final ISO3166 VATICAN_CITY =
		new ISO3166("336", "VA", "VAT", "VATICAN CITY STATE (HOLY SEE)");

	public static final ISO3166 VENEZUELA = new ISO3166("862", "VE", "VEN", "VENEZUELA");

	public static final ISO3166 VIET_NAM = new ISO3166("704", "VN", "VNM", "VIET NAM");

	public static final ISO3166 VIRGIN_ISLANDS_BRITISH =
		new ISO3166("092", "VG", "VGB", "VIRGIN ISLANDS (BRITISH)");

	public static final ISO3166 VIRGIN_ISLANDS_US =
		new ISO3166("850", "VI", "VIR", "VIRGIN ISLANDS (U.S.)");

	public static final ISO3166 WALLIS_AND_FUTUNA_ISLANDS =
		new ISO3166("876", "WF", "WLF", "WALLIS AND FUTUNA ISLANDS");

	public static final ISO3166 WESTERN_SAHARA = new ISO3166("732", "EH", "ESH", "WESTERN SAHARA");

	public static final ISO3166 YEMEN = new ISO3166("887", "YE", "YEM", "YEMEN");

	/**
	 * Not listed in buildCountries, so it can be reached only through this constant, and lookups
	 * by "YU" or "YUG" return null.
	 */
	public static final ISO3166 YUGOSLAVIA = new ISO3166("891", "YU", "YUG", "YUGOSLAVIA");

	public static final ISO3166 ZAMBIA = new ISO3166("894", "ZM", "ZMB", "ZAMBIA");

	public static final ISO3166 ZIMBABWE = new ISO3166("716", "ZW", "ZWE", "ZIMBABWE");


	/**
	 * Built from the constants above. Its order sets the order seen by getISOCountries, and for a
	 * key shared by two entries it decides which one the maps keep, since a later put replaces an
	 * earlier one. This same array is handed to callers, so a write to it changes what later
	 * callers see.
	 */
	private static final ISO3166[] countries = buildCountries();
	/**
	 * Maps an uppercase two-letter code to an array of lowercase language codes, and
	 * getLanguagesForCountry reads nothing else.
	 */
	private static final Map languagesByIso2 = buildLanguageMap();
	/**
	 * The four index maps start empty and are sized from the entry count, so countries must
	 * already be built. The static block below fills them. Keys are the uppercase name, ISO2, ISO3
	 * and the number string exactly as given.
	 */
	private static final Map countriesByName = new HashMap(countries.length);
	private static final Map countriesByIso2 = new HashMap(countries.length);
	private static final Map countriesByIso3 = new HashMap(countries.length);
	private static final Map countriesByNumber = new HashMap(countries.length);
	/**
	 * Set once in the static block, and null when the default locale's country is not in the
	 * table.
	 */
	private static final ISO3166 defaultCountry;

	static {
		// Each array entry is indexed under all four of its keys. For a duplicate key the later
		// array entry wins, so the order in buildCountries matters.
		for (int i = 0; i < countries.length; i++) {
			countriesByName.put(countries[i].displayName, countries[i]);
			countriesByIso2.put(countries[i].iso2, countries[i]);
			countriesByIso3.put(countries[i].iso3, countries[i]);
			countriesByNumber.put(countries[i].countryNumber, countries[i]);
		}
		// Must run after the loop, because findCountryByISO3 reads countriesByIso3. When the
		// default locale has no country, no entry matches, since every stored ISO3 has three
		// characters, and the result is null. Locale.getISO3Country throws
		// MissingResourceException when it knows no three-letter code, which would make class
		// initialization fail.
		defaultCountry = findCountryByISO3(Locale.getDefault().getISO3Country());
	}

	/**
	 * The number is stored exactly as given, so "004" and "4" are different values. The other
	 * three fields are uppercased at construction. All four take part in equals, hashCode and
	 * toString.
	 */
	private final String countryNumber;
	private final String iso2;
	private final String iso3;
	private final String displayName;

	/**
	 * Creates an entry with an empty display name. Every table constant has a non-empty name and
	 * equals compares names, so such an entry never equals a constant with the same codes.
	 */
	public ISO3166(String countryNumber, String iso2, String iso3) {
		this(countryNumber, iso2, iso3, "");
	}

	public ISO3166(String countryNumber, String iso2, String iso3, String displayName) {
		// A null iso2 or iso3 throws NullPointerException here, and a null displayName throws it
		// below. Wrong code lengths throw IllegalArgumentException. countryNumber is not checked,
		// and a null one makes hashCode and equals throw NullPointerException later.
		// String.toUpperCase follows the default locale's case rules, e.g. "de" becomes "DE".
		if (iso2.length() != 2 || iso3.length() != 3) throw new IllegalArgumentException();
		this.countryNumber = countryNumber;
		this.iso2 = iso2.toUpperCase();
		this.iso3 = iso3.toUpperCase();
		this.displayName = displayName.toUpperCase();
	}

	/**
	 * Get the ISO3166 country number of this country.
	 */
	public String getCountryNumber() {
		return countryNumber;
	}

	/**
	 * Get the ISO2 country code of this country. It's uppercase.
	 */
	public String getISO2Country() {
		return iso2;
	}

	/**
	 * Get the ISO3 country code of this country. It's uppercase.
	 */
	public String getISO3Country() {
		return iso3;
	}

	/**
	 * Get the stored uppercase name of this country.
	 */
	public String getDisplayCountry() {
		// Passing null takes the stored-name path of the overload below. The result is the
		// constructor's name uppercased, or empty for entries made with the three-argument
		// constructor.
		return getDisplayCountry(null);
	}

	/**
	 * Get the name of this country in the specified locale.
	 *
	 * @param locale The locale to be used, or null to get the stored uppercase name
	 */
	public String getDisplayCountry(Locale locale) {
		if (locale == null) {
			// Returns the stored name unchanged, so this path needs no locale data.
			return displayName;
		}

		// Only the first listed language is used. For example, BELGIUM has {"fr","nl","de"}, which
		// gives a locale with language "fr" and country "BE". A country with no language entry,
		// such as ANTARCTICA ("AQ"), gets a locale with an empty language.
		String[] languages = getLanguagesForCountry(this);
		Locale localeInCountry =
			(languages.length == 0) ? new Locale("", iso2) : new Locale(languages[0], iso2);

		// Locale.getDisplayCountry names this locale's country, which is this entry's ISO2 code,
		// in the requested locale. The result depends on the locale data the JVM has, so its
		// wording and case can differ from the stored name.
		String displayCountry = localeInCountry.getDisplayCountry(locale);

		if (displayCountry == null) return displayName;

		return displayCountry;
	}

	/**
	 * Get a list of languages used by this country. Unfortunately there is not a 1-to-1 relationship
	 * between language and country, i.e. in belgium, french is spoken in some regions and
	 * dutch in others.
	 */
	public static String[] getLanguagesForCountry(ISO3166 c) {
		// Looks up by the ISO2 code of the given entry, and a null argument throws
		// NullPointerException. The returned array is the one held in the map, so callers must not
		// modify it or later callers will see the change.
		String[] languages = (String[]) languagesByIso2.get(c.iso2);
		// A country with no entry, e.g. "AQ", gets a new empty array instead of null, so callers
		// can read its length without a null check.
		if (languages == null) languages = new String[]{};

		return languages;
	}

	public static ISO3166[] getISOCountries() {
		// Returns the shared array itself, so callers should treat it as read-only.
		return countries;
	}

	/**
	 * Get the country given the name of the country.
	 *
	 * @param countryName a name in English
	 * @return null if the country doesn't exist
	 */
	public static ISO3166 findCountryByName(String countryName) {
		if (countryName == null) return null;
		// The argument is uppercased to match the stored names, so "germany" finds GERMANY. Only
		// the whole stored name matches, so "Iran" does not find the entry named "IRAN (ISLAMIC
		// REPUBLIC OF)".
		return (ISO3166) countriesByName.get(countryName.toUpperCase());
	}

	/**
	 * Get the country given the iso2 code.
	 *
	 * @param iso2 the iso2 code
	 * @return null if the country doesn't exist
	 */
	public static ISO3166 findCountryByISO2(String iso2) {
		if (iso2 == null) return null;
		// Uppercasing makes the lookup case-insensitive, e.g. "de" finds GERMANY. Codes not in the
		// countries array, such as "FX", give null.
		return (ISO3166) countriesByIso2.get(iso2.toUpperCase());
	}

	/**
	 * Get the country given the iso3 code.
	 *
	 * @param iso3 the iso3 code
	 * @return null if the country doesn't exist
	 */
	public static ISO3166 findCountryByISO3(String iso3) {
		if (iso3 == null) return null;
		// Works like the ISO2 lookup with three-letter keys. The static block also calls it to
		// find the default country, so it must not depend on defaultCountry.
		return (ISO3166) countriesByIso3.get(iso3.toUpperCase());
	}

	/**
	 * Get the country given the ISO3166 country number.
	 *
	 * @param number the ISO3166 country code
	 * @return null if the country doesn't exist
	 */
	public static ISO3166 findCountryByNumber(String number) {
		// Unlike the other finds, the key is used exactly as given, with no null check or case
		// change; HashMap.get(null) returns null here. Numbers must keep their leading zeros:
		// "004" finds AFGHANISTAN but "4" finds nothing.
		return (ISO3166) countriesByNumber.get(number);
	}

	/**
	 * Get the default country, which is the ISO3 country of the default locale
	 * at the time this class was loaded.
	 *
	 * @return null if the country doesn't exist
	 */
	public static ISO3166 getDefault() {
		// The value is fixed during class loading, so a later Locale.setDefault call does not
		// change it.
		return defaultCountry;
	}

	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof ISO3166)) return false;

		ISO3166 iso = (ISO3166) o;

		// All four fields must match, so MACAU and MACAO, which differ only in name, are not
		// equal. hashCode combines the same four fields, so equal entries hash alike.
		if (countryNumber.equals(iso.countryNumber) &&
			iso2.equals(iso.iso2) &&
			iso3.equals(iso.iso3) &&
			displayName.equals(iso.displayName)) {
			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
		int result = 17;

		// Uses the usual 17/37 accumulation over the same fields equals compares. If either
		// method's set of fields changes, the other must change with it.
		result = 37 * result + countryNumber.hashCode();
		result = 37 * result + iso2.hashCode();
		result = 37 * result + iso3.hashCode();
		result = 37 * result + displayName.hashCode();

		return result;
	}

	public String toString() {
		// The output looks like "[004, AF, AFG, AFGHANISTAN]". 25 is only the starting buffer
		// size, and the buffer grows for longer names.
		StringBuffer sb = new StringBuffer(25);

		sb.append("[");
		sb.append(countryNumber);
		sb.append(", ");
		sb.append(iso2);
		sb.append(", ");
		sb.append(iso3);
		sb.append(", ");
		sb.append(displayName);
		sb.append("]");

		return sb.toString();
	}

	private static final ISO3166[] buildCountries() {
		// This list sets the order of getISOCountries and settles any duplicate keys in the index
		// maps. A constant left out of it cannot be found by any find method.
		return new ISO3166[]{
			AFGHANISTAN, ALBANIA, ALGERIA, AMERICAN_SAMOA, ANDORRA, ANGOLA, ANGUILLA,
			ANTARCTICA, ANTIGUA_AND_BARBUDA, ARGENTINA, ARMENIA, ARUBA, AUSTRALIA,
			AUSTRIA, AZERBAIJAN, BAHAMAS, BAHRAIN, BANGLADESH, BARBADOS, BELARUS,
			BELGIUM, BELIZE, BENIN, BERMUDA, BHUTAN, BOLIVIA,
			BOSNIA_AND_HERZEGOWINA, BOTSWANA, BOUVET_ISLAND, BRAZIL,
			BRITISH_INDIAN_OCEAN_TERRITORY, BRUNEI_DARUSSALAM, BULGARIA, BURKINA_FASO,
			BURUNDI, CAMBODIA, CAMEROON, CANADA, CAPE_VERDE, CAYMAN_ISLANDS,
			CENTRAL_AFRICAN_REPUBLIC, CHAD, CHILE, CHINA, CHRISTMAS_ISLAND,
			COCOS_ISLANDS, COLOMBIA, COMOROS, CONGO, CONGO_DEMOCRATIC_REPUBLIC,
			COOK_ISLANDS, COSTA_RICA, COTE_DIVOIRE, CROATIA, CUBA, CYPRUS,
			CZECH_REPUBLIC, DENMARK, DJIBOUTI, DOMINICA, DOMINICAN_REPUBLIC,
			EAST_TIMOR, ECUADOR, EGYPT, EL_SALVADOR, EQUATORIAL_GUINEA, ERITREA,
			ESTONIA, ETHIOPIA, FALKLAND_ISLANDS, FAROE_ISLANDS, FIJI, FINLAND, FRANCE,
			FRENCH_GUIANA, FRENCH_POLYNESIA, FRENCH_SOUTHERN_TERRITORIES, GABON,
			GAMBIA, GEORGIA, GERMANY, GHANA, GIBRALTAR, GREECE, GREENLAND, GRENADA,
			GUADELOUPE, GUAM, GUATEMALA, GUERNSEY, GUINEA, GUINEA_BISSAU, GUYANA, HAITI,
			HEARD_AND_MCDONALD_ISLANDS, HONDURAS, HONG_KONG, HUNGARY, ICELAND, INDIA,
			INDONESIA, IRAN, IRAQ, IRELAND, ISLE_OF_MAN, ISRAEL, ITALY, JAMAICA, JAPAN,
			JERSEY, JORDAN, KAZAKHSTAN, KENYA, KIRIBATI,
			DEMOCRATIC_PEOPLES_REPUBLIC_OF_KOREA, REPUBLIC_OF_KOREA, KUWAIT, KYRGYZSTAN,
			LAO_PEOPLES_DEMOCRATIC_REPUBLIC, LATVIA, LEBANON, LESOTHO, LIBERIA,
			LIBYAN_ARAB_JAMAHIRIYA, LIECHTENSTEIN, LITHUANIA, LUXEMBOURG, MACAO, MACEDONIA,
			MADAGASCAR, MALAWI, MALAYSIA, MALDIVES, MALI, MALTA, MARSHALL_ISLANDS,
			MARTINIQUE, MAURITANIA, MAURITIUS, MAYOTTE, MEXICO, MICRONESIA, MOLDOVA,
			MONACO, MONGOLIA, MONTSERRAT, MOROCCO, MOZAMBIQUE, MYANMAR, NAMIBIA, NAURU,
			NEPAL, NETHERLANDS, NETHERLANDS_ANTILLES, NEW_CALEDONIA, NEW_ZEALAND,
			NICARAGUA, NIGER, NIGERIA, NIUE, NORFOLK_ISLAND, NORTHERN_MARIANA_ISLANDS,
			NORWAY, OMAN, PAKISTAN, PALAU, PALESTINIAN , PANAMA, PAPUA_NEW_GUINEA, PARAGUAY, PERU, PHILIPPINES, PITCAIRN,
			POLAND, PORTUGAL, PUERTO_RICO, QATAR, REUNION, ROMANIA, RUSSIA, RWANDA,
			SAINT_KITTS_AND_NEVIS, SAINT_LUCIA, SAINT_VINCENT_AND_THE_GRENADINES, SAMOA,
			SAN_MARINO, SAO_TOME_AND_PRINCIPE, SAUDI_ARABIA, SENEGAL,
			SERBIA_AND_MONTENEGRO, SEYCHELLES, SIERRA_LEONE, SINGAPORE, SLOVAKIA, SLOVENIA,
			SOLOMON_ISLANDS, SOMALIA, SOUTH_AFRICA,
			SOUTH_GEORGIA_AND_THE_SOUTH_SANDWICH_ISLANDS, SPAIN, SRI_LANKA, ST_HELENA,
			ST_PIERRE_AND_MIQUELON, SUDAN, SURINAME, SVALBARD_AND_JAN_MAYEN_ISLANDS,
			SWAZILAND, SWEDEN, SWITZERLAND, SYRIAN_ARAB_REPUBLIC, TAIWAN, TAJIKISTAN,
			TANZANIA, THAILAND, TOGO, TOKELAU, TONGA, TRINIDAD_AND_TOBAGO, TUNISIA,
			TURKEY, TURKMENISTAN, TURKS_AND_CAICOS_ISLANDS, TUVALU, UGANDA, UKRAINE,
			UNITED_ARAB_EMIRATES, UNITED_KINGDOM, UNITED_STATES,
			UNITED_STATES_MINOR_OUTLYING_ISLANDS, URUGUAY, UZBEKISTAN, VANUATU,
			VATICAN_CITY, VENEZUELA, VIET_NAM, VIRGIN_ISLANDS_BRITISH, VIRGIN_ISLANDS_US,
			WALLIS_AND_FUTUNA_ISLANDS, WESTERN_SAHARA, YEMEN,
			ZAMBIA, ZIMBABWE
		};
	}

	private final static Map buildLanguageMap() {
		// Keys must be uppercase two-letter codes to match the ISO2 values the constructor stores.
		// The first language in each array is the one getDisplayCountry uses.
		Map map = new HashMap();
		map.put("AD", new String[]{"fr", "es"});
		map.put("AE", new String[]{"ar", "en"});
		map.put("AF", new String[]{"ps"});
		map.put("AG", new String[]{"en"});
		map.put("AI", new String[]{"en"});
		map.put("AL", new String[]{"sq"});
		map.put("AM", new String[]{"hy", "ru"});
		map.put("AN", new String[]{"nl", "en"});
		map.put("AO", new String[]{"pt"});
		map.put("AR", new String[]{"es"});
		map.put("AS", new String[]{"en", "sm"});
		map.put("AT", new String[]{"de"});
		map.put("AU", new String[]{"en"});
		map.put("AW", new String[]{"nl", "en"});
		map.put("AZ", new String[]{"az", "hy", "ru"});
		map.put("BA", new String[]{"sr", "sh", "hr", "sl", "mk", "sq"});
		map.put("BB", new String[]{"en"});
		map.put("BD", new String[]{"bn", "hi", "bh", "en"});
		map.put("BE", new String[]{"fr", "nl", "de"});
		map.put("BF", new String[]{"fr"});
		map.put("BG", new String[]{"bg", "tr"});
		map.put("BH", new String[]{"ar", "en"});
		map.put("BI", new String[]{"rn", "fr", "sw"});
		map.put("BJ", new String[]{"fr"});
		map.put("BM", new String[]{"en"});
		map.put("BN", new String[]{"ms", "en", "zh"});
		map.put("BO", new String[]{"es", "ay", "qu"});
		map.put("BR", new String[]{"pt"});
		map.put("BS", new String[]{"en"});
		map.put("BT", new String[]{"dz", "en", "ne"});
		map.put("BV", new String[]{"no"});
		map.put("BW", new String[]{"en", "tn"});
		map.put("BY", new String[]{"be", "ru"});
		map.put("BZ", new String[]{"en", "es"});
		map.put("CA", new String[]{"en", "fr"});
		map.put("CC", new String[]{"en"});
		map.put("CF", new String[]{"fr", "sg"});
		map.put("CD", new String[]{"fr"});
		map.put("CG", new String[]{"fr"});
		map.put("CH", new String[]{"fr", "de", "it", "rm"});
		map.put("CI", new String[]{"fr"});
		map.put("CK", new String[]{"mi", "en"});
		map.put("CL", new String[]{"es"});
		map.put("CM", new String[]{"en", "fr"});
		map.put("CN", new String[]{"zh", "bo"});
		map.put("CO", new String[]{"es"});
		map.put("CR", new String[]{"es"});
		map.put("CU", new String[]{"es"});
		map.put("CV", new String[]{"pt"});
		map.put("CX", new String[]{"en"});
		map.put("CY", new String[]{"el", "tr", "en"});
		map.put("CZ", new String[]{"cs", "sk"});
		map.put("DE", new String[]{"de"});
		map.put("DJ", new String[]{"ar", "fr", "so"});
		map.put("DK", new String[]{"da"});
		map.put("DM", new String[]{"en", "fr"});
		map.put("DO", new String[]{"es"});
		map.put("DZ", new String[]{"ar", "fr"});
		map.put("EC", new String[]{"es", "qu"});
		map.put("EE", new String[]{"et", "ru"});
		map.put("EG", new String[]{"ar", "en", "fr"});
		map.put("EH", new String[]{"ar", "fr", "it"});
		map.put("ER", new String[]{"am", "ti", "ar", "en", "it"});
		map.put("ES", new String[]{"es", "eu", "ca", "gl"});
		map.put("ET", new String[]{"am", "ar", "en"});
		map.put("FI", new String[]{"fi", "sv"});
		map.put("FJ", new String[]{"en", "fj", "hi"});
		map.put("FK", new String[]{"en"});
		map.put("FM", new String[]{"en"});
		map.put("FO", new String[]{"fo", "da"});
		map.put("FR", new String[]{"fr", "eu", "br", "co"});
		map.put("FX", new String[]{"fr"});
		map.put("GA", new String[]{"fr"});
		map.put("GB", new String[]{"en", "gd", "cy"});
		map.put("GD", new String[]{"en", "fr"});
		map.put("GE", new String[]{"ka", "hy", "ru"});
		map.put("GF", new String[]{"fr"});
		map.put("GH", new String[]{"en"});
		map.put("GI", new String[]{"en", "es"});
		map.put("GL", new String[]{"da", "ik", "kl"});
		map.put("GM", new String[]{"en", "wo"});
		map.put("GN", new String[]{"fr"});
		map.put("GP", new String[]{"fr", "en"});
		map.put("GQ", new String[]{"es"});
		map.put("GR", new String[]{"el"});
		map.put("GT", new String[]{"es"});
		map.put("GU", new String[]{"en"});
		map.put("GW", new String[]{"pt"});
		map.put("GY", new String[]{"en", "hi", "ur"});
		map.put("HK", new String[]{"zh", "en"});
		map.put("HN", new String[]{"es"});
		map.put("HR", new String[]{"hr"});
		map.put("HT", new String[]{"fr"});
		map.put("HU", new String[]{"hu"});
		map.put("ID", new String[]{"in", "en", "nl"});
		map.put("IE", new String[]{"en", "ga"});
		map.put("IL", new String[]{"iw", "ar", "ji"});
		map.put("IN", new String[]{"hi", "en", "gu", "kn", "ks", "ml", "mr", "ne", "or", "pa", "sa", "ta", "te"});
		map.put("IO", new String[]{"en"});
		map.put("IQ", new String[]{"ar", "ku", "tk"});
		map.put("IR", new String[]{"fa", "ar", "ku"});
		map.put("IS", new String[]{"is"});
		map.put("IT", new String[]{"it", "fr", "de"});
		map.put("JM", new String[]{"en"});
		map.put("JO", new String[]{"ar"});
		map.put("JP", new String[]{"ja"});
		map.put("KE", new String[]{"en", "sw"});
		map.put("KG", new String[]{"ky"});
		map.put("KH", new String[]{"km"});
		map.put("KI", new String[]{"en"});
		map.put("KM", new String[]{"fr", "ar"});
		map.put("KN", new String[]{"en"});
		map.put("KP", new String[]{"ko"});
		map.put("KR", new String[]{"ko"});
		map.put("KW", new String[]{"ar", "en"});
		map.put("KY", new String[]{"en"});
		map.put("KZ", new String[]{"kk", "ru"});
		map.put("LA", new String[]{"lo", "fr"});
		map.put("LB", new String[]{"ar", "en", "fr"});
		map.put("LC", new String[]{"en", "fr"});
		map.put("LI", new String[]{"de"});
		map.put("LK", new String[]{"ta", "si", "en"});
		map.put("LR", new String[]{"en"});
		map.put("LS", new String[]{"st", "en"});
		map.put("LT", new String[]{"lt", "ru", "pl"});
		map.put("LU", new String[]{"fr", "de"});
		map.put("LV", new String[]{"lv", "lt", "ru"});
		map.put("LY", new String[]{"ar", "en", "it"});
		map.put("MA", new String[]{"ar", "fr", "es"});
		map.put("MC", new String[]{"fr", "en", "it"});
		map.put("MD", new String[]{"mo", "ro", "bg"});
		map.put("MG", new String[]{"mg", "en", "fr"});
		map.put("MK", new String[]{"mk", "sh", "tr"});
		map.put("ML", new String[]{"fr"});
		map.put("MM", new String[]{"my"});
		map.put("MN", new String[]{"mn", "ru"});
		map.put("MO", new String[]{"zh", "pt"});
		map.put("MQ", new String[]{"fr"});
		map.put("MR", new String[]{"ar", "fr"});
		map.put("MS", new String[]{"en"});
		map.put("MT", new String[]{"mt", "en", "it"});
		map.put("MU", new String[]{"en", "fr", "hi"});
		map.put("MW", new String[]{"en"});
		map.put("MX", new String[]{"es"});
		map.put("MY", new String[]{"ms", "en"});
		map.put("MZ", new String[]{"pt"});
		map.put("NA", new String[]{"en", "af", "de"});
		map.put("NE", new String[]{"fr", "ha"});
		map.put("NF", new String[]{"en"});
		map.put("NG", new String[]{"en", "ha", "yo"});
		map.put("NI", new String[]{"es"});
		map.put("NL", new String[]{"nl", "fy"});
		map.put("NO", new String[]{"no"});
		map.put("NP", new String[]{"ne"});
		map.put("NR", new String[]{"na", "en"});
		map.put("NU", new String[]{"en"});
		map.put("NZ", new String[]{"en", "mi"});
		map.put("OM", new String[]{"ar","en"});
		map.put("PA", new String[]{"es", "en"});
		map.put("PE", new String[]{"es", "qu", "ay"});
		map.put("PF", new String[]{"fr"});
		map.put("PG", new String[]{"en"});
		map.put("PH", new String[]{"en", "tl", "es"});
		map.put("PK", new String[]{"ur", "en", "ps", "pa", "sd"});
		map.put("PL", new String[]{"pl"});
		map.put("PM", new String[]{"fr", "en"});
		map.put("PN", new String[]{"en"});
		map.put("PR", new String[]{"es", "en"});
		map.put("PT", new String[]{"pt"});
		map.put("PW", new String[]{"en"});
		map.put("PY", new String[]{"es", "gn"});
		map.put("QA", new String[]{"ar", "en"});
		map.put("RE", new String[]{"fr", "ta"});
		map.put("RO", new String[]{"ro", "hu"});
		map.put("RU", new String[]{"ru"});
		map.put("RW", new String[]{"en", "fr", "rw"});
		map.put("SA", new String[]{"ar"});
		map.put("SB", new String[]{"en"});
		map.put("SC", new String[]{"en", "fr"});
		map.put("SD", new String[]{"ar", "su"});
		map.put("SE", new String[]{"sv"});
		map.put("SG", new String[]{"zh", "en", "ms", "ta"});
		map.put("SH", new String[]{"en"});
		map.put("SI", new String[]{"sl"});
		map.put("SJ", new String[]{"no"});
		map.put("SK", new String[]{"sk", "hu", "pl", "sh"});
		map.put("SL", new String[]{"en"});
		map.put("SM", new String[]{"it"});
		map.put("SN", new String[]{"fr"});
		map.put("SO", new String[]{"ar", "en", "it", "so"});
		map.put("SR", new String[]{"nl", "en", "es", "hi"});
		map.put("ST", new String[]{"pt"});
		map.put("SV", new String[]{"es"});
		map.put("SY", new String[]{"ar"});
		map.put("SZ", new String[]{"en", "ss"});
		map.put("TC", new String[]{"en"});
		map.put("TD", new String[]{"fr", "ar"});
		map.put("TF", new String[]{"fr"});
		map.put("TG", new String[]{"fr"});
		map.put("TH", new String[]{"th"});
		map.put("TJ", new String[]{"tg", "ru", "uz"});
		map.put("TK", new String[]{"en", "mi"});
		map.put("TM", new String[]{"tk", "ru"});
		map.put("TN", new String[]{"ar"});
		map.put("TO", new String[]{"en", "to"});
		map.put("TR", new String[]{"tr", "ku"});
		map.put("TT", new String[]{"en"});
		map.put("TV", new String[]{"en"});
		map.put("TW", new String[]{"zh"});
		map.put("TZ", new String[]{"en", "sw"});
		map.put("UA", new String[]{"uk", "ru"});
		map.put("UG", new String[]{"en", "sw"});
		map.put("UM", new String[]{"en"});
		map.put("US", new String[]{"en", "es"});
		map.put("UY", new String[]{"es"});
		map.put("UZ", new String[]{"uz", "ru"});
		map.put("VA", new String[]{"la", "it"});
		map.put("VC", new String[]{"en"});
		map.put("VE", new String[]{"es"});
		map.put("VG", new String[]{"en"});
		map.put("VI", new String[]{"en"});
		map.put("VN", new String[]{"vi", "zh", "fr"});
		map.put("VU", new String[]{"en", "fr", "bi"});
		map.put("WF", new String[]{"fr"});
		map.put("WS", new String[]{"en", "sm"});
		map.put("YE", new String[]{"ar"});
		map.put("YT", new String[]{"fr", "mg", "sw"});
		map.put("YU", new String[]{"sr", "sh", "mk", "hu"});
		map.put("ZA", new String[]{"af", "en"});
		map.put("ZM", new String[]{"en"});
		map.put("ZW", new String[]{"en", "sn"});

		return map;
	}

	/**
	 * Prints how the countries of an ISO 3166 update file differ from this table. Each country
	 * line of the file is 67 characters: the name in columns 0-46, the ISO2 code at 48, the ISO3
	 * code at 56 and the number from 64; other lines are skipped.
	 */
	public static void showDifferences(String strFileName) {
		// Counts physical lines from 1. The loop's update step increments it along with each
		// readLine, so skipped lines still advance it and printed numbers match the file.
		int iLineNum = 1;
		try {
			// InputStreamReader without a charset decodes with the platform default charset. A
			// missing file throws FileNotFoundException, which is an IOException, so the outer
			// catch prints it.
			BufferedReader theFile = new BufferedReader(new InputStreamReader(new FileInputStream(new File(strFileName))));
			try {
				// readLine returns null at end of file, which ends the loop, so an empty file
				// prints nothing.
				for (String temp = theFile.readLine(); temp != null; temp = theFile.readLine(), iLineNum++) {
					// Only lines of exactly 67 characters count as country rows. Headers, blank
					// lines and rows of any other length are skipped without a message.
					if (temp.length() != 67) {
						continue;
					}
					// Columns 56 to 58 hold the three-letter code, which joins each row to the
					// table.
					String strISO3 = temp.substring(56, 59);
					ISO3166 current = findCountryByISO3(strISO3);
					// A code missing from the countries array is reported as an update and not
					// compared further. This includes codes of constants left out of
					// buildCountries, such as "YUG".
					if (current == null) {
						System.out.println("Updated Country: " + strISO3 + " on Line " + iLineNum);
						continue;
					}
					// Builds an entry from the row. The number runs from column 64 to the end,
					// which is three characters on a 67-character line. ISO2 comes from columns
					// 48-49 and the name from columns 0-46 with padding trimmed. The substrings
					// always have lengths 2 and 3, so the constructor cannot reject them, and it
					// uppercases them as it did the table.
					ISO3166 updated = new ISO3166(temp.substring(64), temp.substring(48, 50), strISO3, temp.substring(0, 47).trim());
					if (!current.equals(updated)) {
						String strDifference = "Changed Country: " + strISO3 + " ";
						if (!current.getISO2Country().equalsIgnoreCase(updated.getISO2Country()))
							strDifference += current.getISO2Country() + "[" + updated.getISO2Country() + "] ";
						if (!current.getDisplayCountry().equalsIgnoreCase(updated.getDisplayCountry()))
							strDifference += current.getDisplayCountry() + "[" + updated.getDisplayCountry() + "] ";
						if (!current.getCountryNumber().equalsIgnoreCase(updated.getCountryNumber()))
							strDifference += current.getCountryNumber() + "[" + updated.getCountryNumber() + "] ";
						System.out.println(strDifference + "on line " + iLineNum);
					}
				}
			} finally {
				// Closing in finally releases the file even when reading throws. An IOException
				// from reading or closing goes to the outer handler.
				theFile.close();
			}
		} catch (IOException e) {
			// Errors are printed, not rethrown, so the caller cannot tell a failed comparison from
			// one that found no differences.
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// A missing or blank first argument prints the usage text instead. The argument is passed
		// untrimmed, so surrounding spaces stay part of the file name.
		if (args.length > 0 && args[0].trim().length() > 0) {
			showDifferences(args[0]);
			return;
		}
		System.out.println("Usage: ISO3166 filename" + "\n\n" + "filename: the name of the ISO 3166 update file to compare");
	}
}
