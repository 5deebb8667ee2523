/*
 * Runs the Piano ID sign-in and exchanges its token for a service login. onCreateView starts the
 * sign-in activity with request code 1. onViewCreated builds the authorizer and progress dialog,
 * which onActivityResult needs later. On success, the result handler fetches a request key, posts
 * the token with that key to AuthorizeExtAuth, and passes the returned key to the authorizer's
 * fetchService with the app's auth settings.
 */
package app.ui2

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import account.store.ResultMapper
import app.api.CatalogParser
import app.auth.DeviceAuthorizer
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import base.BaseFragment
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.RestRequest
import display.DisplayUtils
import app.logging.ErrorLogger
import pianoid.PianoIdConfigs
import pianoid.PianoIdHandler
import pianoid.PianoIdOptions
import pianoresult.PianoIdResult

class PianoAuthFragment : BaseFragment() {

    companion object {

    }

    private lateinit var progressDialog: AlertDialog
    private lateinit var checker: DeviceAuthorizer
    private val pianoIdHandler = PianoIdHandler()
    var config = AppComponent2.get().generalInfo


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // This is true only when the arguments hold "requestForResult" equal to 0. With no
            // arguments the comparison is null == 0, which is false.
            val isForResult = arguments?.getInt("requestForResult") == 0
            val backCommand = if (isForResult) null else arguments?.getInt("back_command", -1)
            // A reply intent is built unless back_command resolved to its default of -1. For
            // example, back_command 5 gives an intent carrying 5, and a missing key gives no
            // intent. With no arguments at all, backCommand is null and an intent is still built.
            val replyIntent = if (!isForResult && (backCommand == null || backCommand != -1))
                Intent().apply {
                    putExtra("back_command", backCommand)
                }
            else null
            // The result is set before the sign-in outcome is parsed, so the caller gets RESULT_OK
            // on success, error and null alike.
            setResult(Activity.RESULT_OK, replyIntent)
            val pianoIdResult = pianoIdHandler.parseResult(resultCode, data)
            when (pianoIdResult) {
                is PianoIdResult.Success -> {
                    val pianoIdToken = pianoIdResult.token
                    // The dialog is shown for the whole two-request chain and the authorizer call.
                    // Every terminal path below dismisses it.
                    progressDialog.show()
                    val service = ErrorFallback.getService()
                    // The request key from the GET is reused twice: as "Key" in the POST body and
                    // as the argument to ResultMapper.one.
                    RestRequest(service, "ExternalAuth/GetRequestKey")
                        .get()
                        .map { response -> CatalogParser.KEY_EXTRACTOR.apply(response) }
                        .flatMap { key ->
                            val data = JsonObject().apply {
                                addProperty("token", pianoIdToken?.b)
                                addProperty("source", "PIANOID")
                                add("user", null)
                            }
                            val body = JsonObject().apply {
                                addProperty("Key", key)
                                add("Data", data)
                            }
                            RestRequest(service, "ExternalAuth/AuthorizeExtAuth").run {
                                this.body = body.toString()
                                post().map(ResultMapper.one<String>(key))
                            }
                        }
                        .subscribe({ key ->
                            checker.fetchService(key, config.authSettings)
                                .subscribe({
                                    progressDialog.dismiss()
                                }, {
                                    progressDialog.dismiss()
                                })
                        }, {
                            progressDialog.dismiss()
                        })
                }

                is PianoIdResult.Error -> {
                    ErrorLogger.tag("Piano")
                    ErrorLogger.log(pianoIdResult.error)
                }

                // A null parse result is ignored, leaving only the activity result already set.
                null -> {

                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        pianoIdHandler.createIntent(requireActivity(), PianoIdOptions.Builder(PianoIdConfigs.DEFAULT.create())).run {
            // Sign-in is launched each time the view is created, so recreating the view starts it
            // again.
            startActivityForResult(this, 1)
        }

        // The fragment shows nothing itself; this empty container only satisfies the non-null
        // return.
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checker = AppComponent2.get().activityProvider().createAuthorizer(requireActivity())
        val builder = AlertDialog.Builder(requireActivity())
        progressDialog = builder
            .setView(ProgressBar(requireActivity()).apply {
                // 16 dp is converted to pixels, so a density of 2.0 gives 32 px on every side.
                val padding = (16 * DisplayUtils.density).toInt()
                setPadding(padding, padding, padding, padding)
            })
            .create()
    }
}
