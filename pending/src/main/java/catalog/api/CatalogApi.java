/*
 * Declares a stateless contract whose methods each return a non-null BaseFragment, BaseFragment2,
 * ConfirmationDialogFragment or, in one case, PageRequest. Most take an Android Bundle of
 * arguments or nothing at all, while a few take a typed filter, catalog entry, id or query string.
 * The signatures impose no call order, so callers may request any of these objects independently.
 */
package catalog.api;

import android.os.Bundle;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import dialogs.ConfirmationDialogFragment;

import entries.CatalogEntry;

import wh.BaseFragment;
import fragments.BaseFragment2;

import org.jetbrains.annotations.NotNull;

import requests.PageRequest;

public interface CatalogApi {
    /**
     * The args Bundle is unannotated, so the signature does not require it to be non-null, and the
     * same holds for every Bundle parameter below.
     */
    @NotNull
    BaseFragment2 getRecentIssues(Bundle args);

    @NotNull
    BaseFragment getIssueDetails(Bundle args);

    /**
     * Parameterless methods like this one receive no caller input, so anything that varies in the
     * result must come from the implementation.
     */
    @NotNull
    BaseFragment2 getFavorites();

    @NotNull
    BaseFragment getHistory();

    @NotNull
    ConfirmationDialogFragment getLocalEdition(Bundle args);

    @NotNull
    BaseFragment2 getTrending();

    @NotNull
    BaseFragment2 getSubscriptions(Bundle args);

    @NotNull
    BaseFragment2 getArchive(Bundle args);

    /**
     * The signature matches the get-prefixed methods: a Bundle goes in and a non-null
     * ConfirmationDialogFragment comes out.
     */
    @NotNull
    ConfirmationDialogFragment fetchSections(Bundle args);

    /**
     * This is the only method that returns a PageRequest instead of a screen. entry must be
     * non-null, while text is unannotated.
     */
    @NotNull
    PageRequest buildPageRequest(@NotNull CatalogEntry entry, String text, boolean flag);

    @NotNull
    BaseFragment2 getCategories();

    /**
     * newspaperFilter must be non-null, and the three flags are passed as given.
     */
    @NotNull
    BaseFragment2 getFilteredNewspapers(@NotNull NewspaperFilter newspaperFilter, boolean flag, boolean secondFlag, boolean thirdFlag);

    @NotNull
    BaseFragment getNewspaperInfo(Bundle args);

    @NotNull
    BaseFragment2 getNewsFeed(Bundle args);

    @NotNull
    ConfirmationDialogFragment getAllNewspapers();

    /**
     * id is an unannotated boxed Long, so the signature alone does not rule out null.
     */
    @NotNull
    BaseFragment2 getNewspaperById(Long id);

    /**
     * query must be non-null.
     */
    @NotNull
    ConfirmationDialogFragment searchNewspapers(@NotNull String query);

    @NotNull
    BaseFragment2 getLatestIssues(Bundle args);

    @NotNull
    BaseFragment2 getPopular();

    /**
     * Takes the same non-null NewspaperFilter as getFilteredNewspapers but only one flag instead
     * of three.
     */
    @NotNull
    BaseFragment2 getFilteredList(@NotNull NewspaperFilter newspaperFilter, boolean flag);

    @NotNull
    ConfirmationDialogFragment getNearby();

    @NotNull
    BaseFragment2 getPromotions(Bundle args);

    @NotNull
    BaseFragment getCountries();

    @NotNull
    BaseFragment getLanguages();

    @NotNull
    BaseFragment2 getRelatedTitles(Bundle args);

    @NotNull
    BaseFragment2 getTopics();

    @NotNull
    ConfirmationDialogFragment getSavedIssues(Bundle args);

    @NotNull
    BaseFragment2 getSuggestions(Bundle args);

    @NotNull
    ConfirmationDialogFragment getOffers(Bundle args);

    @NotNull
    BaseFragment2 getPreviews(Bundle args);

    @NotNull
    BaseFragment2 getRecommendations();

    @NotNull
    BaseFragment2 getSpecials(Bundle args);

    @NotNull
    BaseFragment2 getSeasonal(Bundle args);

    /**
     * Like fetchSections and getOffers, this method returns a ConfirmationDialogFragment rather
     * than BaseFragment or BaseFragment2.
     */
    @NotNull
    ConfirmationDialogFragment getAuthorPages(Bundle args);
}
