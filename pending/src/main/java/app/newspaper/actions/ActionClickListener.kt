package app.newspaper.actions

import app.dialogs.CollectionEditFragment
import android.text.TextUtils
import android.view.View
import app.library.RepositoryCallback
import bq.ConsumerSingleObserver
import com.google.gson.JsonObject
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.ReaderFragment
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerAdapter
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.view.VideoView
import cq.CompletableFromAction
import cq.CompletableFromSingle
import de.ErrorHandler
import dj.ArticleFragment
import app.ui.ApiFeatures
import app.ui.Resource
import app.ui.isError
import app.hub.ArticleEvent
import app.hub.ArticleViewModel
import app.hub.ReaderEventHandler
import hn.EventBus
import hq.SingleDelayWithCompletable
import hq.SingleDoOnSuccess
import hq.SingleFromCallable
import hq.SingleMap
import im.CreateCollectionRequest
import im.UpdateCollectionRequest
import java.util.concurrent.TimeUnit
import app.reader.toolbar.ReaderEvent
import app.reader.toolbar.ToolbarItem
import app.account.ui.BundlePaymentOptionsFragment
import pe.DataSourceCallback
import app.channels.ui.OemChannelsFragment
import qq.Schedulers
import up.Completable
import up.Single
import app.analytics4.SuccessHandler
import vp.AndroidSchedulers
import app.ui.listeners.CollectionAction
import app.collections3.CreatedCollectionMapper
import app.collections3.UpdateCollectionCallable

/**
 * Kind picks the action and the expected target type; a target of the wrong type throws on click.
 */
class ActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as ReaderFragment).requireActivity().onBackPressed()
            1 -> (target as PageViewToolbar).performAction(ToolbarItem.Type.PageMode, null)
            2 -> {
                val viewModel = (target as OemChannelsFragment).viewModel
                val state = viewModel.state
                // Failed loads are reset before reloading.
                if (isError(state.channels) || isError(state.categories)) {
                    // Both resources go back to Loading even if only one of them failed.
                    val resetState = viewModel.state
                    resetState.channels = Resource.Loading()
                    resetState.categories = Resource.Loading()
                }
                // The order resource is reset separately, and its refresh trigger is reset only
                // when the order load failed.
                if (viewModel.orderResource is Resource.Error) {
                    viewModel.orderResource = Resource.Loading()
                    viewModel.refreshTrigger.reset()
                }
                viewModel.reload()
            }
            3 -> {
                val viewModel = (target as ArticleFragment).viewModel
                viewModel.events.value = ArticleEvent.PanelOpened()
                viewModel.panelState = ArticleViewModel.PanelState.Opened
                // Earlier subscriptions are cleared first, so opening the panel again never stacks
                // a second reader-event handler.
                viewModel.subscriptions.clear()
                val subscriptions = viewModel.subscriptions
                // Debounce passes only the last event of a burst. For example, three events within
                // 500 ms give one handler call 1 s after the last. Delivery is on the main thread.
                val readerEvents = EventBus.instance.listen(ReaderEvent::class.java).debounce(1L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.IO).observeOn(AndroidSchedulers.mainThread())
                val handler = ReaderEventHandler(viewModel)
                subscriptions.add(readerEvents.subscribe(ConsumerAdapter(handler, 3)))
            }
            4 -> (target as BundlePaymentOptionsFragment).viewModel.retryConnection()
            5 -> {
                val collectionEdit = target as CollectionEditFragment
                // Trimming drops spaces and control characters, so a name of only blanks counts as
                // empty and shows the error.
                val name = collectionEdit.nameInput.editText!!.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(name)) {
                    // context!! throws if the fragment is no longer attached.
                    collectionEdit.nameInput.error = collectionEdit.context!!.getString(R.string.error_collection_name_not_empty)
                } else {
                    collectionEdit.hideKeyboard()
                    val subscriptions = collectionEdit.subscriptions
                    val repository = collectionEdit.repository
                    val collection = collectionEdit.collection
                    val isPublic = collectionEdit.publicSwitch.isChecked
                    val request: Single<*>
                    // A null collection means create (POST to collections/); otherwise the
                    // existing collection is updated (PUT).
                    if (collection == null) {
                        val dataSource = repository.dataSource
                        val service = repository.service
                        // Both API paths send the same name and isPublic values.
                        if (ApiFeatures.useRestApi()) {
                            val restRequest = RestRequest(service, "collections/")
                            val body = JsonObject()
                            body.addProperty("name", name)
                            body.addProperty("isPublic", isPublic)
                            restRequest.body = body.toString()
                            request = restRequest.post()
                        } else {
                            val response = dataSource.execute(service, CreateCollectionRequest(name, isPublic))
                            val mapper = CreatedCollectionMapper(name, isPublic)
                            val mapped = SingleMap(response, mapper)
                            val callback = DataSourceCallback(dataSource, 5)
                            request = SingleMap(mapped, callback)
                        }
                    } else {
                        val dataSource = repository.dataSource
                        val service = repository.service
                        if (ApiFeatures.useRestApi()) {
                            val collectionId = collection.id
                            // For id 42 this gives "collections/42/".
                            val restRequest = RestRequest(service, String.format("collections/%s/", collectionId))
                            val body = JsonObject()
                            body.addProperty("name", name)
                            body.addProperty("isPublic", isPublic)
                            restRequest.body = body.toString()
                            request = restRequest.put()
                        } else {
                            val updateRequest = UpdateCollectionRequest(collection.id, name, isPublic)
                            val update: Completable
                            // A localId of -1 sends the update straight to the service; any other
                            // value runs it through CollectionAction.
                            if (collection.localId != -1L) {
                                val action = CollectionAction(updateRequest, collection, 1)
                                update = CompletableFromAction(action)
                            } else {
                                val response = dataSource.execute(service, updateRequest)
                                update = CompletableFromSingle(response)
                            }
                            val callable = UpdateCollectionCallable(dataSource, collection, name, isPublic)
                            val fromCallable = SingleFromCallable(callable)
                            request = SingleDelayWithCompletable(fromCallable, update)
                        }
                    }
                    val repositoryCallback = RepositoryCallback(repository, 3)
                    // The repository callback runs before the switch to the main thread; only the
                    // success and error handlers run on main.
                    val result = SingleDoOnSuccess(request, repositoryCallback).observeOn(AndroidSchedulers.mainThread())
                    val onSuccess = SuccessHandler(collectionEdit, 8)
                    val onError = ErrorHandler(collectionEdit, 1)
                    val observer = ConsumerSingleObserver(onSuccess, onError)
                    result.subscribe(observer)
                    // Kept with the fragment's subscriptions so the request can be disposed along
                    // with them.
                    subscriptions.add(observer)
                }
            }
            else -> (target as VideoView.PlayerCallback).play()
        }
    }
}
