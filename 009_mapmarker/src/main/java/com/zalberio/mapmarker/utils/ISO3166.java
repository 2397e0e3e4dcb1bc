package com.zalberio.mapmarker.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Holds an ISO 3166 country number, its 2- and 3-letter codes and a name. The fields are set only
 * at construction and during deserialization. The public constants and the objects returned by the
 * find methods are distinct instances, so compare them with equals, not ==.
 */
public final class ISO3166 implements Cloneable, Serializable {	
	// Afghanistan ISO country code AF
	public static final ISO3166 AFGHANISTAN = new ISO3166("004","AF","AFG","AFGHANISTAN");
	// Albania ISO country code AL
	public static final ISO3166 ALBANIA = new ISO3166("008","AL","ALB","ALBANIA");
	// Algeria ISO country code DZ
	public static final ISO3166 ALGERIA = new ISO3166("012","DZ","DZA","ALGERIA");
	// American Samoa ISO country code AS
	public static final ISO3166 AMERICAN_SAMOA = new ISO3166("016","AS","ASM","AMERICAN SAMOA");
	// Andorra ISO country code AD
	public static final ISO3166 ANDORRA = new ISO3166("020","AD","AND","ANDORRA");
	// Angola ISO country code AO
	public static final ISO3166 ANGOLA = new ISO3166("024","AO","AGO","ANGOLA");
	// Anguilla ISO country code AI
	public static final ISO3166 ANGUILLA = new ISO3166("660","AI","AIA","ANGUILLA");
	// Antarctica ISO country code AQ
	public static final ISO3166 ANTARCTICA = new ISO3166("010","AQ","ATA","ANTARCTICA");
	// Antigua and Barbuda ISO country code AG
	public static final ISO3166 ANTIGUA_AND_BARBUDA = new ISO3166("028","AG","ATG","ANTIGUA AND BARBUDA");
	// Argentina ISO country code AR
	public static final ISO3166 ARGENTINA = new ISO3166("032","AR","ARG","ARGENTINA");
	// Armenia ISO country code AM
	public static final ISO3166 ARMENIA = new ISO3166("051","AM","ARM","ARMENIA");
	// Aruba  ISO country code AW
	public static final ISO3166 ARUBA = new ISO3166("533","AW","ABW","ARUBA");
	// Australia  ISO country code AU
	public static final ISO3166 AUSTRALIA = new ISO3166("036","AU","AUS","AUSTRALIA");
	// Austria ISO country code AT
	public static final ISO3166 AUSTRIA = new ISO3166("040","AT","AUT","AUSTRIA");
	// Azerbaijan ISO country code AZ
	public static final ISO3166 AZERBAIJAN = new ISO3166("031","AZ","AZE","AZERBAIJAN");
	// Bahamas ISO country code BS
	public static final ISO3166 BAHAMAS = new ISO3166("044","BS","BHS","BAHAMAS");
	// Bahrain ISO country code BH
	public static final ISO3166 BAHRAIN = new ISO3166("048","BH","BHR","BAHRAIN");
	// Bangladesh  ISO country code BD
	public static final ISO3166 BANGLADESH = new ISO3166("050","BD","BGD","BANGLADESH");
	// Barbados  ISO country code BB
	public static final ISO3166 BARBADOS = new ISO3166("052","BB","BRB","BARBADOS");
	// Belarus ISO country code BY
	public static final ISO3166 BELARUS = new ISO3166("112","BY","BLR","BELARUS");
	// Belgium ISO country code BE
	public static final ISO3166 BELGIUM = new ISO3166("056","BE","BEL","BELGIUM");
	// Belize ISO country code BZ
	public static final ISO3166 BELIZE = new ISO3166("084","BZ","BLZ","BELIZE");
	// Benin ISO country code BJ
	public static final ISO3166 BENIN = new ISO3166("204","BJ","BEN","BENIN");
	// Bermuda ISO country code BM
	public static final ISO3166 BERMUDA = new ISO3166("060","BM","BMU","BERMUDA");
	// Bhutan ISO country code BT
	public static final ISO3166 BHUTAN = new ISO3166("064","BT","BTN","BHUTAN");
	// Bolivia ISO country code BO
	public static final ISO3166 BOLIVIA = new ISO3166("068","BO","BOL","BOLIVIA");
	// Bosnia-Herzegovina ISO country code BA
	public static final ISO3166 BOSNIA_AND_HERZEGOWINA = new ISO3166("070","BA","BIH","BOSNIA AND HERZEGOWINA");
	// Botswana ISO country code BW 
	public static final ISO3166 BOTSWANA = new ISO3166("072","BW","BWA","BOTSWANA");
	// Bouvet Island ISO country code BV
	public static final ISO3166 BOUVET_ISLAND = new ISO3166("074","BV","BVT","BOUVET ISLAND");
	// Brazil ISO country code BR
	public static final ISO3166 BRAZIL = new ISO3166("076","BR","BRA","BRAZIL");
	// British Indian Ocean Territory ISO country code IO
	public static final ISO3166 BRITISH_INDIAN_OCEAN_TERRITORY = new ISO3166("086","IO","IOT","BRITISH INDIAN OCEAN TERRITORY");
	// Brunei Darussalam ISO country code BN
	public static final ISO3166 BRUNEI_DARUSSALAM = new ISO3166("096","BN","BRN","BRUNEI DARUSSALAM");
	// Bulgaria ISO country code BG
	public static final ISO3166 BULGARIA = new ISO3166("100","BG","BGR","BULGARIA");
	// Burkina Faso ISO country code BF
	public static final ISO3166 BURKINA_FASO = new ISO3166("854","BF","BFA","BURKINA FASO");
	// Burundi ISO country code BI
	public static final ISO3166 BURUNDI = new ISO3166("108","BI","BDI","BURUNDI");
	// Cambodia ISO country code KH
	public static final ISO3166 CAMBODIA = new ISO3166("116","KH","KHM","CAMBODIA");
	// Cameroon ISO country code CM
	public static final ISO3166 CAMEROON = new ISO3166("120","CM","CMR","CAMEROON");
	// Canada ISO country code CA
	public static final ISO3166 CANADA = new ISO3166("124","CA","CAN","CANADA");
	// Cape Verde ISO country code CV
	public static final ISO3166 CAPE_VERDE = new ISO3166("132","CV","CPV","CAPE VERDE");
	// Cayman Islands ISO country code KY
	public static final ISO3166 CAYMAN_ISLANDS = new ISO3166("136","KY","CYM","CAYMAN ISLANDS");
	// Central African Republic ISO country code CF
	public static final ISO3166 CENTRAL_AFRICAN_REPUBLIC = new ISO3166("140","CF","CAF","CENTRAL AFRICAN REPUBLIC");
	// Chad ISO country code TD
	public static final ISO3166 CHAD = new ISO3166("148","TD","TCD","CHAD");
	// Chile ISO country code CL
	public static final ISO3166 CHILE = new ISO3166("152","CL","CHL","CHILE");
	// China ISO country code CN
	public static final ISO3166 CHINA = new ISO3166("156","CN","CHN","CHINA");
	// Christmas Island ISO country code CX
	public static final ISO3166 CHRISTMAS_ISLAND = new ISO3166("162","CX","CXR","CHRISTMAS ISLAND");
	// Cocos (Keeling) Islands  ISO country code CC
	public static final ISO3166 COCOS_ISLANDS = new ISO3166("166","CC","CCK","COCOS (KEELING) ISLANDS");
	// Colombia ISO country code CO
	public static final ISO3166 COLOMBIA = new ISO3166("170","CO","COL","COLOMBIA");
	// Comoros ISO country code KM
	public static final ISO3166 COMOROS = new ISO3166("174","KM","COM","COMOROS");
	// Congo ISO country code CG
	public static final ISO3166 CONGO = new ISO3166("178","CG","COG","CONGO");
	// Congo, Democratic Republic of the (Congo-Kinshasa)ISO country code CD
	public static final ISO3166 CONGO_DEMOCRATIC_REPUBLIC = new ISO3166("180","CD","COD","CONGO, DEMOCRATIC REPUBLIC OF");
	// Cook Islands ISO country code CK
	public static final ISO3166 COOK_ISLANDS = new ISO3166("184","CK","COK","COOK ISLANDS");
	// Costa Rica ISO country code CR
	public static final ISO3166 COSTA_RICA = new ISO3166("188","CR","CRI","COSTA RICA");
	// Cote d Ivoire (Ivory Coast)  ISO country code CI
	public static final ISO3166 COTE_DIVOIRE = new ISO3166("384","CI","CIV","COTE D'IVOIRE");
	// Croatia - local name: Hrvatska ISO country code HR
	public static final ISO3166 CROATIA = new ISO3166("191","HR","HRV","CROATIA (local name: Hrvatska)");
	// Cuba ISO country code CU
	public static final ISO3166 CUBA = new ISO3166("192","CU","CUB","CUBA");
	// Cyprus ISO country code CY
	public static final ISO3166 CYPRUS = new ISO3166("196","CY","CYP","CYPRUS");
	// Czech Republic ISO country code CZ
	public static final ISO3166 CZECH_REPUBLIC = new ISO3166("203","CZ","CZE","CZECH REPUBLIC");
	// Denmark ISO country code DK
	public static final ISO3166 DENMARK = new ISO3166("208","DK","DNK","DENMARK");
	// Djibouti ISO country code DJ
	public static final ISO3166 DJIBOUTI = new ISO3166("262","DJ","DJI","DJIBOUTI");
	// Dominica ISO country code DM
	public static final ISO3166 DOMINICA = new ISO3166("212","DM","DMA","DOMINICA");
	// Dominican Republic ISO country code DO
	public static final ISO3166 DOMINICAN_REPUBLIC = new ISO3166("214","DO","DOM","DOMINICAN REPUBLIC");
	// East Timor ISO country code TP
	public static final ISO3166 EAST_TIMOR = new ISO3166("626","TP","TMP","EAST TIMOR");
	// Ecuador ISO country code EC
	public static final ISO3166 ECUADOR = new ISO3166("218","EC","ECU","ECUADOR");
	// Egypt ISO country code EG
	public static final ISO3166 EGYPT = new ISO3166("818","EG","EGY","EGYPT");
	// El Salvador ISO country code SV
	public static final ISO3166 EL_SALVADOR = new ISO3166("222","SV","SLV","EL SALVADOR");
	// Equatorial Guinea ISO country code GQ 
	public static final ISO3166 EQUATORIAL_GUINEA = new ISO3166("226","GQ","GNQ","EQUATORIAL GUINEA");
	// Eritrea ISO country code ER 
	public static final ISO3166 ERITREA = new ISO3166("232","ER","ERI","ERITREA");
	// Estonia ISO country code EE
	public static final ISO3166 ESTONIA = new ISO3166("233","EE","EST","ESTONIA");
	// Ethiopia ISO country code ET
	public static final ISO3166 ETHIOPIA = new ISO3166("231","ET","ETH","ETHIOPIA");
	// Falkland Islands (Malvinas)  ISO country code FK
	public static final ISO3166 FALKLAND_ISLANDS = new ISO3166("238","FK","FLK","FALKLAND ISLANDS (MALVINAS)");
	// Faroe Islands ISO country code FO
	public static final ISO3166 FAROE_ISLANDS = new ISO3166("234","FO","FRO","FAROE ISLANDS");
	// Fiji ISO country code FJ
	public static final ISO3166 FIJI = new ISO3166("242","FJ","FJI","FIJI");
	// Finland ISO country code FI
	public static final ISO3166 FINLAND = new ISO3166("246","FI","FIN","FINLAND");
	// France ISO country code FR 
	public static final ISO3166 FRANCE = new ISO3166("250","FR","FRA","FRANCE");
	// France, Metropolitan ISO country code FX
	public static final ISO3166 FRANCE_METROPOLITAN = new ISO3166("249","FX","FXX","FRANCE, METROPOLITAN");
	// French Guiana ISO country code GF
	public static final ISO3166 FRENCH_GUIANA = new ISO3166("254","GF","GUF","FRENCH GUIANA");
	// French Polynesia ISO country code PF 
	public static final ISO3166 FRENCH_POLYNESIA = new ISO3166("258","PF","PYF","FRENCH POLYNESIA");
	// French Southern Territories ISO country code TF 
	public static final ISO3166 FRENCH_SOUTHERN_TERRITORIES = new ISO3166("260","TF","ATF","FRENCH SOUTHERN TERRITORIES");
	// Gabon ISO country code GA
	public static final ISO3166 GABON = new ISO3166("266","GA","GAB","GABON");
	// Gambia ISO country code GM
	public static final ISO3166 GAMBIA = new ISO3166("270","GM","GMB","GAMBIA");
	// Georgia ISO country code GE 
	public static final ISO3166 GEORGIA = new ISO3166("268","GE","GEO","GEORGIA");
	// Germany ISO country code DE 
	public static final ISO3166 GERMANY = new ISO3166("276","DE","DEU","GERMANY");
	// Ghana ISO country code GH
	public static final ISO3166 GHANA = new ISO3166("288","GH","GHA","GHANA");
	// Gibraltar ISO country code GI
	public static final ISO3166 GIBRALTAR = new ISO3166("292","GI","GIB","GIBRALTAR");
	// Greece ISO country code GR 
	public static final ISO3166 GREECE = new ISO3166("300","GR","GRC","GREECE");
	// Greenland ISO country code GL
	public static final ISO3166 GREENLAND = new ISO3166("304","GL","GRL","GREENLAND");
	// Grenada ISO country code GD
	public static final ISO3166 GRENADA = new ISO3166("308","GD","GRD","GRENADA");
	// Guadeloupe ISO country code GP 
	public static final ISO3166 GUADELOUPE = new ISO3166("312","GP","GLP","GUADELOUPE");
	// Guam ISO country code GU 
	public static final ISO3166 GUAM = new ISO3166("316","GU","GUM","GUAM");
	// Guatemala ISO country code GT 
	public static final ISO3166 GUATEMALA = new ISO3166("320","GT","GTM","GUATEMALA");
	// Guinea ISO country code GN 
	public static final ISO3166 GUINEA = new ISO3166("324","GN","GIN","GUINEA");
	// Guinea-Bissau ISO country code GW 
	public static final ISO3166 GUINEA_BISSAU = new ISO3166("624","GW","GNB","GUINEA-BISSAU");
	// Guyana ISO country code GY 
	public static final ISO3166 GUYANA = new ISO3166("328","GY","GUY","GUYANA");
	// Haiti ISO country code HT
	public static final ISO3166 HAITI = new ISO3166("332","HT","HTI","HAITI");
	// Heard and McDonald Islands ISO country code HM
	public static final ISO3166 HEARD_AND_MCDONALD_ISLANDS = new ISO3166("334","HM","HMD","HEARD AND MC DONALD ISLANDS");
	// Honduras ISO country code HN 
	public static final ISO3166 HONDURAS = new ISO3166("340","HN","HND","HONDURAS");
	// Hong Kong ISO country code HK 
	public static final ISO3166 HONG_KONG = new ISO3166("344","HK","HKG","HONG KONG");
	// Hungary ISO country code HU 
	public static final ISO3166 HUNGARY = new ISO3166("348","HU","HUN","HUNGARY");
	// Iceland ISO country code IS 
	public static final ISO3166 ICELAND = new ISO3166("352","IS","ISL","ICELAND");
	// India ISO country code IN
	public static final ISO3166 INDIA = new ISO3166("356","IN","IND","INDIA");
	// Indonesia ISO country code ID 
	public static final ISO3166 INDONESIA = new ISO3166("360","ID","IDN","INDONESIA");
	// Iran ISO country code IR 
	public static final ISO3166 IRAN = new ISO3166("364","IR","IRN","IRAN (ISLAMIC REPUBLIC OF)");
	// Iraq ISO country code IQ 
	public static final ISO3166 IRAQ = new ISO3166("368","IQ","IRQ","IRAQ");
	// Ireland ISO country code IE
	public static final ISO3166 IRELAND = new ISO3166("372","IE","IRL","IRELAND");
	// Israel  ISO country code IL
	public static final ISO3166 ISRAEL = new ISO3166("376","IL","ISR","ISRAEL");
	// Italy ISO country code IT 
	public static final ISO3166 ITALY = new ISO3166("380","IT","ITA","ITALY");
	// Jamaica ISO country code JM 
	public static final ISO3166 JAMAICA = new ISO3166("388","JM","JAM","JAMAICA");
	// Japan ISO country code JP 
	public static final ISO3166 JAPAN = new ISO3166("392","JP","JPN","JAPAN");
	// Jordan ISO country code JO 
	public static final ISO3166 JORDAN = new ISO3166("400","JO","JOR","JORDAN");
	// Kazakhstan ISO country code KZ 
	public static final ISO3166 KAZAKHSTAN = new ISO3166("398","KZ","KAZ","KAZAKHSTAN");
	// Kenya ISO country code KE 
	public static final ISO3166 KENYA = new ISO3166("404","KE","KEN","KENYA");
	// Kiribati ISO country code KI 
	public static final ISO3166 KIRIBATI = new ISO3166("296","KI","KIR","KIRIBATI");
	// Korea, Democratic People s Republic of ISO country code KP 
	public static final ISO3166 DEMOCRATIC_PEOPLES_REPUBLIC_OF_KOREA = new ISO3166("408","KP","PRK","KOREA, DEMOCRATIC PEOPLE'S REPUBLIC OF");
	// Korea, Republic of ISO country code KR 
	public static final ISO3166 REPUBLIC_OF_KOREA = new ISO3166("410","KR","KOR","KOREA, REPUBLIC OF");
	// Kuwait ISO country code KW 
	public static final ISO3166 KUWAIT = new ISO3166("414","KW","KWT","KUWAIT");
	// Kyrgyzstan ISO country code KG 
	public static final ISO3166 KYRGYZSTAN = new ISO3166("417","KG","KGZ","KYRGYZSTAN");
	// Lao People s Democratic Republic ISO country code LA 
	public static final ISO3166 LAO_PEOPLES_DEMOCRATIC_REPUBLIC = new ISO3166("418","LA","LAO","LAO PEOPLE'S DEMOCRATIC REPUBLIC");
	// Latvia ISO country code LV
	public static final ISO3166 LATVIA = new ISO3166("428","LV","LVA","LATVIA");
	// Lebanon ISO country code LB
	public static final ISO3166 LEBANON = new ISO3166("422","LB","LBN","LEBANON");
	// Lesotho ISO country code LS 
	public static final ISO3166 LESOTHO = new ISO3166("426","LS","LSO","LESOTHO");
	// Liberia ISO country code LR 
	public static final ISO3166 LIBERIA = new ISO3166("430","LR","LBR","LIBERIA");
	// Libyan Arab Jamahiriya ISO country code LY 
	public static final ISO3166 LIBYAN_ARAB_JAMAHIRIYA = new ISO3166("434","LY","LBY","LIBYAN ARAB JAMAHIRIYA");
	// Liechtenstein ISO country code LI
	public static final ISO3166 LIECHTENSTEIN = new ISO3166("438","LI","LIE","LIECHTENSTEIN");
	// Lithuania ISO country code LT
	public static final ISO3166 LITHUANIA = new ISO3166("440","LT","LTU","LITHUANIA");
	// Luxembourg ISO country code LU
	public static final ISO3166 LUXEMBOURG = new ISO3166("442","LU","LUX","LUXEMBOURG");
	// Macau ISO country code MO 
	public static final ISO3166 MACAU = new ISO3166("446","MO","MAC","MACAU");
	// Macedonia, The Former Yugoslav Republic of ISO country code MK;MKD 
	public static final ISO3166 MACEDONIA = new ISO3166("807","MK","MKD","MACEDONIA, THE FORMER YUGOSLAV REPUBLIC OF");
	// Madagascar ISO country code MG 
	public static final ISO3166 MADAGASCAR = new ISO3166("450","MG","MDG","MADAGASCAR");
	// Malawi ISO country code MW 
	public static final ISO3166 MALAWI = new ISO3166("454","MW","MWI","MALAWI");
	// Malaysia ISO country code MY 
	public static final ISO3166 MALAYSIA = new ISO3166("458","MY","MYS","MALAYSIA");
	// Maldives ISO country code MV 
	public static final ISO3166 MALDIVES = new ISO3166("462","MV","MDV","MALDIVES");
	// Mali ISO country code ML 
	public static final ISO3166 MALI = new ISO3166("466","ML","MLI","MALI");
	// Malta ISO country code MT 
	public static final ISO3166 MALTA = new ISO3166("470","MT","MLT","MALTA");
	// Marshall Islands ISO country code MH 
	public static final ISO3166 MARSHALL_ISLANDS = new ISO3166("584","MH","MHL","MARSHALL ISLANDS");
	// Martinique ISO country code MQ 
	public static final ISO3166 MARTINIQUE = new ISO3166("474","MQ","MTQ","MARTINIQUE");
	// Mauritania ISO country code MR 
	public static final ISO3166 MAURITANIA = new ISO3166("478","MR","MRT","MAURITANIA");
	// Mauritius ISO country code MU 
	public static final ISO3166 MAURITIUS = new ISO3166("480","MU","MUS","MAURITIUS");
	// Mayotte ISO country code YT 
	public static final ISO3166 MAYOTTE = new ISO3166("175","YT","MYT","MAYOTTE");
	// Mexico ISO country code MX 
	public static final ISO3166 MEXICO = new ISO3166("484","MX","MEX","MEXICO");
	// Micronesia, Federated States of ISO country code FM 
	public static final ISO3166 MICRONESIA = new ISO3166("583","FM","FSM","MICRONESIA, FEDERATED STATES OF");
	// Moldova, Republic of ISO country code MD 
	public static final ISO3166 MOLDOVA = new ISO3166("498","MD","MDA","MOLDOVA, REPUBLIC OF");
	// Monaco ISO country code MC 
	public static final ISO3166 MONACO = new ISO3166("492","MC","MCO","MONACO");
	// Mongolia ISO country code MN 
	public static final ISO3166 MONGOLIA = new ISO3166("496","MN","MNG","MONGOLIA");
	// Montserrat ISO country code MS
	public static final ISO3166 MONTSERRAT = new ISO3166("500","MS","MSR","MONTSERRAT");
	// Morocco ISO country code MA 
	public static final ISO3166 MOROCCO = new ISO3166("504","MA","MAR","MOROCCO");
	// Mozambique ISO country code MZ 
	public static final ISO3166 MOZAMBIQUE = new ISO3166("508","MZ","MOZ","MOZAMBIQUE");
	// Myanmar ISO country code MM 
	public static final ISO3166 MYANMAR = new ISO3166("104","MM","MMR","MYANMAR");
	// Namibia ISO country code NA 
	public static final ISO3166 NAMIBIA = new ISO3166("516","NA","NAM","NAMIBIA");
	// Nauru ISO country code NR 
	public static final ISO3166 NAURU = new ISO3166("520","NR","NRU","NAURU");
	// Nepal ISO country code NP 
	public static final ISO3166 NEPAL = new ISO3166("524","NP","NPL","NEPAL");
	// Netherlands ISO country code NL 
	public static final ISO3166 NETHERLANDS = new ISO3166("528","NL","NLD","NETHERLANDS");
	// Netherlands Antilles ISO country code AN 
	public static final ISO3166 NETHERLANDS_ANTILLES = new ISO3166("530","AN","ANT","NETHERLANDS ANTILLES");
	// New Caledonia ISO country code NC 
	public static final ISO3166 NEW_CALEDONIA = new ISO3166("540","NC","NCL","NEW CALEDONIA");
	// New Zealand ISO country code NZ 
	public static final ISO3166 NEW_ZEALAND = new ISO3166("554","NZ","NZL","NEW ZEALAND");
	// Nicaragua ISO country code NI 
	public static final ISO3166 NICARAGUA = new ISO3166("558","NI","NIC","NICARAGUA");
	// Niger ISO country code NE 
	public static final ISO3166 NIGER = new ISO3166("562","NE","NER","NIGER");
	// Nigeria ISO country code NG 
	public static final ISO3166 NIGERIA = new ISO3166("566","NG","NGA","NIGERIA");
	// Niue ISO country code NU 
	public static final ISO3166 NIUE = new ISO3166("570","NU","NIU","NIUE");
	// Norfolk Island ISO country code NF 
	public static final ISO3166 NORFOLK_ISLAND = new ISO3166("574","NF","NFK","NORFOLK ISLAND");
	// Northern Mariana Islands ISO country code MP 
	public static final ISO3166 NORTHERN_MARIANA_ISLANDS = new ISO3166("580","MP","MNP","NORTHERN MARIANA ISLANDS");
	// Norway ISO country code NO 
	public static final ISO3166 NORWAY = new ISO3166("578","NO","NOR","NORWAY");
	// Oman ISO country code OM 
	public static final ISO3166 OMAN = new ISO3166("512","OM","OMN","OMAN");
	// Pakistan ISO country code PK
	public static final ISO3166 PAKISTAN = new ISO3166("586","PK","PAK","PAKISTAN");
	// Palau ISO country code PW 
	public static final ISO3166 PALAU = new ISO3166("585","PW","PLW","PALAU");
	// Panama ISO country code PA 
	public static final ISO3166 PANAMA = new ISO3166("591","PA","PAN","PANAMA");
	// Papua New Guinea ISO country code PG
	public static final ISO3166 PAPUA_NEW_GUINEA = new ISO3166("598","PG","PNG","PAPUA NEW GUINEA");
	// Paraguay ISO country code PY 
	public static final ISO3166 PARAGUAY = new ISO3166("600","PY","PRY","PARAGUAY");
	// Peru ISO country code PE 
	public static final ISO3166 PERU = new ISO3166("604","PE","PER","PERU");
	// Philippines ISO country code PH 
	public static final ISO3166 PHILIPPINES = new ISO3166("608","PH","PHL","PHILIPPINES");
	// Pitcairn ISO country code PN 
	public static final ISO3166 PITCAIRN = new ISO3166("612","PN","PCN","PITCAIRN");
	// Poland ISO country code PL 
	public static final ISO3166 POLAND = new ISO3166("616","PL","POL","POLAND");
	// Portugal ISO country code PT 
	public static final ISO3166 PORTUGAL = new ISO3166("620","PT","PRT","PORTUGAL");
	// Puerto Rico ISO country code PR 
	public static final ISO3166 PUERTO_RICO = new ISO3166("630","PR","PRI","PUERTO RICO");
	// Qatar ISO country code QA 
	public static final ISO3166 QATAR = new ISO3166("634","QA","QAT","QATAR");
	// Reunion ISO country code RE 
	public static final ISO3166 REUNION = new ISO3166("638","RE","REU","REUNION");
	// Romania ISO country code RO 
	public static final ISO3166 ROMANIA = new ISO3166("642","RO","ROM","ROMANIA");
	// Russian Federation ISO country code RU 
	public static final ISO3166 RUSSIA = new ISO3166("643","RU","RUS","RUSSIAN FEDERATION");
	// Rwanda ISO country code RW 
	public static final ISO3166 RWANDA = new ISO3166("646","RW","RWA","RWANDA");
	// Saint Kitts and Nevis ISO country code KN 
	public static final ISO3166 SAINT_KITTS_AND_NEVIS = new ISO3166("659","KN","KNA","SAINT KITTS AND NEVIS");
	// Saint Lucia ISO country code LC 
	public static final ISO3166 SAINT_LUCIA = new ISO3166("662","LC","LCA","SAINT LUCIA");
	// Saint Vincent and the Grenadines ISO country code VC 
	public static final ISO3166 SAINT_VINCENT_AND_THE_GRENADINES = new ISO3166("670","VC","VCT","SAINT VINCENT AND THE GRENADINES");
	// Samoa (Independent)  ISO country code WS
	public static final ISO3166 SAMOA = new ISO3166("882","WS","WSM","SAMOA");
	// San Marino ISO country code SM 
	public static final ISO3166 SAN_MARINO = new ISO3166("674","SM","SMR","SAN MARINO");
	// Sao Tome and Principe ISO country code ST 
	public static final ISO3166 SAO_TOME_AND_PRINCIPE = new ISO3166("678","ST","STP","SAO TOME AND PRINCIPE");
	// Saudi Arabia ISO country code SA
	public static final ISO3166 SAUDI_ARABIA = new ISO3166("682","SA","SAU","SAUDI ARABIA");
	// Senegal ISO country code SN 
	public static final ISO3166 SENEGAL = new ISO3166("686","SN","SEN","SENEGAL");
	// Seychelles ISO country code SC 
	public static final ISO3166 SEYCHELLES = new ISO3166("690","SC","SYC","SEYCHELLES");
	// Sierra Leone ISO country code SL 
	public static final ISO3166 SIERRA_LEONE = new ISO3166("694","SL","SLE","SIERRA LEONE");
	// Singapore ISO country code SG 
	public static final ISO3166 SINGAPORE = new ISO3166("702","SG","SGP","SINGAPORE");
	// Slovakia (Slovak Republic)  ISO country code SK
	public static final ISO3166 SLOVAKIA = new ISO3166("703","SK","SVK","SLOVAKIA (Slovak Republic)");
	// Slovenia ISO country code SI
	public static final ISO3166 SLOVENIA = new ISO3166("705","SI","SVN","SLOVENIA");
	// Solomon Islands ISO country code SB 
	public static final ISO3166 SOLOMON_ISLANDS = new ISO3166("090","SB","SLB","SOLOMON ISLANDS");
	// Somalia ISO country code SO 
	public static final ISO3166 SOMALIA = new ISO3166("706","SO","SOM","SOMALIA");
	// South Africa ISO country code ZA 
	public static final ISO3166 SOUTH_AFRICA = new ISO3166("710","ZA","ZAF","SOUTH AFRICA");
	// South Georgia and the South Sandwich Islands ISO country code GS 
	public static final ISO3166 SOUTH_GEORGIA_AND_THE_SOUTH_SANDWICH_ISLANDS = new ISO3166("239","GS","SGS","SOUTH GEORGIA AND THE SOUTH SANDWICH ISLANDS");
	// Spain ISO country code ES 
	public static final ISO3166 SPAIN = new ISO3166("724","ES","ESP","SPAIN");
	// Sri Lanka ISO country code LK 
	public static final ISO3166 SRI_LANKA = new ISO3166("144","LK","LKA","SRI LANKA");
	// St. Helena ISO country code SH 
	public static final ISO3166 ST_HELENA = new ISO3166("654","SH","SHN","ST. HELENA");
	// St. Pierre and Miquelon ISO country code PM 
	public static final ISO3166 ST_PIERRE_AND_MIQUELON = new ISO3166("666","PM","SPM","ST. PIERRE AND MIQUELON");
	// Sudan ISO country code SD 
	public static final ISO3166 SUDAN = new ISO3166("736","SD","SDN","SUDAN");
	// Suriname ISO country code SR 
	public static final ISO3166 SURINAME = new ISO3166("740","SR","SUR","SURINAME");
	// Svalbard and Jan Mayen Islands ISO country code SJ 
	public static final ISO3166 SVALBARD_AND_JAN_MAYEN_ISLANDS = new ISO3166("744","SJ","SJM","SVALBARD AND JAN MAYEN ISLANDS");
	// Swaziland ISO country code SZ 
	public static final ISO3166 SWAZILAND = new ISO3166("748","SZ","SWZ","SWAZILAND");
	// Sweden ISO country code SE 
	public static final ISO3166 SWEDEN = new ISO3166("752","SE","SWE","SWEDEN");
	// Switzerland ISO country code CH 
	public static final ISO3166 SWITZERLAND = new ISO3166("756","CH","CHE","SWITZERLAND");
	// Syrian Arab Republic ISO country code SY 
	public static final ISO3166 SYRIAN_ARAB_REPUBLIC = new ISO3166("760","SY","SYR","SYRIAN ARAB REPUBLIC");
	// Taiwan,Province of China ISO country code TW 
	public static final ISO3166 TAIWAN = new ISO3166("158","TW","TWN","TAIWAN, PROVINCE OF CHINA");
	// Tajikistan ISO country code TJ 
	public static final ISO3166 TAJIKISTAN = new ISO3166("762","TJ","TJK","TAJIKISTAN");
	// Tanzania, United Republic of ISO country code TZ 
	public static final ISO3166 TANZANIA = new ISO3166("834","TZ","TZA","TANZANIA, UNITED REPUBLIC OF");
	// Thailand ISO country code TH 
	public static final ISO3166 THAILAND = new ISO3166("764","TH","THA","THAILAND");
	// Togo ISO country code TG 
	public static final ISO3166 TOGO = new ISO3166("768","TG","TGO","TOGO");
	// Tokelau ISO country code TK 
	public static final ISO3166 TOKELAU = new ISO3166("772","TK","TKL","TOKELAU");
	// Tonga ISO country code TO 
	public static final ISO3166 TONGA = new ISO3166("776","TO","TON","TONGA");
	// Trinidad and Tobago ISO country code TT  
	public static final ISO3166 TRINIDAD_AND_TOBAGO = new ISO3166("780","TT","TTO","TRINIDAD AND TOBAGO");
	// Tunisia ISO country code TN 
	public static final ISO3166 TUNISIA = new ISO3166("788","TN","TUN","TUNISIA");
	// Turkey ISO country code TR 
	public static final ISO3166 TURKEY = new ISO3166("792","TR","TUR","TURKEY");
	// Turkmenistan ISO country code TM 
	public static final ISO3166 TURKMENISTAN = new ISO3166("795","TM","TKM","TURKMENISTAN");
	// Turks and Caicos Islands ISO country code TC 
	public static final ISO3166 TURKS_AND_CAICOS_ISLANDS = new ISO3166("796","TC","TCA","TURKS AND CAICOS ISLANDS");
	// Tuvalu ISO country code TV 
	public static final ISO3166 TUVALU = new ISO3166("798","TV","TUV","TUVALU");
	// Uganda ISO country code UG 
	public static final ISO3166 UGANDA = new ISO3166("800","UG","UGA","UGANDA");
	// Ukraine ISO country code UA 
	public static final ISO3166 UKRAINE = new ISO3166("804","UA","UKR","UKRAINE");
	// United Arab Emirates ISO country code AE 
	public static final ISO3166 UNITED_ARAB_EMIRATES = new ISO3166("784","AE","ARE","UNITED ARAB EMIRATES");
	// United Kingdom ISO country code GB 
	public static final ISO3166 UNITED_KINGDOM = new ISO3166("826","GB","GBR","UNITED KINGDOM");
	// United States ISO country code US 
	public static final ISO3166 UNITED_STATES = new ISO3166("840","US","USA","UNITED STATES");
	// United States Minor Outlying Islands ISO country code UM 
	public static final ISO3166 UNITED_STATES_MINOR_OUTLYING_ISLANDS = new ISO3166("581","UM","UMI","UNITED STATES MINOR OUTLYING ISLANDS");
	// Uruguay ISO country code UY 
	public static final ISO3166 URUGUAY = new ISO3166("858","UY","URY","URUGUAY");
	// Uzbekistan ISO country code UZ 
	public static final ISO3166 UZBEKISTAN = new ISO3166("860","UZ","UZB","UZBEKISTAN");
	// Vanuatu ISO country code VU 
	public static final ISO3166 VANUATU = new ISO3166("548","VU","VUT","VANUATU");
	// Vatican City State (Holy See) ISO country code VA 
	public static final ISO3166 VATICAN_CITY = new ISO3166("336","VA","VAT","VATICAN CITY STATE (HOLY SEE)");
	// Venezuela ISO country code VE 
	public static final ISO3166 VENEZUELA = new ISO3166("862","VE","VEN","VENEZUELA");
	// Viet Nam ISO country code VN 
	public static final ISO3166 VIET_NAM = new ISO3166("704","VN","VNM","VIET NAM");
	// Virgin Islands (British) ISO country code VG 	
	public static final ISO3166 VIRGIN_ISLANDS_BRITISH = new ISO3166("092","VG","VGB","VIRGIN ISLANDS (BRITISH)");
	// Virgin Islands (U.S.)  ISO country code VI 
	public static final ISO3166 VIRGIN_ISLANDS_US = new ISO3166("850","VI","VIR","VIRGIN ISLANDS (U.S.)");
	// Wallis and Futuna Islands ISO country code WF 
	public static final ISO3166 WALLIS_AND_FUTUNA_ISLANDS = new ISO3166("876","WF","WLF","WALLIS AND FUTUNA ISLANDS");
	// Western Sahara ISO country code EH 
	public static final ISO3166 WESTERN_SAHARA = new ISO3166("732","EH","ESH","WESTERN SAHARA");
	// Yemen ISO country code YE 
	public static final ISO3166 YEMEN = new ISO3166("887","YE","YEM","YEMEN");
	// Yugoslavia YU;YUG 
	public static final ISO3166 YUGOSLAVIA = new ISO3166("891","YU","YUG","YUGOSLAVIA");
	// Zaire ZR;ZAR 
	public static final ISO3166 ZAIRE = new ISO3166("180","ZR","ZAR","ZAIRE");
	// Zambia ISO country code ZM 
	public static final ISO3166 ZAMBIA = new ISO3166("894","ZM","ZMB","ZAMBIA");
	// Zimbabwe ISO country code ZW
	public static final ISO3166 ZIMBABWE = new ISO3166("716","ZW","ZWE","ZIMBABWE");
	
	/**
	 * All four tables stay null until the first lookup, when init fills them together. They hold
	 * objects separate from the public constants.
	 */
	private static Hashtable countriesByName = null;
	private static Hashtable countriesByIso2 = null;
	private static Hashtable countriesByIso3 = null;
	private static Hashtable countriesByNumber = null;
	
	// Entries separated by '|': 3-digit number, 2-letter code, 3-letter code, then the name
	private static final String COUNTRY_DATA = "004AFAFGAFGHANISTAN|008ALALBALBANIA|012DZDZAALGERIA|016ASASMAMERICAN SAMOA|020ADANDANDORRA|024AOAGOANGOLA|660AIAIAANGUILLA|010AQATAANTARCTICA|028AGATGANTIGUA AND BARBUDA|032ARARGARGENTINA|051AMARMARMENIA|533AWABWARUBA|036AUAUSAUSTRALIA|040ATAUTAUSTRIA|031AZAZEAZERBAIJAN|044BSBHSBAHAMAS|048BHBHRBAHRAIN|050BDBGDBANGLADESH|052BBBRBBARBADOS|112BYBLRBELARUS|056BEBELBELGIUM|084BZBLZBELIZE|204BJBENBENIN|060BMBMUBERMUDA|064BTBTNBHUTAN|068BOBOLBOLIVIA|070BABIHBOSNIA AND HERZEGOWINA|072BWBWABOTSWANA|074BVBVTBOUVET ISLAND|076BRBRABRAZIL|086IOIOTBRITISH INDIAN OCEAN TERRITORY|096BNBRNBRUNEI DARUSSALAM|100BGBGRBULGARIA|854BFBFABURKINA FASO|108BIBDIBURUNDI|116KHKHMCAMBODIA|120CMCMRCAMEROON|124CACANCANADA|132CVCPVCAPE VERDE|136KYCYMCAYMAN ISLANDS|140CFCAFCENTRAL AFRICAN REPUBLIC|148TDTCDCHAD|152CLCHLCHILE|156CNCHNCHINA|162CXCXRCHRISTMAS ISLAND|166CCCCKCOCOS (KEELING) ISLANDS|170COCOLCOLOMBIA|174KMCOMCOMOROS|178CGCOGCONGO|180CDCODCONGO, DEMOCRATIC REPUBLIC OF|184CKCOKCOOK ISLANDS|188CRCRICOSTA RICA|384CICIVCOTE D'IVOIRE|191HRHRVCROATIA (local name: Hrvatska)|192CUCUBCUBA|196CYCYPCYPRUS|203CZCZECZECH REPUBLIC|208DKDNKDENMARK|262DJDJIDJIBOUTI|212DMDMADOMINICA|214DODOMDOMINICAN REPUBLIC|626TPTMPEAST TIMOR|218ECECUECUADOR|818EGEGYEGYPT|222SVSLVEL SALVADOR|226GQGNQEQUATORIAL GUINEA|232ERERIERITREA|233EEESTESTONIA|231ETETHETHIOPIA|238FKFLKFALKLAND ISLANDS (MALVINAS)|234FOFROFAROE ISLANDS|242FJFJIFIJI|246FIFINFINLAND|250FRFRAFRANCE|249FXFXXFRANCE, METROPOLITAN|254GFGUFFRENCH GUIANA|258PFPYFFRENCH POLYNESIA|260TFATFFRENCH SOUTHERN TERRITORIES|266GAGABGABON|270GMGMBGAMBIA|268GEGEOGEORGIA|276DEDEUGERMANY|288GHGHAGHANA|292GIGIBGIBRALTAR|300GRGRCGREECE|304GLGRLGREENLAND|308GDGRDGRENADA|312GPGLPGUADELOUPE|316GUGUMGUAM|320GTGTMGUATEMALA|324GNGINGUINEA|624GWGNBGUINEA-BISSAU|328GYGUYGUYANA|332HTHTIHAITI|334HMHMDHEARD AND MC DONALD ISLANDS|340HNHNDHONDURAS|344HKHKGHONG KONG|348HUHUNHUNGARY|352ISISLICELAND|356ININDINDIA|360IDIDNINDONESIA|364IRIRNIRAN (ISLAMIC REPUBLIC OF)|368IQIRQIRAQ|372IEIRLIRELAND|376ILISRISRAEL|380ITITAITALY|388JMJAMJAMAICA|392JPJPNJAPAN|400JOJORJORDAN|398KZKAZKAZAKHSTAN|404KEKENKENYA|296KIKIRKIRIBATI|408KPPRKKOREA, DEMOCRATIC PEOPLE'S REPUBLIC OF|410KRKORKOREA, REPUBLIC OF|414KWKWTKUWAIT|417KGKGZKYRGYZSTAN|418LALAOLAO PEOPLE'S DEMOCRATIC REPUBLIC|428LVLVALATVIA|422LBLBNLEBANON|426LSLSOLESOTHO|430LRLBRLIBERIA|434LYLBYLIBYAN ARAB JAMAHIRIYA|438LILIELIECHTENSTEIN|440LTLTULITHUANIA|442LULUXLUXEMBOURG|446MOMACMACAU|807MKMKDMACEDONIA, THE FORMER YUGOSLAV REPUBLIC OF|450MGMDGMADAGASCAR|454MWMWIMALAWI|458MYMYSMALAYSIA|462MVMDVMALDIVES|466MLMLIMALI|470MTMLTMALTA|584MHMHLMARSHALL ISLANDS|474MQMTQMARTINIQUE|478MRMRTMAURITANIA|480MUMUSMAURITIUS|175YTMYTMAYOTTE|484MXMEXMEXICO|583FMFSMMICRONESIA, FEDERATED STATES OF|498MDMDAMOLDOVA, REPUBLIC OF|492MCMCOMONACO|496MNMNGMONGOLIA|500MSMSRMONTSERRAT|504MAMARMOROCCO|508MZMOZMOZAMBIQUE|104MMMMRMYANMAR|516NANAMNAMIBIA|520NRNRUNAURU|524NPNPLNEPAL|528NLNLDNETHERLANDS|530ANANTNETHERLANDS ANTILLES|540NCNCLNEW CALEDONIA|554NZNZLNEW ZEALAND|558NINICNICARAGUA|562NENERNIGER|566NGNGANIGERIA|570NUNIUNIUE|574NFNFKNORFOLK ISLAND|580MPMNPNORTHERN MARIANA ISLANDS|578NONORNORWAY|512OMOMNOMAN|586PKPAKPAKISTAN|585PWPLWPALAU|591PAPANPANAMA|598PGPNGPAPUA NEW GUINEA|600PYPRYPARAGUAY|604PEPERPERU|608PHPHLPHILIPPINES|612PNPCNPITCAIRN|616PLPOLPOLAND|620PTPRTPORTUGAL|630PRPRIPUERTO RICO|634QAQATQATAR|638REREUREUNION|642ROROMROMANIA|643RURUSRUSSIAN FEDERATION|646RWRWARWANDA|659KNKNASAINT KITTS AND NEVIS|662LCLCASAINT LUCIA|670VCVCTSAINT VINCENT AND THE GRENADINES|882WSWSMSAMOA|674SMSMRSAN MARINO|678STSTPSAO TOME AND PRINCIPE|682SASAUSAUDI ARABIA|686SNSENSENEGAL|690SCSYCSEYCHELLES|694SLSLESIERRA LEONE|702SGSGPSINGAPORE|703SKSVKSLOVAKIA (Slovak Republic)|705SISVNSLOVENIA|090SBSLBSOLOMON ISLANDS|706SOSOMSOMALIA|710ZAZAFSOUTH AFRICA|239GSSGSSOUTH GEORGIA AND THE SOUTH SANDWICH ISLANDS|724ESESPSPAIN|144LKLKASRI LANKA|654SHSHNST. HELENA|666PMSPMST. PIERRE AND MIQUELON|736SDSDNSUDAN|740SRSURSURINAME|744SJSJMSVALBARD AND JAN MAYEN ISLANDS|748SZSWZSWAZILAND|752SESWESWEDEN|756CHCHESWITZERLAND|760SYSYRSYRIAN ARAB REPUBLIC|158TWTWNTAIWAN, PROVINCE OF CHINA|762TJTJKTAJIKISTAN|834TZTZATANZANIA, UNITED REPUBLIC OF|764THTHATHAILAND|768TGTGOTOGO|772TKTKLTOKELAU|776TOTONTONGA|780TTTTOTRINIDAD AND TOBAGO|788TNTUNTUNISIA|792TRTURTURKEY|795TMTKMTURKMENISTAN|796TCTCATURKS AND CAICOS ISLANDS|798TVTUVTUVALU|800UGUGAUGANDA|804UAUKRUKRAINE|784AEAREUNITED ARAB EMIRATES|826GBGBRUNITED KINGDOM|840USUSAUNITED STATES|581UMUMIUNITED STATES MINOR OUTLYING ISLANDS|858UYURYURUGUAY|860UZUZBUZBEKISTAN|548VUVUTVANUATU|336VAVATVATICAN CITY STATE (HOLY SEE)|862VEVENVENEZUELA|704VNVNMVIET NAM|092VGVGBVIRGIN ISLANDS (BRITISH)|850VIVIRVIRGIN ISLANDS (U.S.)|876WFWLFWALLIS AND FUTUNA ISLANDS|732EHESHWESTERN SAHARA|887YEYEMYEMEN|891YUYUGYUGOSLAVIA|180ZRZARZAIRE|894ZMZMBZAMBIA|716ZWZWEZIMBABWE|";
	
	/**
	 * Filled on the first call to getLanguagesForCountry. It is keyed by upper-case 2-letter
	 * country code, and each value is a String[] of lower-case 2-letter language codes.
	 */
	private static Hashtable languagesByCountry = null;
	// Each upper-case 2-letter country code is followed by its lower-case 2-letter language codes
	private static final String LANGUAGE_DATA = "ADfresAEarenAFpsAGenAIrnALsqAMhyruANnlenAOptAResASensmATdeAUenAWnlenAZazhyruBAsrshhrslmksqBBenBDbnhibhenBEfrnldeBFfrBGbgtrBHarenBIrnfrswBJfrBMenBNmsenzhBOesayquBRptBSenBTdzenneBVnoBWentnBYberuBZenesCAenfrCCenCFfrsgCDfrCGfrCHfrdeitrmCIfrCKmienCLesCMenfrCNzhboCOesCResCUesCVptCXenCYeltrenCZcsskDEdeDJarfrsoDKdaDMenfrDOesDZarfrECesquEEetruEGarenfrEHarfritERamtiarenitESeseucaglETamarenFIfisvFJenfjhiFKenFMenFOfodaFRfreubrcoFXfrGAfrGBengdcyGDenfrGEkahyruGFfrGHenGIenesGLdaikklGMenwoGNfrGPfrenGQesGRelGTesGUenGWptGYenhiurHKzhenHNesHRhrHTfrHUhuIDinennlIEengaILiwarjiINhienguknksmlmrneorpasatateIOenIQarkutkIRfaarkuISisITitfrdeJMenJOarJPjaKEenswKGkyKHkmKIenKMfrarKNenKPkoKRkoKWarenKYenKZkkruLAlofrLBarenfrLCenfrLIdeLKtasienLRenLSstenLTltruplLUfrdeLVlvltruLYarenitMAarfresMCfrenitMDmorobgMGmgenfrMKmkshtrMLfrMMmyMNmnruMOzhptMQfrMRarfrMSenMTmtenitMUenfrhiMWenMXesMYmsenMZptNAenafdeNEfrhaNFenNGenhayoNIesNLnlfyNOnoNPneNRnaenNUenNZenmiOMarenPAesenPEesquayPFfrPGenPHentlesPKurenpspasdPLplPMfrenPNenPResenPTptPWenPYesgnQAarenREfrtaROrohuRUruRWenfrrwSAarSBenSCenfrSDarsuSEsvSGzhenmstaSHenSIslSJnoSKskhuplshSLenSMitSNfrSOarenitsoSRnleneshiSTptSVesSYarSZenssTCenTDfrarTFfrTGfrTHthTJtgruuzTKenmiTMtkruTNarTOentoTRtrkuTTenTVenTWzhTZenswUAukruUGenswUMenUSenesUYesUZuzruVAlaitVCenVEesVGenVIenVNvizhfrVUenfrbiWFfrWSensmYEarYTfrmgswYUsrshmkhuZAafenZMenZRfrswZWensn";
			
	/**
	 * -1 marks the hash as not yet computed. A computed hash that happens to be -1 is recomputed
	 * on each call, with the same result.
	 */
	private int hash = -1;
	/**
	 * Cached after the first lookup that finds a country; as long as the lookup returns null, it
	 * is repeated on each call.
	 */
	private static ISO3166 defaultCountry = null;

	private String countryNumber = null;
	private String iso2 = null;
	private String iso3 = null;
	private String displayName = null;

	/**
	 * Creates a new ISO3166. This should only be used by
	 * classes that want to create their own ISO3166 Objects.
	 *
	 * @param countryNumber ISO country-number
	 * @param iso2 2 Character i18n String
	 * @param iso3 3 Character i18n String
	 */
	public ISO3166(String countryNumber, String iso2, String iso3) {
		// Objects built this way have an empty display name, so toString and
		// getDisplayCountry(null) return it as is.
		this(countryNumber, iso2, iso3, "");
	}

	/**
	 * Creates a new ISO3166. This should only be used by
	 * classes that want to create their own ISO3166 Objects.
	 *
	 * @param countryNumber ISO country-number
	 * @param iso2 2 Character i18n String
	 * @param iso3 3 Character i18n String
	 * @param displayName name of country, usually in English
	 */
	public ISO3166(String countryNumber, String iso2, String iso3, String displayName) {
		// countryNumber is stored exactly as given: it is not upper-cased, not interned and not
		// checked for null. The other three values pass through toUpper, so a null for any of them
		// throws NullPointerException. A null countryNumber is accepted here but throws later in
		// hashCode and equals.
		this.countryNumber = countryNumber;
		// Interning makes equal codes share one String instance; readObject repeats this after
		// deserialization.
		this.iso2 = toUpper(iso2).intern();
		this.iso3 = toUpper(iso3).intern();
		this.displayName = toUpper(displayName).intern();
	}

	/**
	 * Returns the ISO country-number.
	 */
	public final String getCountryNumber() {
		return (countryNumber);
	}

	/**
	 * Returns the ISO two-letter country code for this country/region.
	 */
	public final String getISO2Country() {
		return (iso2);
	}

	/**
	 * Returns the ISO three-letter country code for this country/region.
	 */
	public final String getISO3Country() {
		return (iso3);
	}

	/**
	 * Returns the stored name of the country/region. In most cases
	 * this will return the english name of the country.
	 */
	public final String getDisplayCountry() {
		// Passes a null locale, which selects the stored name.
		return (getDisplayCountry(null));
	}

	/**
	 * Returns a name for the country/region localized for <code>locale</code>.
	 * Falls back to the stored name if no usable localized name is available.
	 *
	 * @see java.util.Locale
	 */
	public final String getDisplayCountry(Locale inLocale) {
		String temp = null;
		// A null locale selects the stored name, which is the upper-cased form given at
		// construction.
		if (inLocale == null) return(displayName);

		// A locale with an empty language and only this region, so getDisplayCountry gives the
		// region's name in the language of inLocale.
		temp = new Locale("", iso2).getDisplayCountry(inLocale);

		// When Locale has no name for a region it falls back to the bare 2-letter code. Any result
		// shorter than 4 characters after trimming is therefore replaced by the stored name, and
		// so is a real localized name that short.
		if ((temp == null) || (temp.trim().length() < 4)) {
			return(displayName);
		}

		return temp;
	}

	public static String[] getLanguagesForCountry(ISO3166 inCountry) {
		String[] retval = null;
		
		// Built on the first call and reused afterwards. The lookup key is the upper-case 2-letter
		// code, which matches the case used in LANGUAGE_DATA.
		if (languagesByCountry == null) {
			Hashtable table = new Hashtable();
			
			String temp = LANGUAGE_DATA;
			int pos = 0;
			// Parses LANGUAGE_DATA as a 2-letter upper-case country code followed by 2-letter
			// lower-case language codes, up to the next upper-case letter. "ADfresAE..." yields AD
			// -> {"fr", "es"}, and "CAenfr" yields CA -> {"en", "fr"}.
			while (pos < temp.length()) {
				String country = temp.substring(pos, pos + 2);
				pos += 2;
				int end = pos;
				// Only the first character of each pair is tested and the scan steps by 2, so
				// every code must be exactly two letters. An odd-length tail would push end past
				// the string length and make the substring below throw.
				while ((end < temp.length()) && (!Character.isUpperCase(temp.charAt(end)))) {
					end += 2;				
				}
				String temp2 = temp.substring(pos,end);
				// A country code followed directly by another country code produces an empty
				// array.
				String[] arr = new String[temp2.length() / 2];
				for (int i = 0; i < arr.length; i++) {
					arr[i] = temp2.substring(i * 2, (i * 2) + 2);
				}
				// A repeated country code replaces the earlier entry.
				table.put(country, arr);
				pos = end;
			}
			languagesByCountry = table;
		}

		// The array returned is the one held in the table, not a copy, so changes made by a caller
		// are seen by every later caller for that country. A null inCountry throws
		// NullPointerException here.
		retval = (String[])languagesByCountry.get(inCountry.getISO2Country());
		// Unknown countries get an empty array, never null.
		if (retval == null) retval = new String[0];
		
		return(retval);
	}

	/**
	 * Returns all countries defined in ISO 3166. 
	 * This can be used to construct
	 * a list of countries in a GUI, for example.
	 */
	public static ISO3166[] getISOCountries() {
		// init always fills all four tables together, so a null in any one of them triggers a full
		// rebuild.
		if ((countriesByName == null) || (countriesByIso2 == null) || (countriesByIso3 == null) || (countriesByNumber == null)) init();

		// Values come from the 3-letter table, so each distinct 3-letter code appears once.
		// Hashtable gives no fixed order, so callers that need a sorted list must sort it. A new
		// array is built on every call.
		return (ISO3166[]) countriesByIso3.values().toArray( new ISO3166[] {});
	}

	/**
	 * Tries to find an ISO3166 object, given the name of a country.
	 */
	public static ISO3166 findCountryByName(String inName) {
		// Names are matched exactly and case-sensitively against the text in COUNTRY_DATA. A null
		// name throws NullPointerException, because Hashtable rejects null keys.
		if (countriesByName == null) init();

		if ((countriesByName == null) || (countriesByName.isEmpty()) || (!countriesByName.containsKey(inName))) {
			return(null);
		}
		else {
			return (ISO3166) countriesByName.get(inName);
		}
	}

	/**
	 * Tries to find an ISO3166 object, given the 2-letter ISO code.
	 */
	public static ISO3166 findCountryByISO2(String iso2) {
		// Matching is case-sensitive: "US" is found, "us" is not. A null code throws
		// NullPointerException.
		if (countriesByIso2 == null) init();

		if ((countriesByIso2 == null) || (countriesByIso2.isEmpty()) || (!countriesByIso2.containsKey(iso2))) {
			return(null);
		}
		else {
			return (ISO3166) countriesByIso2.get(iso2);
		}
	}

	/**
	 * Tries to find an ISO3166 object, given the 3-letter ISO code.
	 */
	public static ISO3166 findCountryByISO3(String iso3) {
		// Matching is case-sensitive: "USA" is found, "usa" is not. A null code throws
		// NullPointerException.
		if (countriesByIso3 == null) init();

		if ((countriesByIso3 == null) || (countriesByIso3.isEmpty()) || (!countriesByIso3.containsKey(iso3))) {
			return(null);
		}
		else {
			return (ISO3166) countriesByIso3.get(iso3);
		}
	}


	/**
	 * Tries to find an ISO3166 object, given the ISO country-number.
	 */
	public static ISO3166 findCountryByNumber(String countryNumber) {
		// Numbers are 3-character strings with leading zeros, so "004" is found and "4" is not.
		// "180" returns the ZAIRE entry because it was stored last.
		if (countriesByNumber == null) init();

		if ((countriesByNumber == null) || (countriesByNumber.isEmpty()) || (!countriesByNumber.containsKey(countryNumber))) {
			return(null);
		}
		else {
			return (ISO3166) countriesByNumber.get(countryNumber);
		}
	}


	/**
	 * Returns the country for the JVM default locale.
	 *
	 * @return ISO3166 for the JVM default locale.
	 * @see java.util.Locale
	 */
	public static ISO3166 getDefault() {        
		if (defaultCountry == null) {
			// Looks up the 3-letter country code of the JVM default locale, and returns null if
			// that code is not in the table. Locale.getISO3Country throws MissingResourceException
			// when no 3-letter code is known for the locale's country.
			defaultCountry = findCountryByISO3(Locale.getDefault().getISO3Country());
		}

		return defaultCountry;
	}

	/**
	 * Returns a hash code value for the object.
	 *
	 * @return This object's hash code value.
	 */
	public synchronized int hashCode() {
		// Computed once and then cached; the method is synchronized so the check and the store
		// happen under the object's lock. The XOR covers the same four fields that equals
		// compares, so equal objects always get equal hashes.
		if (hash == -1) {
			hash = countryNumber.hashCode() ^ iso2.hashCode() ^ iso3.hashCode() ^ displayName.hashCode();
		}
		return (hash);
	}

	/**
	 * Clones this object.
	 *
	 * @return a clone of this object.
	 */
	public Object clone() {
		try {
			// Shallow copy: the clone shares the same Strings and the cached hash. The class
			// implements Cloneable, so the catch is not reached and maps to InternalError.
			return(super.clone());
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Determines on this ISO3166 is equal to the one passed.
	 *
	 * @param anObject the object to compare.
	 * @return <code>true</code> if the 2 ISO3166 objects are equal, <code>false</code> otherwise.
	 */
	public boolean equals(Object anObject) {
		if (this == anObject) return true;

		if (!(anObject instanceof ISO3166)) return false;

		ISO3166 temp = (ISO3166)anObject;

		// All four fields must match exactly and case-sensitively.
		if (!this.getCountryNumber().equals(temp.getCountryNumber()))
			return(false);
		if (!this.getISO2Country().equals(temp.getISO2Country()))
			return(false);
		if (!this.getISO3Country().equals(temp.getISO3Country()))
			return(false);
		// getDisplayCountry() with no locale returns the stored name, so this compares displayName
		// and never a localized name.
		if (!this.getDisplayCountry().equals(temp.getDisplayCountry()))
			return(false);

		return(true);
	}

	/**
	 * Returns a String representation of this ISO3166.
	 *
	 * @return String representation of this ISO3166.
	 */
	public String toString() {
		// Returns the stored upper-case name, not a localized one.
		return(displayName);
	}

	private String toLower(String inString) {
		char[] temp = inString.toCharArray();

		for (int i = 0; i < temp.length; i++) {
			temp[i] = Character.toLowerCase(temp[i]);
		}

		return(new String(temp));
	}

	/**
	 * Maps each char with Character.toUpperCase, which, unlike String.toUpperCase(), does not
	 * depend on the default locale, so "i" always becomes "I". Each char maps to exactly one char,
	 * so a character whose upper-case form is longer stays unchanged. Null input throws
	 * NullPointerException.
	 */
	private String toUpper(String inString) {
		char[] temp = inString.toCharArray();

		for (int i = 0; i < temp.length; i++) {
			temp[i] = Character.toUpperCase(temp[i]);
		}

		return(new String(temp));
	}


	/**
	 * Builds all four lookup tables from COUNTRY_DATA in one pass, replacing any tables already
	 * present. Each token is fixed-width: characters 0-2 are the number, 3-4 the 2-letter code,
	 * 5-7 the 3-letter code, and the rest is the name. For example, "004AFAFGAFGHANISTAN" gives
	 * "004", "AF", "AFG" and "AFGHANISTAN". A token shorter than 8 characters throws
	 * StringIndexOutOfBoundsException. The objects built here are always new instances and never
	 * the public constants, so callers must compare results with equals rather than ==.
	 */
	private static synchronized void init() {
		String displayName = "";
		String countryNumber = "";
		String iso2 = "";
		String iso3 = "";
		String token = null;
		ISO3166 temp = null;

		Hashtable byName = new Hashtable();
		Hashtable byIso2 = new Hashtable();
		Hashtable byIso3 = new Hashtable();
		Hashtable byNumber = new Hashtable();

		// StringTokenizer drops empty tokens, so the trailing '|' at the end of COUNTRY_DATA adds
		// no entry.
		StringTokenizer stkCountry = new StringTokenizer(COUNTRY_DATA, "|", false);

		while (stkCountry.hasMoreTokens()) {
			token = stkCountry.nextToken();

			countryNumber = token.substring(0, 3);
			iso2 = token.substring(3, 5);
			iso3 = token.substring(5, 8);
			displayName = token.substring(8);

			temp = new ISO3166(countryNumber, iso2, iso3, displayName);

			// When keys repeat, a later entry replaces an earlier one. Both the CD entry and the
			// ZR entry carry the number 180, so the number table maps "180" to the later ZAIRE
			// entry. Both entries can still be found by their own 2- and 3-letter codes.
			byIso2.put(iso2, temp);
			byIso3.put(iso3, temp);
			// The name key is the raw text from COUNTRY_DATA, but the object's displayName is
			// upper-cased by the constructor. For mixed-case names such as the Croatia and
			// Slovakia entries, the key therefore differs from getDisplayCountry(), and only the
			// mixed-case spelling finds them.
			byName.put(displayName, temp);
			byNumber.put(countryNumber, temp);

			temp = null;
		}

		countriesByName = byName;
		countriesByIso2 = byIso2;
		countriesByIso3 = byIso3;
		countriesByNumber = byNumber;
	}

	/**
	 * hash is not transient, so defaultWriteObject would write it. It is set to -1 for the write
	 * so the stream never carries a cached value, and restored afterwards.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		int iTemp = hash;
		hash = -1;
		out.defaultWriteObject();
		hash = iTemp;
	}

	/**
	 * Fields read from the stream are new String instances, so they are interned again, as in the
	 * constructor. hash is reset so it is recomputed after loading.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		hash = -1;
		countryNumber = this.countryNumber.intern();
		iso2 = this.iso2.intern();
		iso3 = this.iso3.intern();
		displayName = this.displayName.intern();
	}

	/**
	 * Compares a fixed-width listing file against COUNTRY_DATA and prints the differences to
	 * standard output. A usable line has exactly 67 characters: the name in columns 0-46
	 * (trimmed), the 2-letter code at 48-49, the 3-letter code at 56-58, and the number from 64 to
	 * the end. Any exception ends the run after its stack trace is printed.
	 */
	public static void showDifferences(String strFileName) {
		BufferedReader theFile;
		String temp;
		String strName, strISO2, strISO3, strCountryNumber;
		String strDifference;
		int iLineNum;
		ISO3166 current = null, updated = null;

		try {
			theFile = new BufferedReader(new InputStreamReader(new FileInputStream(new File(strFileName))));		
			// iLineNum is the 1-based number of the line held in temp; both branches advance it
			// with each read.
			iLineNum = 1;

			temp = theFile.readLine();
			while (temp != null) {
				// Lines of any other length, such as headers or blank lines, are skipped but still
				// counted, so the reported line numbers match the file.
				if (temp.length() != 67) {
					iLineNum++;
					temp = theFile.readLine();
					continue;
				}

				strName = temp.substring(0, 47).trim();
				strISO2 = temp.substring(48, 50);
				strISO3 = temp.substring(56, 59);
				strCountryNumber = temp.substring(64);

				// Matching is by 3-letter code, so a code not present in COUNTRY_DATA is reported
				// as "Updated Country". A change to a 3-letter code is never listed as a
				// difference.
				current = ISO3166.findCountryByISO3(strISO3); 
				
				if (current == null) {
					System.out.println("Updated Country: " + strISO3 + " on Line " + iLineNum);
				}
				else {				
					// The constructor upper-cases the name from the file, so a name that differs
					// only in case still compares equal.
					updated = new ISO3166(strCountryNumber, strISO2, strISO3, strName);

					if (!current.equals(updated)) {
						strDifference = "Changed Country: " + strISO3 + " ";

						// Only the 2-letter code, the name and the number are listed; the 3-letter
						// code has already matched.
						if (!current.getISO2Country().equalsIgnoreCase(updated.getISO2Country()))
							strDifference += current.getISO2Country() + "[" + updated.getISO2Country() + "] ";
						if (!current.getDisplayCountry().equalsIgnoreCase(updated.getDisplayCountry()))
							strDifference += current.getDisplayCountry() + "[" + updated.getDisplayCountry() + "] ";
						if (!current.getCountryNumber().equalsIgnoreCase(updated.getCountryNumber()))
							strDifference += current.getCountryNumber() + "[" + updated.getCountryNumber() + "] ";
							
						strDifference += "on line " + iLineNum;
						System.out.println(strDifference);
					}
				}

				temp = theFile.readLine();
				iLineNum++;
			}

			theFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		String theFileName = "";
		
		// The comparison runs only when the first argument is non-blank; otherwise the usage text
		// is printed.
		if (args.length > 0) {
			theFileName = args[0];
			
			if (theFileName.trim().length() > 0) {
				showDifferences(theFileName);
				return;
			}
		}
		
		System.out.println("Usage: ISO3166 filename" + "\n\n" + "filename: the name of the ISO 3166 update file to compare");		
	}
}
