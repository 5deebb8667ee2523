package app.radio.provider

import model.RadioSection

/** What the radio plays from: its sections, and the index of the section playing now. */
interface RadioProvider {
    fun sections(): List<RadioSection>

    fun currentIndex(): Int
}
