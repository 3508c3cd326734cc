/*
 * Lists ad kinds, each with a numeric code and a lowercase name, and maps a code or a name back to
 * a constant, answering Null when nothing matches.
 */
package com.games.gp.sdks.ads.models;

/**
 * 广告类型标识
 */
public enum PushType {
	
	Null(-1, ""), 
	AD(0, "ad"), 
	Video(1, "video"),
	Banner(2, "banner"),
	OpenAD(6, "openad");
	
	
	public int value = 0;
	public String name = "";
	
	
	private PushType(int value, String name) {
		this.value = value;
		this.name = name;
	}
	
	
	public static PushType Parse(int value)
	{
		if(value == 0)
		{
			return AD;
		}
		else if(value == 1)
		{
			return Video;
		}
		else if(value == 2)
		{
			return Banner;
		}
		else if(value == 6)
		{
			return OpenAD;
		}
		
		return Null;
	}
	
	/**
	 * Matching ignores case and checks the constants in declaration order; a null name throws
	 * inside the try and also ends in Null.
	 */
	public static PushType ParesType(String name)
	{
		PushType type = Null;
		
		try
		{
			for(PushType t : PushType.values())
			{
				if(name.toLowerCase().equals(t.name.toLowerCase()))
				{
					return t;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return type;
	}
}
