/*
 * Holds a Gson instance that the JSON parsers here take in their constructors.
 */
package app.api

import com.google.gson.Gson

class GsonWrapper(val gson: Gson)
