/*
 * Dispatches toolbar button events on a newspaper view. With id 0, the button's item kind picks
 * one reader action, such as opening the drawer or contents popup, switching between single and
 * double pages, changing the text scale or showing action dialogs. Kinds it does not match do
 * nothing. Any Throwable from an action is logged and sent to the error reporter with the issue's
 * title and date. The toolbars and navigation panel are refreshed afterwards, whether the action
 * succeeded or not. Other ids ignore the event.
 */
package app.newspaper.actions;

import android.view.Gravity;
import android.view.View;

import app.article.model.Article;
import display.DisplayUtils;
import events.EventBus;
import app.library3.MyLibraryItem;
import app.seltanix.render.ArticleTextStyler;
import app.reader.toolbar.ToolbarButton;
import app.reader.toolbar.ToolbarButton.ToolbarItem;
import app.toc.TocPopup;
import app.toc.model.IssueModel;
import com.google.gson.JsonElement;
import io.reactivex.functions.Consumer;
import app.logging.ErrorLogger;
import androidx.appcompat.view.ContextThemeWrapper;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;

public final class PageEventHandler implements Consumer<Object> {
  public final int id;
  public final Object target;

  public PageEventHandler(Object target, int id) {
    this.id = id;
    this.target = target;
  }

  @Override
  public final void accept(Object obj) {
    int id = this.id;
    switch (id) {
      case 0: {
        NewspaperView newspaperView = (NewspaperView) this.target;
        ToolbarButton button = (ToolbarButton) obj;
        String str = NewspaperView.pendingArticleId;

        // The chain compares the item kind against each known kind in turn, so the first match
        // wins and at most one action runs.
        ToolbarItem kind = button.item;
        try {
          if (ToolbarItem.Title.equals(kind)) {
            // Title always shows the toolbar first.
            newspaperView.setToolbarVisible(true);
            if (!newspaperView.isSmartViewSupported()) {
              // The drawer is opened only when smart view is unsupported.
              newspaperView.drawerLayout.openDrawer(newspaperView.rightToLeft ? Gravity.RIGHT : Gravity.LEFT);
            }
          } else if (ToolbarItem.PageSlider.equals(kind)) {

            View anchor = button.view;

            // The popup is themed explicitly from the anchor's context and slides in with an
            // animation on tablets. It gets its model after it is shown, and a chosen page goes to
            // PageSelectListener.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(anchor.getContext(), R.style.Theme_Pressreader_Base_DayNight);
            TocPopup tocPopup = new TocPopup(themedContext, new PageSelectListener(newspaperView));
            if (DisplayUtils.isTablet()) {
              tocPopup.setAnimationStyle(R.style.DropdownPopupAnimation);
            }
            tocPopup.showAsDropDown(anchor);
            tocPopup.bindModel(new IssueModel(newspaperView.issue));
          } else if (ToolbarItem.SetCurrentPage.equals(kind)) {
            // With no current article in the flow router, the page is left unchanged; otherwise
            // the render view moves to that article's cover.
            Article currentArticle = newspaperView.flowRouter.getViewModel().getCurrentArticle();
            if (currentArticle != null) {
              newspaperView.renderView.setCurrentPage(currentArticle.cover);
            }
          } else if (ToolbarItem.PageMode.equals(kind)) {
            // In double-page mode this saves double off, plus full-page on for phones, then calls
            // showSinglePage. Otherwise it saves double on, plus full-page off for phones, then
            // calls showDoublePage. With no issue the settings are skipped, but the show call
            // still runs.
            if (!newspaperView.isSinglePageShown()) {
              if (!newspaperView.isSinglePageShown()) {
                MyLibraryItem myLibraryItem = newspaperView.issue;

                if (myLibraryItem != null) {
                  newspaperView.appSettings.setDoublePageMode(myLibraryItem.getCid(), false);
                  if (!DisplayUtils.isTablet()) {
                    newspaperView.appSettings.setFullPageMode(newspaperView.issue.getCid(), true);
                  }
                }
                newspaperView.showSinglePage();
              }
            } else if (newspaperView.isSinglePageShown()) {
              MyLibraryItem myLibraryItem = newspaperView.issue;

              if (myLibraryItem != null) {
                newspaperView.appSettings.setDoublePageMode(myLibraryItem.getCid(), true);
                if (!DisplayUtils.isTablet()) {
                  newspaperView.appSettings.setFullPageMode(newspaperView.issue.getCid(), false);
                }
              }
              newspaperView.showDoublePage();
            }
          } else {

            if (ToolbarItem.PageView.equals(kind)) {
              // PageView clears the flow router only when it exists and smart view is supported;
              // phones also hide navigation.
              RouterFragment flowRouter = newspaperView.flowRouter;
              if (flowRouter != null && newspaperView.isSmartViewSupported()) {
                newspaperView.flowRouter.clear();
              }
              if (!DisplayUtils.isTablet()) {
                newspaperView.hideNavigation();
              }
            } else {

              if (ToolbarItem.TextView.equals(kind)) {
                // TextView opens the article view with no article given; phones also hide
                // navigation.
                newspaperView.openArticle(null);
                if (!DisplayUtils.isTablet()) {
                  newspaperView.hideNavigation();
                }
              } else {
                if (ToolbarItem.Radio.equals(kind)) {
                  newspaperView.openIssueDetails();
                } else {
                  if (ToolbarItem.Favorites.equals(kind)) {
                    newspaperView.toggleFavorite();
                  } else {
                    if (ToolbarItem.FontIncrease.equals(kind)) {
                      // Font size changes apply to the shared text styler, and only when a flow
                      // router exists and smart view is supported.
                      RouterFragment flowRouter = newspaperView.flowRouter;
                      if (flowRouter != null && newspaperView.isSmartViewSupported()) {
                        ArticleTextStyler.INSTANCE.increaseScale();
                      }
                    } else {
                      if (ToolbarItem.FontDecrease.equals(kind)) {
                        RouterFragment flowRouter = newspaperView.flowRouter;
                        if (flowRouter != null && newspaperView.isSmartViewSupported()) {
                          ArticleTextStyler.INSTANCE.decreaseScale();
                        }
                      } else {
                        if (ToolbarItem.More.equals(kind)) {
                          // More, Share and Bookmarks all open the action dialog anchored at the
                          // button. They differ only in the three flags: all true, only the second
                          // true, or only the third true.
                          newspaperView.showActionDialog(button.view, true, true, true);
                        } else {
                          if (ToolbarItem.Share.equals(kind)) {
                            newspaperView.showActionDialog(button.view, false, true, false);
                          } else {
                            if (ToolbarItem.Bookmarks.equals(kind)) {
                              newspaperView.showActionDialog(button.view, false, false, true);
                            } else if (ToolbarItem.Back.equals(kind)) {
                              newspaperView.onBackPressed();
                            } else if (ToolbarItem.ExitPressReader.equals(kind)) {
                              newspaperView.finish();
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        } catch (Throwable error) {
          // Errors are not rethrown. Besides the local log, a new Throwable goes to the error
          // reporter, with a message that names the action, the error message and the issue's
          // title and date.
          ErrorLogger.log(error);

          StringBuilder sb = new StringBuilder();

          sb.append("NewspaperView.onPageViewEvent failed with action ");
          sb.append(String.valueOf(button.item));
          sb.append(" ");
          sb.append(error.getMessage());
          sb.append(" newspaper=");
          sb.append(newspaperView.issue.getTitle());
          sb.append(" ");
          sb.append(newspaperView.issue.getIssueDate());
          newspaperView.errorReporter.report(new Throwable(sb.toString()));
        } finally {
          // Running in finally keeps the toolbars and navigation panel matching the state after
          // the action, even one that was only partly applied.
          newspaperView.updateToolbars();
          newspaperView.updateNavigationPanel();
        }
        break;
      }
      default:
        // No other kind is used.
        break;
    }
  }
}
