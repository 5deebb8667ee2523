package model

/** A page of an issue: its number and name as the server gives them, and its size. */
class PageSize(val number: String, val name: String?, val width: Int, val height: Int)
