/*
 * Holds the attributes of one action as plain strings, filled either from an XML element's
 * attribute map or from explicit constructor values. A list of rights characters is attached later
 * through setRightsChar, and isRightCharAvail tests membership in that list. Values such as
 * enabled and interactive are kept as text and are never parsed here.
 */
package ibase.e12ria.client;

import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.Node;

import java.util.ArrayList;

public class E12ActionWrapper {
	private String id;
	private String enabled;
	private String title;
	private String interactive;
	private String image;
	private String actionType;
	private String objContext;
	private String serviceHandler;
	private String placement;
	private String serviceCode;
	
	/**
	 * setRightsChar keeps this list free of duplicates, but getRightsCharList hands out this same
	 * list, so callers who add to it directly bypass that check.
	 */
	private ArrayList<String> rightsCharList = new ArrayList<String>();
	
	/**
	 * Leaves every attribute null; only the rights list is created.
	 */
	public E12ActionWrapper(){
		
	}

	/**
	 * Attribute names use the underscored XML forms, e.g. action_type feeds actionType, and any
	 * missing attribute becomes an empty string. serviceCode is not read here and stays null until
	 * setService_code is called.
	 */
	public E12ActionWrapper(NamedNodeMap nodeMap){
		this.id = getNodeValue(nodeMap.getNamedItem("id"));
		this.enabled = getNodeValue(nodeMap.getNamedItem("enabled"));
		this.title = getNodeValue(nodeMap.getNamedItem("title"));
		this.interactive = getNodeValue(nodeMap.getNamedItem("interactive"));
		this.image = getNodeValue(nodeMap.getNamedItem("image"));
		this.actionType= getNodeValue(nodeMap.getNamedItem("action_type"));
		this.objContext = getNodeValue(nodeMap.getNamedItem("obj_context"));
		this.serviceHandler = getNodeValue(nodeMap.getNamedItem("service_handler"));
		this.placement = getNodeValue(nodeMap.getNamedItem("placement"));
	}

	public E12ActionWrapper(String id, String enabled, String title,
			String interactive, String image, String actionType,
			String objContext, String serviceHandler, String placement, String serviceCode) {
		super();
		this.id = id;
		this.enabled = enabled;
		this.title = title;
		this.interactive = interactive;
		this.image = image;
		this.actionType = actionType;
		this.objContext = objContext;
		this.serviceHandler = serviceHandler;
		this.placement = placement;
		this.serviceCode = serviceCode;
	}

	public String getId() {
		return id;
	}

	public String getEnabled() {
		return enabled;
	}

	public String getTitle() {
		return title;
	}

	public String getInteractive() {
		return interactive;
	}

	public String getImage() {
		return image;
	}

	public String getActionType() {
		return actionType;
	}

	public String getObjContext() {
		return objContext;
	}

	public String getServiceHandler() {
		return serviceHandler;
	}

	public String getPlacement() {
		return placement;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setInteractive(String interactive) {
		this.interactive = interactive;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setObjContext(String objContext) {
		this.objContext = objContext;
	}

	public void setServiceHandler(String serviceHandler) {
		this.serviceHandler = serviceHandler;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	public void setService_code(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	/**
	 * A null node, meaning the attribute is absent, yields an empty string; otherwise the
	 * attribute node's own value is returned.
	 */
	private String getNodeValue(Node node){
		String nodeValue = "";
		if(node != null){
			nodeValue = node.getNodeValue();
		}
		return nodeValue;
	}

	
	public ArrayList<String> getRightsCharList() {
		return rightsCharList;
	}
	
	/**
	 * Adds the character only when it is absent, so calling this twice with "R" leaves one entry.
	 */
	public void setRightsChar(String rightsChar){
		if(rightsCharList.contains(rightsChar) == false){
			this.rightsCharList.add(rightsChar);
		}
	}
	
	public boolean isRightCharAvail(String rightChar){
		return rightsCharList.contains(rightChar);
	}
	
	@Override
	public String toString() {
		// Covers only id, actionType, title, the rights list and objContext; the other fields are
		// left out.
		return "id[" + this.id + "]actionType[" + this.actionType + "] title[" + this.title + "] rightsCharList[" + this.rightsCharList + "]objContext[" + this.objContext + "]";
	}

}
