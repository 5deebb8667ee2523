/*
 * Declares a resolver with one method that maps MediaRegions to ArticleData, both annotated
 * not-null.
 */
package app.article.model;

import org.jetbrains.annotations.NotNull;

public class ArticleResolver
{
    public ArticleResolver() {
    }
    
    @NotNull
    public ArticleData resolve(@NotNull final MediaRegions mediaRegions) {
        throw null;
    }
}
