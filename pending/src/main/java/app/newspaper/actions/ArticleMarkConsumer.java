package app.newspaper.actions;

import app.article.model.Article;
import app.article.model.IssueLayout;
import app.mirovik.MirovikController;
import app.pagegrid.ArticleGrid;
import app.pagegrid.GridCell;
import com.evsanor.pressreader.android.NewspaperView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Id 0 marks the articles named in a grid. Any other id refreshes hotzones.
 */
public final class ArticleMarkConsumer implements xp.e_2 {
  public final int id;
  public final Object target;

  public ArticleMarkConsumer(Object target, int id) {
    this.id = id;
    this.target = target;
  }

  @Override
  public final void accept(Object obj) {
    switch (this.id) {
      case 0: {
        NewspaperView newspaperView = (NewspaperView) this.target;
        ArticleGrid grid = (ArticleGrid) obj;
        IssueLayout articleMap = newspaperView.issue.articleMap;
        // All four ids of every non-null cell go into one set, so duplicates collapse.
        HashSet ids = new HashSet<>();
        for (int i = 0; i < grid.getRowCount() + 1; i++) {
          for (int i2 = 0; i2 < grid.getColumnCount(i) + 1; i2++) {
            GridCell cell = grid.getCell(i, i2);
            if (cell != null) {
              ids.add(cell.fourthId);
              ids.add(cell.thirdId);
              ids.add(cell.secondId);
              ids.add(cell.firstId);
            }
          }
        }

        // An article listed in the grid becomes a lead and its whole family visible
        for (Article article : articleMap.getArticles()) {
          ArrayList<Article> family = (ArrayList) article.getFamily(true, true);
          for (Article member : family) {
            // Matching is by defaultTitle. Flags are only ever set here, never cleared, so
            // repeated grids only add leads and visible families.
            if (ids.contains(member.defaultTitle)) {
              member.isLead = true;

              Iterator<Article> iterator = family.iterator();
              while (iterator.hasNext()) {
                iterator.next().visible = true;
              }
            }
          }
        }


        break;
      }
      default:
        ((MirovikController) this.target).updateZones();

    }
  }
}
