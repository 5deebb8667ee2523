/*
 * Loads an issue's article layout and caches it on the issue; the issue's loadArticles runs it on
 * the computation scheduler.
 */
package app.library3;

import java.util.concurrent.Callable;

import app.article.model.IssueLayout;

public final class LoadIssueArticlesCallable implements Callable
{
    public final IssueDetails issue;
    public final boolean refresh;

    public LoadIssueArticlesCallable(IssueDetails issue, boolean refresh)
    {
        this.issue = issue;
        this.refresh = refresh;
    }

    @Override
    public Object call()
    {
        // The cached layout is reused unless a refresh is requested.
        if(issue.articleMap == null || refresh)
        {
            issue.articleMap = IssueLayout.load(issue);
            // Position becomes the layout's page count, or 0 when nothing could be loaded.
            issue.position = issue.articleMap != null ? issue.articleMap.getPages(false).size() : 0;
        }
        return issue.articleMap;
    }
}
