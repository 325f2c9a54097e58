/*
 * Enumerates the downloadable map regions, each constant carrying a human-readable description of
 * the countries or states it covers. The constructor stores only that description, and nothing in
 * this enum assigns mapName or mapVersion, so their getters and toString report whatever those
 * fields hold, which is null for a constant left untouched. toString formats all three fields plus
 * the constant's identifier into a multi-line block.
 */
package com.elrorio.cpik.mapdata;

/**
 * Provides describable names and navigable map names for each map region available for download from the MapData Server.
 * <p>
 * Each enum also provides a list of countries that are included in each map set.
 * </p>
 */
public enum MapDataSet
{
	/**
	 * First declared constant, so its ordinal is 0; its description is the literal word Error
	 * rather than a region list.
	 */
	Error("Error"),
	
	AFRICA_Africa("Africa"),
	AUSTRALASIA_Australasia("Australia, New Zealand"),
	AUSTRALASIA_Australia("Australia"),
	AUSTRALASIA_New_Zealand("New Zealand"),
	BRAZIL_Brazil("Brazil"),
	/**
	 * The adjacent literals are joined at compile time into one string: the Western_Europe list, a
	 * comma and space, then the Eastern_Europe list. The three are separate literals, so editing
	 * one does not update the others.
	 */
	EUROPE_Europe("Andorra, Austria, Belgium, Denmark, Finland, France, Germany, Gibraltar, Greece, Iceland, " +
							  "Ireland, Italy, Liechtenstein, Luxembourg, Malta, Monaco, Netherlands, Norway, Portugal, " +
							  "San Marino, Spain, Sweden, Switzerland, United Kingdom, Vatican City, " +
							  "Belarus, Bosnia, Herzegovina, Bulgaria, Croatia, Czech Republic, Estonia, " +
							  "Macedonia, Hungary, Kosovo, Latvia, Lithuania, Moldavia, Montenegro, Poland, Romania, " +
							  "Russia, Serbia, Slovakia, Slovenia, Ukraine"),
	EUROPE_Eastern_Europe("Belarus, Bosnia, Herzegovina, Bulgaria, Croatia, Czech Republic, Estonia, Macedonia, Hungary, Kosovo, Latvia, Lithuania, Moldavia, Montenegro, Poland, Romania, Russia, Serbia, Slovakia, Slovenia, Ukraine"),
	EUROPE_Western_Europe("Andorra, Austria, Belgium, Denmark, Finland, France, Germany, Gibraltar, Greece, Iceland, Ireland, Italy, Liechtenstein, Luxembourg, Malta, Monaco, Netherlands, Norway, Portugal, San Marino, Spain, Sweden, Switzerland, United Kingdom, Vatican City"),
	EUROPE_UK_and_Ireland("Ireland, United Kingdom"),
	EUROPE_Balkans("Bosnia, Herzegovina, Bulgaria, FYR of Macedonia, Greece, Kosovo, Montenegro, Romania, Serbia"),
	EUROPE_BeNeLux("Belgium, Luxemburg, Netherlands"),
	EUROPE_Central_Eastern_Europe("Belarus, Croatia, Czech Republic, Estonia, Hungary, Latvia, Lithuania, Poland, Slovokia, Slovenia"),
	EUROPE_DACH("Austria, Germany, Liechtenstien, Switzerland"),
	EUROPE_France("France, Monaco"),
	EUROPE_Greece("Greece"),
	EUROPE_Iberia("Andorra, Gilbraltar, Purtugal, Spain"),
	EUROPE_Italy("Italy, San Marino, Vatican City"),
	EUROPE_Nordics("Denmark, Finland, Iceland, Norway, Sweden"),
	EUROPE_Poland("Poland"),
	EUROPE_Romania("Romania"),
	EUROPE_Russia("Russia"),
	EUROPE_Turkey("Turkey"),
	EUROPE_Ukraine("Ukraine"),
	
	/**
	 * Lists the same eight countries that each have their own single-country constant below.
	 */
	MIDDLE_EAST_Middle_East("Bahrain, Jordan, Kuwait, Lebanon, Oman, Qatar, Saudi Arabia, United Arab Emirates"),
	MIDDLE_EAST_Bahrain("Bahrain"),
	MIDDLE_EAST_Jordan("Jordan"),
	MIDDLE_EAST_Kuwait("Kuwait"),
	MIDDLE_EAST_Lebanon("Lebanon"),
	MIDDLE_EAST_Oman("Oman"),
	MIDDLE_EAST_Qatar("Qatar"),
	MIDDLE_EAST_Saudi_Arabia("Saudi Arabia"),
	MIDDLE_EAST_United_Arab_Emirates("United Arab Emirates"),
		    
	NORTH_AMERICA_North_America("Canada, United States"),
	NORTH_AMERICA_United_States("United States"),
	NORTH_AMERICA_Canada("Canada"),

	NORTH_AMERICA_Eastern("Pennsylvania, WestVirginia, VIrginia, Maryland, District of Columbia, delaware, New Jersey, Connecticut, Rhode Isloand, New York, Massachusetts, Vermont, New Hampshire, Maine"),
	NORTH_AMERICA_South("Texas, Oklahoma, Louisiana, Mississippi, Alabama, Tennesse, North Carolina, South Carolina, Georgia, Florida"),
	NORTH_AMERICA_Midwest("Minnesota, Iowa, Wisconsin, Illinois, Missouri, Indiana, Michigan, Ohio, Kentucky"),
	NORTH_AMERICA_Plains_and_Rockies("Idaho, Montana, Wyoming, Colorado, North Dakota, South Dakota, Nebraska, Kansas"),
	NORTH_AMERICA_Southwest("California, Nevada, Utah, Arizona, New Mexico"),
	NORTH_AMERICA_Northwest("Washington, Oregon"),
	NORTH_AMERICA_Alaska("Alaska"),
	NORTH_AMERICA_Hawaii("Hawaii"),
	NORTH_AMERICA_New_Jersey("New Jersey"),
		
	SOUTHEAST_ASIA_Southeast_Asia("Southeast Asia"),
	;	


	private String description;
	private String mapName;
	private String mapVersion;

	
	/**
	 * Enum constructors are implicitly private; each constant passes its description here, and
	 * this is the only place in the enum that a field is set.
	 */
	private MapDataSet( String desc )
	{
		
		description = desc;
	}
	
	/**
	 * 
	 * @return a string listing countries or regions in the described map set
	 */
	public String getDescription()
	{
		return description;
	}


	/**
	 * 
	 * @return a name that is suitable for navigable reference
	 */
	public String getMapName()
	{
		return mapName;
	}
	
	/**
	 * 
	 * @return the version of the map set
	 */
	public String getMapVersion()
	{
		return mapVersion;
	}
	
	/**
	 * Uses name(), which returns the declared identifier, instead of calling toString again, which
	 * would recurse. For EUROPE_Greece with no map name or version set, it yields Map Set:
	 * EUROPE_Greece, Map Name: null, Map Version: null, Contains: Greece, each on its own line
	 * ending in a newline.
	 */
	public String toString()
	{
		StringBuilder sRet = new StringBuilder();
		sRet.append("Map Set: " + name() + '\n');
		sRet.append("Map Name: " + mapName + "\n");
		sRet.append("Map Version: " + mapVersion + "\n");
		sRet.append("Contains: " + description + '\n');
		return sRet.toString();
	}

}
