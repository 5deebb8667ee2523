package mappers

/**
 * Converts one model into another. The list form maps every element in order.
 */
abstract class Mapper<F, T> {

    abstract fun map(from: F): T

    fun map(from: List<F>): List<T> = from.map { map(it) }
}
