/*
 * Holds the issue date, slug and page number of a rich-media video as strings.
 */
package app.newspaper.actions

data class RichMediaVideoData(val issueDate: String, val issueSlug: String, val pageNumber: String) {}
