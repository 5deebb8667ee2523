package com.evsanor.globe2go.android;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.api.ArticleSorting;
import app.catalog.PublicationSearchManager;
import app.catalog.SearchViewModel;
import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;
import app.search.AdvSearchQuery;
import app.search.ArticlesSearchParams;
import app.search.Suggestion;
import app.ui.Resource;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The search behind the search screens (app.catalog.SearchViewModel): a query as a user types it
 * finds the server's articles whose text matches, its suggestions, and an empty query resets.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ContentServer server;
    private SearchViewModel search;

    @Before
    public void start() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        HubTest.home();
        search = new SearchViewModel(new PublicationSearchManager());
        // The model subscribes to its queries on a background thread: a user types once it has.
        AppRunner.settle(300);
    }

    @After
    public void stop() {
        search.clear();
        server.stop();
    }

    private List<String> articleTitles() {
        // The search answers in its own time: wait for it, up to twenty seconds.
        for (int i = 0; i < 100 && !(search.getArticlesSearchLiveData().getValue() instanceof Resource.SuccessState); i++) {
            AppRunner.settle(200);
        }
        List<String> titles = new ArrayList<>();
        for (ArticleItem item : search.getArticlesSearchLiveData().getValue().getData().getItems()) {
            titles.add(((ArticleCardModel) item).article.titleLine.text);
        }
        return titles;
    }

    @Test
    public void aQueryFindsTheArticlesWhoseTextMatchesAndItsSuggestions() {
        // Typed a letter at a time: only the last text within the debounce time is searched.
        for (String typed : new String[]{"h", "ha", "harbour"}) {
            search.searchArticles(new ArticlesSearchParams(new AdvSearchQuery(typed, "Articles"), 72));
        }
        AppRunner.settle(2000);
        assertEquals(List.of("Harbour expansion approved after long debate", "Rowing club wins the regional cup"), articleTitles());
        assertEquals(1, server.requests().stream().filter(r -> r.equals("GET /api/v2/search")).count());

        search.search("harbour", false);
        List<Resource<List<Suggestion>>> answers = new ArrayList<>();
        search.updateInterests(5, answer -> {
            answers.add(answer);
            return kotlin.Unit.INSTANCE;
        });
        AppRunner.settle(1000);
        Resource<List<Suggestion>> last = answers.get(answers.size() - 1);
        assertTrue(String.valueOf(last), last instanceof Resource.SuccessState);
        List<String> suggestions = new ArrayList<>();
        for (Suggestion suggestion : last.getData()) {
            suggestions.add(suggestion.getValue());
        }
        assertEquals(List.of("The Harbour Times", "Harbour expansion approved after long debate"), suggestions);
    }

    @Test
    public void anEmptyQueryResetsTheResultsWithoutAskingTheServer() {
        search.searchArticles(new ArticlesSearchParams(new AdvSearchQuery("lighthouse", "Articles"), 72));
        AppRunner.settle(1500);
        assertEquals(List.of("New cycle lanes open along the waterfront"), articleTitles());
        search.searchArticles(new ArticlesSearchParams(new AdvSearchQuery("", "Articles"), 72));
        AppRunner.settle(1000);
        assertTrue(search.getArticlesSearchLiveData().getValue() instanceof Resource.IdleState);
        assertEquals(1, server.requests().stream().filter(r -> r.equals("GET /api/v2/search")).count());
    }
}
