package app.accounts

import com.evsanor.pressreader.android.core.Service

/**
 * Turns the registered services into the entries of the accounts menu: one per service, the
 * sign-in entry while no user is signed in, and the trial card when it is offered. The menu's view
 * model sets the fields before each map.
 */
class AccountPmMapper {

    /** The services can be reached: signed-in accounts can be opened. */
    var isOnline = false
    var showTrial = false
    var selectedService: Service? = null
    var defaultService: Service? = null

    sealed class Item {
        /** A registered service; [isSignedIn] when a user is signed in to it. */
        data class Account(
            val service: Service,
            val isSignedIn: Boolean,
            val isSelected: Boolean,
            val isDefault: Boolean,
            val isEnabled: Boolean,
        ) : Item()

        object SignIn : Item()
        object Trial : Item()
    }

    fun map(services: List<Service>): List<Item> {
        val items = ArrayList<Item>()
        if (showTrial) {
            items.add(Item.Trial)
        }
        services.forEach { service ->
            items.add(Item.Account(service, service.isRegisteredUser, service == selectedService,
                service == defaultService, isOnline || !service.isRegisteredUser))
        }
        if (services.none { it.isRegisteredUser }) {
            items.add(Item.SignIn)
        }
        return items
    }
}
