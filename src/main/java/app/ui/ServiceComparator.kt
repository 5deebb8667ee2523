package app.ui

import com.evsanor.pressreader.android.core.Service
import java.util.Comparator

/**
 * Type 0 needs a List<Service> payload. Other types need a two-argument comparison function.
 */
class ServiceComparator(val payload: Any, val type: Int)
	: Comparator<Any?> {

	override fun compare(o1: Any?, o2: Any?): Int = when (type) {
		// Orders services that are not in the list before those that are
		0 -> {
			val list = payload as List<Service>
			var leftOrder = o1 as Service
			var rightOrder = o2 as Service
			// Only membership counts, so two members compare equal whatever their positions.
			val leftIndex = list.contains(leftOrder)
			val rightIndex = list.contains(rightOrder)

			when {
				leftIndex == rightIndex -> 0
				leftIndex -> 1
				else -> -1
			}
		}
		else -> (payload as (Any?, Any?) -> Int).invoke(o1, o2)
	}
}
