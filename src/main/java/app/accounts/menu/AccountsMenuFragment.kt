/*
 * Shows the accounts menu as a list built in code, with rows taken from the view model's state.
 * onCreate builds the AccountsMenuViewModel from providers of the app component's objects and asks
 * for a refresh whenever a service is authorized. onViewCreated starts one collector for the view
 * state and one for the effects, both tied to the view's lifecycle, and onResume asks for a
 * refresh again. A tap on a row goes through onItemClick, which opens an account screen itself and
 * hands every other entry to the view model as an event.
 */
package app.accounts.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.AccountFragment
import app.accounts.AccountPmMapper
import app.di2.AppComponent2
import javax.inject.Provider
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import events.EventBus
import events.ServiceAuthorizedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import setup.Registration
import wh.BaseFragment2

/**
 * The accounts menu: an entry per registered service (opening its account screen), the sign-in
 * entry while no user is signed in, and the premium trial card when the trial is offered. Its
 * AccountsMenuViewModel decides what shows; the collectors carry out its state and effects.
 */
class AccountsMenuFragment(args: Bundle?) : BaseFragment2(args) {

    /**
     * The framework recreates fragments through a constructor without arguments, so this one
     * passes null arguments on.
     */
    constructor() : this(null)

    /** The screen that shows the menu beside the account of the selected service. */
    interface Host {
        fun getCurrentService(): Service?
        fun setCurrentService(service: Service)
    }

    lateinit var viewModel: AccountsMenuViewModel
    /**
     * Made once per fragment, not per view: each onCreateView attaches this same adapter, so its
     * rows survive the view being torn down and rebuilt.
     */
    private val adapter = Adapter()

    fun getAdapter(): Adapter = adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppComponent2.get()
        val factory = ProviderFactory(
            Provider { AccountPmMapper() }, Provider { component.userSettings },
            Provider { component.serviceManager }, Provider { component.serviceStatusCache },
            Provider { component.appState }, Provider { component.analytics }
        )
        // The store keeps the view model across configuration changes, so create runs only when
        // none is stored yet. It ignores modelClass and casts whatever factory.get() returns,
        // which fits only because AccountsMenuViewModel is the one class asked for.
        viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.get() as T
        })[AccountsMenuViewModel::class.java]
        // A sign-in opened from the menu shows in the dialog router, which leaves the menu resumed.
        subscription.add(EventBus.listen(ServiceAuthorizedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { viewModel.onEvent(MenuEvent.Refresh()) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            // A fixed id lets the framework save and restore the list's scroll position with the
            // view hierarchy.
            id = R.id.accounts_menu_list
            setBackgroundColor(0xFFFFFFFF.toInt())
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@AccountsMenuFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = viewLifecycleOwner
        // Both collectors run in the view lifecycle's scope, so they stop when the view is
        // destroyed, and a new pair starts with each new view.
        owner.lifecycleScope.launch { MenuStateCollector(owner, viewModel.viewState, this@AccountsMenuFragment).collect() }
        owner.lifecycleScope.launch { MenuEffectCollector(owner, viewModel.effects, this@AccountsMenuFragment).collect() }
    }

    override fun onResume() {
        super.onResume()
        // A default Refresh, with no service given and useCurrent set, so the entries are rebuilt
        // each time the menu comes back to the front.
        viewModel.onEvent(MenuEvent.Refresh())
    }

    /** A tap on an entry. */
    fun onItemClick(item: AccountPmMapper.Item) {
        // An account opens its AccountFragment under Registration.ACCOUNT in this fragment's
        // router. The sign-in entry sends Retry and the trial card sends Dismiss, and the view
        // model decides what follows.
        when (item) {
            is AccountPmMapper.Item.Account -> pageController.open(routerFragment, Registration.ACCOUNT,
                AccountFragment.newInstance(item.service.id, true, false).args, null)
            AccountPmMapper.Item.SignIn -> viewModel.onEvent(MenuEvent.Retry)
            AccountPmMapper.Item.Trial -> viewModel.onEvent(MenuEvent.Dismiss)
        }
    }

    /** The menu's entries, one line each. */
    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<AccountPmMapper.Item> = emptyList()

        fun setItems(items: List<AccountPmMapper.Item>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                textSize = 16f
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView as TextView
            view.text = when (item) {
                is AccountPmMapper.Item.Account -> if (item.isSignedIn) {
                    // A signed-in account shows its display name and user name through the format
                    // string; an account without a user shows only the display name.
                    getString(R.string.accounts_menu_account, item.service.resolveDisplayName(), item.service.userName)
                } else {
                    item.service.resolveDisplayName()
                }
                AccountPmMapper.Item.SignIn -> getString(R.string.sing_in)
                AccountPmMapper.Item.Trial -> getString(R.string.accounts_menu_trial)
            }
            // Sign-in and trial entries are always enabled. An account follows isEnabled, which
            // AccountPmMapper sets when online or when no user is signed in to it, and a disabled
            // view does not fire its click listener.
            view.isEnabled = item !is AccountPmMapper.Item.Account || item.isEnabled
            // Set on each bind, so a recycled row calls back with the item it now shows.
            view.setOnClickListener { onItemClick(item) }
        }
    }
}
