package app.library3

/**
 * LibraryItem is the name several callers use for a My Library item; it is the same class as
 * [MyLibraryItem]. Java callers use MyLibraryItem.
 */
typealias LibraryItem = MyLibraryItem
