package app.inject

import javax.inject.Provider

/** Hands out one dependency of a view model factory each time it is asked. */
fun interface ConfigProvider<T> : Provider<T>
