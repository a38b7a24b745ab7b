/*
 * Holds six strings that are set once by the constructor and only read afterwards through getters,
 * since the class has no setters.
 */
package ibase.e12ria.client;

public class E12TransInfoObj 
{
	private String id = "";
	private String icon = "";
	private String title = "";
	private String objName = "";
	private String objType = "";
	private String comment = "";
	
	/**
	 * The constructor always overwrites the empty-string field defaults, so a null argument is
	 * stored and later returned as null by its getter.
	 */
	public E12TransInfoObj(String id,String icon,String title,String objName,String objType,String comment)
	{
		this.id=id;
		this.icon=icon;
		this.title=title;
		this.objName=objName;
		this.objType=objType;
		this.comment=comment;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getIcon()
	{
		return icon;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getObjName()
	{
		return objName;
	}
	
	public String getObjType()
	{
		return objType;
	}
	
	public String getComment()
	{
		return comment;
	}
}
