package app.library

import java.util.Date

/** An issue of a title the publications header can show: its cid and issue date. */
class LibraryEntry(val cid: String?, val date: Date?)
