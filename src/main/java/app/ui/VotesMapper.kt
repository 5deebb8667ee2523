/*
 * Turns a JSON object into ints in order: Vote, LikeItVotes, HateItVotes.
 */
package app.ui

import com.google.gson.JsonElement

object VotesMapper : io.reactivex.functions.Function<Any, Any> {
	override fun apply(t: Any): Any {
		return (t as JsonElement).asJsonObject.let {
			intArrayOf(it["Vote"].asInt, it["LikeItVotes"].asInt, it["HateItVotes"].asInt)
		}
	}
}
