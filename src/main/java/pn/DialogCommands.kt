package pn

/** A screen that runs its dialogs' commands on a setting; settings() is that setting. */
interface DialogCommands {
    interface Setting {
        fun isEnabled(): Boolean
    }

    fun settings(): Setting
}
