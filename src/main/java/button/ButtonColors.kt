package button

import com.evsanor.globe2go.android.R

/**
 * Colour sets of the buttons built in code: background and text colour resources.
 */
enum class ButtonColors(val backgroundColorRes: Int, val textColorRes: Int) {
    PRIMARY(R.color.colorPrimary, R.color.colorOnPrimary),
    SECONDARY(R.color.colorSecondary, R.color.colorOnSecondary)
}
