/*
 * Pages through collaboration posts in fixed-size windows, showing a footer with previous and next
 * buttons and a page label. The buttons only move currentStartPos and then run updateCommand,
 * which does nothing until a caller supplies one through setUpdateCommand. Button enabling and the
 * label text change only in updatePosts, so unless the supplied command calls updatePosts, the
 * buttons and label keep their old state.
 */
package ibase.e12ria.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

public class CollabPostPager extends Composite {
	
	/**
	 * Set only by the constructor, so updatePosts always works from the count passed in at
	 * construction.
	 */
	int totalPosts = 0;
	int currentStartPos = 0;
	int displayFeedLength = 4;
	Label feedDataLabel = new Label(E12Constants.constants.setNoDataLbl());;
	Button feedDataNextButton = new Button("");
	Button feedDataPreButton = new Button("");
	
	Command updateCommand =  new Command() {
		public void execute() {
		}
	};
	
	public CollabPostPager(int totalNoOfPosts) {
		totalPosts=totalNoOfPosts;
		
		feedDataPreButton.setStyleName("prevButtonIcon");
		feedDataNextButton.setStyleName("nextButtonIcon");
		feedDataNextButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// No upper clamp here; updatePosts disables the next button once the window
				// reaches totalPosts.
				CollabPostPager.this.currentStartPos += CollabPostPager.this.displayFeedLength;
				CollabPostPager.this.updateCommand.execute();
			}
		});
		feedDataPreButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
			CollabPostPager.this.currentStartPos -= CollabPostPager.this.displayFeedLength;
			// Clamp to zero so a partial step back, e.g. start 2 with length 4, lands on the first
			// page rather than at a negative offset.
			if(CollabPostPager.this.currentStartPos < 0) { 
				CollabPostPager.this.currentStartPos = 0;
			}
			CollabPostPager.this.updateCommand.execute();
			}
		});
		
		E12WizardFooter footer = new E12WizardFooter();
		Widget w = footer.createFooter(null,E12WizardFooter.FooterType.FOOTERTYPE_TWO );
		footer.addWidgetInFooter(feedDataPreButton,2);
		footer.addWidgetInFooter(feedDataLabel,3);
		footer.addWidgetInFooter(feedDataNextButton,1);
		   initWidget(w);
	}

	public Command getUpdateCommand() {
		return updateCommand;
	}

	public void setUpdateCommand(Command updateCommand) {
		this.updateCommand = updateCommand;
	}
	
	public int getCurrentStartPos() {
		return currentStartPos;
	}

	public void setCurrentStartPos(int currentStartPos) {
		this.currentStartPos = currentStartPos;
	}

	public int getDisplayFeedLength() {
		return displayFeedLength;
	}

	public void setDisplayFeedLength(int displayFeedLength) {
		this.displayFeedLength = displayFeedLength;
	}

	public String getFeedDataText() {
		return feedDataLabel.getText();
	}

	public void setFeedDataText(String feedDataText) {
		this.feedDataLabel.setText(feedDataText);
	}

	public void updatePosts() {
		if (currentStartPos == 0) {
			feedDataPreButton.setEnabled(false);
		} else {
			feedDataPreButton.setEnabled(true);
		}
		// With totalPosts 10 and length 4, start 8 gives 12 >= 10, so Next is disabled on the last
		// page.
		if (currentStartPos + displayFeedLength >= totalPosts) {
			feedDataNextButton.setEnabled(false);
		} else {
			feedDataNextButton.setEnabled(true);
		}
		// Ceiling division: 10 posts of 4 give 2 full pages plus a remainder, so 3 pages, and
		// start 8 shows page 8/4+1, "Page 3 of 3". displayFeedLength must not be zero. With zero
		// posts the label reads "Page 1 of 0" and both buttons are disabled.
		int totalPage =  totalPosts/displayFeedLength; 
    if(totalPosts%displayFeedLength !=0) {
    	totalPage++;
    }
		feedDataLabel.setText("Page "+(currentStartPos/displayFeedLength + 1) + " of " + totalPage);
		feedDataLabel.setTitle("Page "+(currentStartPos/displayFeedLength + 1) + " of " + totalPage);

	}
}
