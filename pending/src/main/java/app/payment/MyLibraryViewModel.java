package app.payment;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.ui.Period;

public final class MyLibraryViewModel extends p1.v_2 {		   	
	public boolean showCovers = true;	   	
	public boolean showTitles = true;
	
	public NewspaperInfo newspaperInfo;
	public Period issueInfo;
	
	public final boolean hasCompleteInfo() {
		return (newspaperInfo != null && newspaperInfo.newspaperId != null) && (newspaperInfo != null && newspaperInfo.issueDate != null);
	}		   		   	
}
