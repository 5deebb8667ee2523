/*
 * Pairs a fixed index with a PageSize section that can be set later.
 */
package app.article.model;

public final class SectionHolder
{
    public PageSize section;
    public final int index;
    
    public SectionHolder(final int index) {
        this.index = index;
    }
}
