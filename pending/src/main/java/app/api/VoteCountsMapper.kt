/*
 * Maps a response by kind. Kind 0 reads Vote, LikeItVotes and HateItVotes from the JSON object
 * into a three-int array in that order, and any other kind ignores the input and returns
 * NullableBox.EMPTY.
 */
package app.api

import app.ui.NullableBox
import com.google.gson.JsonElement

class VoteCountsMapper(val kind: Int) : xp.i_2<Any?, Any> {

    override fun apply(e: Any?): Any {
        when (kind) {

            0 -> {
                val jsonObject = (e as JsonElement).asJsonObject

                return intArrayOf(jsonObject.get("Vote").asInt,
                        jsonObject.get("LikeItVotes").asInt,
                        jsonObject.get("HateItVotes").asInt)
            }
            else -> return NullableBox.EMPTY
        }
    }

    companion object {
        val votesMapper = VoteCountsMapper(0)
        val emptyVotesMapper = VoteCountsMapper(1)
    }

}
