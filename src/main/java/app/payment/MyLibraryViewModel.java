/*
 * Holds library display flags, both on by default, and the selected newspaper and issue period.
 */
package app.payment;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.ui.Period;

public final class MyLibraryViewModel extends ViewModel {		   	
	public boolean showCovers = true;	   	
	public boolean showTitles = true;
	
	public NewspaperInfo newspaperInfo;
	public Period issueInfo;
	
	/**
	 * True only when newspaperInfo has both a cid and an issue date; issueInfo is not checked.
	 */
	public final boolean hasCompleteInfo() {
		return (newspaperInfo != null && newspaperInfo.cid != null) && (newspaperInfo != null && newspaperInfo.issueDate != null);
	}		   		   	
}
