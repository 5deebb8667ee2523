package messages

import navigation.NavigationBar

/** A tab of the navigation bar was tapped; posted on the event bus for the screens to follow. */
class NavigationClickEvent(@JvmField val item: NavigationBar.Item)
