/*
 * Wraps a single MyLibraryItem in an internal holder with no behaviour of its own.
 */
package app.notify

import app.library3.MyLibraryItem

internal class ItemHolder(val item: MyLibraryItem)
