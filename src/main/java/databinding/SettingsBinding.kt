package databinding

/** The views of a settings row: its switch, which can be set without telling its listener. */
interface SettingsBinding {
    interface SwitchItem {
        fun setCheckedSilently(checked: Boolean)
    }

    val settingsItemView: SwitchItem
}
