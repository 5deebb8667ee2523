package app.ixdarix

import android.os.Bundle

/**
 * Arguments of the bundle payment options screen, kept while it is shown.
 */
class BundleHelper(val arguments: Bundle = Bundle())
