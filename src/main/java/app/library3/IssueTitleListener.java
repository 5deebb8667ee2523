/*
 * Sets the issue's title from the text of the title element.
 */
package app.library3;

import android.sax.EndTextElementListener;

public final class IssueTitleListener implements EndTextElementListener
{
    public final IssueDetails issue;

    public IssueTitleListener(IssueDetails issue)
    {
        this.issue = issue;
    }

    @Override
    public void end(String body)
    {
        issue.title = body;
    }
}
