/*
 * Builds a captioned, draggable panel for one screen. A "GWT" component type gets its DCREntry
 * component added once E12RIA.currentCoordinate is set, checked by a repeating incremental
 * command. Any other type gets a Frame built from the screen's URI.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.ui.Frame;

import ibase.e12ria.e12widgets.client.PanelLabel;
import ibase.e12ria.shared.ScreenDTO;

import org.gwt.mosaic.ui.client.CaptionLayoutPanel;
import org.gwt.mosaic.ui.client.layout.LayoutPanel;

public class CustomScreenLayoutWidget extends CaptionLayoutPanel {
	
  private long screenId;

	public CustomScreenLayoutWidget(LayoutPanel layoutPanel,ScreenDTO screen) {
	  super(screen.getTitle());
	  screenId = screen.getScreenId();
	  
	  // The caption header is passed as the drag handle within the given layout panel.
	  layoutPanel.makeDraggable(this, getHeader());
		
		String compType = screen.getCompType();
		
		if("GWT".equalsIgnoreCase(compType)){
		  	DCREntry dcrComp;
		  	try{
		  		dcrComp = new DCREntry();
		  		
		  		// Poll until a current coordinate is available, then add the component
		  		Scheduler.get().scheduleIncremental(new Scheduler.RepeatingCommand() {
					
					@Override
					public boolean execute() {
						// Returning true runs the command again; returning false after the add
						// ends it, so the component is added once.
						if(E12RIA.currentCoordinate!=null) {
							PanelLabel panelLabel =  (PanelLabel) dcrComp.getComponent();
							add(panelLabel);
							return false;
						} else {
							return true;
						}
					}
		  		 });
		  	}catch(Exception e) {
		  		e.printStackTrace();
		  	}
			
		} else {
		  String uri = screen.getUri();
		  Frame frame;
			// A URI starting with "/" or "http" is loaded; null or anything else, e.g.
			// "page.html", gives an empty frame.
			if(uri!=null && uri.startsWith("/")){
				frame = new Frame(uri);
			}else if(uri!=null && uri.startsWith("http")){
				frame = new Frame(uri);
			}else{
				frame = new Frame();	
			}
		  
		 
		  frame.setStyleName("customLayoutFrame");
		  add(frame);
		  
		}
  }
	
	public long getScreenId() {
		return screenId;
	}

	public void setScreenId(long screenId) {
		this.screenId = screenId;
	}

}
