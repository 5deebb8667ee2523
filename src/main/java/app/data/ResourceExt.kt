package app.data

import app.ui.Resource

/** The data of a resource that has it (success, or loading/error with earlier data); else null. */
fun <T> Resource<T>?.getDataOrNull(): T? = this?.data
