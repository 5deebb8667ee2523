/*
 * Ways the library can lay out its items; the constants carry no data.
 */
package app.library;

public enum LibraryViewMode {
	List, GridSmall, Grid, Cydenex, Carousel;
}
