/*
 * Keeps the publication typed beside the base item, which supplies view type and id; the span
 * stays full width.
 */
package dn;

import app.feed.items.PublicationItem;

/**
 * Full-width row of a saved publication.
 */
public class PublicationBlock extends ViewFlowBlock {
    public final PublicationItem publication;

    public PublicationBlock(PublicationItem publication) {
        super(publication);
        this.publication = publication;
    }
}
