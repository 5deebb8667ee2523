package app.onboarding.session

/**
 * What the user chose while going through onboarding (publications and interests), kept until
 * onboarding ends; reset starts it over.
 */
class OnboardingSession {

    val selectedCids: MutableSet<String> = LinkedHashSet()
    val selectedInterests: MutableSet<String> = LinkedHashSet()

    fun reset() {
        selectedCids.clear()
        selectedInterests.clear()
    }

    companion object {
        @JvmField
        val instance = OnboardingSession()
    }
}
