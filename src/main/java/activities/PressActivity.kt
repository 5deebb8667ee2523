package activities

import app.action.HostActivity

/**
 * Shows a purchase or order screen of an issue on its own, as the intent names it; from there the
 * bought issue opens in the reader.
 */
class PressActivity : HostActivity()
