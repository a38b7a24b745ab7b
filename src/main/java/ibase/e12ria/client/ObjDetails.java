/*
 * Keeps wizard settings for each object name in one static registry, with each entry created on
 * first use by get. createObjFormDetails parses a '~'-separated string into ObjFormDetails keyed
 * by 1-based position and registers multi-page ranges as sub forms. createActionWrapper fills
 * action wrappers keyed by object context from XML nodes. Both form and action lookups create and
 * store an empty entry for an unknown key, so they return non-null. getFeedTitle combines a form's
 * display metadata with row data to build the text shown for a feed.
 */
package ibase.e12ria.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.xml.client.NodeList;

import ibase.e12ria.e12widgets.collections.FeedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ObjDetails {
	
	/**
	 * Shared by all callers and created on the first get call; holds one ObjDetails per object
	 * name.
	 */
	private static HashMap<String,ObjDetails> objDetails = null;
	private HashMap<String, ObjFormDetails> objFormDetailsMap=null;
	private HashMap<String, E12ActionWrapper> e12ActionWrapperMap=null;
	/**
	 * Form numbers added by addSubForm and read by isSubForm and getParentFormNo.
	 */
	private ArrayList<Integer> subFormsList =null;
	
	/**
	 * Stays 1 until setStartForm receives a non-empty string.
	 */
	private int startForm=1;
	private String isAttachment;
	private String isRepeateAdd;
	private String isAutoSave;
	
	public ObjDetails(){
		objFormDetailsMap = new HashMap<String, ObjFormDetails>();
		e12ActionWrapperMap = new HashMap<String, E12ActionWrapper>();
		subFormsList = new ArrayList<Integer>();
	}
	
	/**
	 * Calling this again with the same name returns the same instance. If an exception is caught,
	 * the alert is shown and the map is still read.
	 */
	public static ObjDetails get(String objName){
		try{
			if(objDetails==null)
				objDetails=new HashMap<String,ObjDetails>();
			if(!objDetails.containsKey(objName))
				objDetails.put(objName, new ObjDetails());
		}catch (Exception e) {
			Window.alert("Exception : ObjDetails getInstance "+e.getMessage());
			e.printStackTrace();
		}
		return objDetails.get(objName);
	}
	
	/**
	 * Each token containing '#' becomes a form whose '#'-separated fields are title, scr flag,
	 * form type, display metadata, parent key column, scan metadata, assisted mode, storage key
	 * metadata, selection mode and default view. A token without '#' becomes the attachment flag
	 * but still uses up a form number, because keys come from the token position plus one. An
	 * exception raises an alert and stops parsing, and forms already stored are kept.
	 */
	public void createObjFormDetails(String objName,String objFormDetailString){
		try{
			String[] formTokens = objFormDetailString.split("~");
			int formTokenLen = formTokens.length;
			for(int formInfoCtr=0;formInfoCtr<formTokenLen;formInfoCtr++){
				String formToken = formTokens[formInfoCtr];
				if(formToken.indexOf("#") != -1)
				{
					String[] propTokens = formToken.split("#");
					int propTokenLen=propTokens.length;
					ObjFormDetails objFormDetails = new ObjFormDetails();
					objFormDetails.setObjName(objName);
					objFormDetails.setTitle(propTokens[0]);
					objFormDetails.setScrFlag(propTokenLen>1 ? propTokens[1] : "");
					
					if(propTokenLen>2){						
						String formType=checkNull(propTokens[2]);
						objFormDetails.setFormType(formType);
						// The first and third parts are parsed as doubles and truncated. Example:
						// "2:x:6" gives start 3 and end 5, so the loop runs for 3 and 4 and adds
						// sub forms 4 and 5.
						if(formType.contains(":")){
							String multiFormArr[]=formType.split(":");
							int mulPgStartNo=(int)Double.parseDouble(multiFormArr[0])+1;
							int mulPgEndNo=(int)Double.parseDouble(multiFormArr[2])-1;
							for(;mulPgStartNo<mulPgEndNo;mulPgStartNo++)
								addSubForm(mulPgStartNo+1);
						}						
					}else{
						objFormDetails.setFormType("");
					}
					
					if(propTokenLen>3){
						objFormDetails.setDispMetadata(checkNull(propTokens[3]));
					}else{
						objFormDetails.setDispMetadata("");
					}
					if(propTokenLen>4){
						objFormDetails.setParentKeyCol(checkNull(propTokens[4]));
					}else{
						objFormDetails.setParentKeyCol("");
					}
					if(propTokenLen>5){
						objFormDetails.setScanMetadata(checkNull(propTokens[5]));
					}else{
						objFormDetails.setScanMetadata("");
					}
					if(propTokenLen>6){
						objFormDetails.setAssistedMode(checkNull(propTokens[6]));
					}else{
						objFormDetails.setAssistedMode("");
					}
					// Unlike the other fields, this one gets no default when it is absent.
					if(propTokenLen>7){						
						objFormDetails.setStorageKeyMetadata(checkNull(propTokens[7]));
					}
                    if(propTokenLen>8){                     
                        objFormDetails.setSelectionMode(checkNull(propTokens[8]));
                    }else{
                        objFormDetails.setSelectionMode("");    // default selection mode
                    }
                    if(propTokenLen>9){                     
                        objFormDetails.setDefaultView(checkNull(propTokens[9]));
                    }else{
                        // The default view falls back to "A", while the selection mode falls back
                        // to empty.
                        objFormDetails.setDefaultView("A"); // default view
                    }
					objFormDetailsMap.put((formInfoCtr+1)+"", objFormDetails);
				}else{
					setIsAttachment(formToken);
				}
			}
		}catch(Exception ex){
			Window.alert("Exception createObjFormDetails:["+ex.getMessage()+"]");
		}
	}
	
	
	public ObjFormDetails getObjFormDetails(int formNo){
		return getObjFormDetails(String.valueOf(formNo));
	}
	
	/**
	 * A missing number gets an empty ObjFormDetails stored under it, so later calls return that
	 * same object and getNoOfForms counts it.
	 */
	public ObjFormDetails getObjFormDetails(String formNo){
		ObjFormDetails objFormDetail = objFormDetailsMap.get(formNo);
		if(objFormDetail==null){
			objFormDetail= new ObjFormDetails();
			objFormDetailsMap.put(formNo, objFormDetail);
		}
		return objFormDetail;
	}
	
    protected interface AssistedMode {
        public static final String NOT_APPLICABLE = "N";
        public static final String ENFORCED = "E";
        public static final String ASSISTED = "A";
    }
    
	
	public int getNoOfForms(){
		return objFormDetailsMap.size();
	}
	
	/**
	 * When an object context repeats, the first wrapper stays in the map and the later node's id
	 * is passed to that wrapper's setRightsChar. The first wrapper for a context also receives its
	 * own id this way.
	 */
	public void createActionWrapper(NodeList actionInfoNodeLst){
		try{
			for (int i = 0; i < actionInfoNodeLst.getLength(); i++) {
				E12ActionWrapper actionWrapper = new E12ActionWrapper(actionInfoNodeLst.item(i).getAttributes());
				E12ActionWrapper prevActionWrapper=e12ActionWrapperMap.get(actionWrapper.getObjContext());
				if(prevActionWrapper!=null){
					prevActionWrapper.setRightsChar(actionWrapper.getId());
					e12ActionWrapperMap.put(actionWrapper.getObjContext(), prevActionWrapper);
				}else{
					actionWrapper.setRightsChar(actionWrapper.getId());
					e12ActionWrapperMap.put(actionWrapper.getObjContext(), actionWrapper);
				}
			}
		}catch(Exception e){
			Window.alert("Exception createActionWrapper:["+e.getMessage()+"]");
		}		
	}
	
	public E12ActionWrapper getActionWrapper(int formNo){
		return getActionWrapper(String.valueOf(formNo));
	}
	
	/**
	 * Creates and stores an empty wrapper for an unknown key, in the same way as
	 * getObjFormDetails.
	 */
	public E12ActionWrapper getActionWrapper(String formNo){
		E12ActionWrapper actionWrapper = e12ActionWrapperMap.get(formNo);
		if(actionWrapper==null){
			actionWrapper = new E12ActionWrapper();
			e12ActionWrapperMap.put(formNo, actionWrapper);
		}
		return actionWrapper;
	}
	
	/**
	 * Turns null, "null" and "undefined" in any case into an empty string; other values are
	 * returned unchanged.
	 */
	private String checkNull(String value){
		if(value=="undefined" || value == null || "null".equalsIgnoreCase(value) || "undefined".equalsIgnoreCase(value)){
			value ="";			
		}
		return value;
	}

	public void setIsAttachment(String isAttachment) {
		this.isAttachment = isAttachment;
	}

	/**
	 * True only for "Y" in any case; a null flag gives false.
	 */
	public boolean isAttachment() {
		return "Y".equalsIgnoreCase(isAttachment);
	}

	public void setIsRepeateAdd(String isRepeateAdd) {
		this.isRepeateAdd = isRepeateAdd;
	}

	public boolean isRepeateAdd() {
		return "Y".equalsIgnoreCase(isRepeateAdd);
	}
	
	/**
	 * "3.0" becomes 3. An empty string keeps the previous value, and non-numeric text throws
	 * NumberFormatException.
	 */
	public void setStartForm(String startForm) {
		if(!"".equalsIgnoreCase(startForm)){
			Double dStartForm = Double.parseDouble(startForm);
			this.startForm = dStartForm.intValue();
		}
	}

	public int getStartForm() {
		return startForm;
	}

	/**
	 * A form number already in the list is not added again.
	 */
	public void addSubForm(int formNo) {
		if(!subFormsList.contains(formNo))
			subFormsList.add(formNo);
	}
	
	public boolean isSubForm(int formNo) {
		return subFormsList.contains(formNo);
	}
	
	// walks back to the nearest form that is not a sub form
	public int getParentFormNo(int formNo) {
		// Example: with sub forms 4 and 5, input 5 steps to 4 and then 3, so 3 is returned. A
		// number that is not a sub form is returned unchanged.
		while(subFormsList.contains(formNo)){
			--formNo;
		};
		return formNo;
	}
	
	// builds the display title of a feed
	public String getFeedTitle(HashMap<String, String> feedDataMap, ArrayList<FeedData> subRowFormDataLst,String delimiter,int formNo){
		// Everything up to and including the last "@img" is dropped, so only the text after it is
		// used.
		String feedInfoStr=getObjFormDetails(formNo).getDispMetadata();
		if(feedInfoStr!=null&&feedInfoStr.indexOf("@img")!=-1){
			feedInfoStr=feedInfoStr.substring(feedInfoStr.lastIndexOf("@img")+4);
		} 
		StringBuffer feedTitle=new StringBuffer();
		try {
			Boolean flag=true;
			
			// Metadata is split on '>' into "label<key" segments, and each segment appends its
			// label plus the row's value for that key. Each row is followed by the delimiter and a
			// space, and setLength drops the last two characters. Example: "Name: <NAME" with rows
			// Ann and Bob and "," gives "Name: Ann, Name: Bob".
			if(subRowFormDataLst!=null&&subRowFormDataLst.size()!=0){
				for(FeedData subFormRowDataMap:subRowFormDataLst){
					String[] feedInfoArr=feedInfoStr.split(">");
					List<String> feedInfoList = Arrays.asList(feedInfoArr);
					Iterator<String> feedInfoListItr=feedInfoList.iterator();
					while (feedInfoListItr.hasNext()){
						String feedTitleStr = feedInfoListItr.next();
						String[] feedTitleArr=feedTitleStr.toString().split("<");								
						feedTitle.append(checkNull(feedTitleArr[0]) + checkNull(subFormRowDataMap.get(feedTitleArr.length>1 ? feedTitleArr[1] : "")) );	
				       }
					feedTitle.append(delimiter+" ");
				}
				feedTitle.setLength(feedTitle.length()-2);
			}else if(feedDataMap!=null&&feedDataMap.size()!=0){
				String[] feedInfoArr=feedInfoStr.split(">");
				List<String> feedInfoList = Arrays.asList(feedInfoArr);
				Iterator<String> feedInfoListItr=feedInfoList.iterator();
				while (feedInfoListItr.hasNext()){
		           String feedTitleStr = feedInfoListItr.next();
				   String[] feedTitleArr=feedTitleStr.toString().split("<");
				   String feedTitleArr1;
				   if(feedTitleArr.length>1){
					   feedTitleArr1=feedTitleArr[1];
				   }else{
					   feedTitleArr1="";
				   }
				   String value=checkNull(feedDataMap.get(feedTitleArr1));
		            if("".equalsIgnoreCase(value)){
		                if(flag){
		                    feedTitle.append("Click here for "+getObjFormDetails(formNo).getTitle());
		                    flag=false;
		                }
		            }else{
					String feedTitleArr0=feedTitleArr[0];
					if (feedDataMap.get(feedTitleArr1) != null&& feedTitleArr0 != null) {
						feedTitle.append(checkNull(feedTitleArr0)+ checkNull(feedDataMap.get(feedTitleArr1)));
					}
					}
					flag=false;
			       }
			}else{
				// Used when there are neither sub rows nor a data map.
				feedTitle.append("Click here for "+getObjFormDetails(formNo).getTitle());
			}
		} catch (Exception e) {
			Window.alert("ObjDetails : getFeedTitle :"+e.getMessage());
		}
		return feedTitle.toString();
	}
	
	public void setIsAutoSave(String isAutoSave) {
		this.isAutoSave = isAutoSave;
	}
	
	/**
	 * True only for "A" in any case.
	 */
	public boolean isAutoSave(){
	  return "A".equalsIgnoreCase(isAutoSave);
	}
	
}//class
