/*
 * Builds the registration form: it inflates its layout, binds the checkboxes, texts and buttons,
 * and passes sign-up and back clicks to a CreateAccountListener that the host sets. The
 * configuration decides whether a cookie-policy checkbox gates the sign-up button. A styled
 * boolean attribute switches to a limited mode that keeps only the e-mail preferences. The three
 * promotion checkboxes are tied together through change listeners and syncCommonPromo, and for a
 * US subscription country applyCountryDefaults checks them all. When the country is not yet known,
 * an Rx subscription fills it in later, and it is disposed when the view leaves the window.
 */
package com.evsanor.pressreader.android.accounts.registration.view

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.api.SubscriptionRequests
import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import app.resources.LayoutIds
import app.resources.StyleIds
import android.text.method.LinkMovementMethod
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver
import io.reactivex.internal.operators.maybe.MaybeObserveOn
import io.reactivex.internal.functions.Functions
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.IssueAccessState as UserSubscriptionStatus
import ui.listeners.DigestCheckListener
import ui.listeners.PromoCheckListener
import ui.listeners.PromoSyncListener
import ui.listeners.SignUpToggleListener

class CreateAccountView : LinearLayout {
    interface CreateAccountListener {
        fun onSignUpRequested()

        fun onBackRequested()
    }

    /**
     * Bound in init right after inflation, and every constructor runs init, so these are set
     * before any outside caller can read them.
     */
    lateinit var signUpButton: Button

    lateinit var userAgreeText: TextView
    lateinit var userAgreeText2: TextView

    lateinit var cookiePolicy: CheckBox

    lateinit var arrow: ImageView
    lateinit var emailPromoContainer: View
    lateinit var userEmailPromo: CheckBox

    lateinit var userEmailNewsDigest: CheckBox

    lateinit var commonPromoCheckBox: CheckBox

    private var listener: CreateAccountListener? = null

    /**
     * Holds the status subscription made in init; once disposed, a CompositeDisposable also
     * disposes anything added to it later.
     */
    val disposables = CompositeDisposable()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Property initializers run after the super call and before each constructor body, so this
     * configuration is already available when init reads it.
     */
    val viewModel: AppConfiguration = AppComponent2.get().appConfiguration

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Resolves text through the application context from AppComponent2 rather than through this
     * view's context.
     */
    fun getStringRes(@StringRes id: Int): String {
        return AppComponent2.get().appContext.getString(id)
    }

    fun setListener(listener: CreateAccountListener) {
        this.listener = listener
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val limitedVersion: Boolean

        // Index 0 of singleAttr is read as the limited-mode flag; without attributes the full form
        // is shown.
        if (null != attrs) {
            val attributes = context.obtainStyledAttributes(attrs, StyleIds.singleAttr)
            limitedVersion = attributes.getBoolean(0, false)
            attributes.recycle()
        } else {
            limitedVersion = false
        }

        val inflaterService =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflaterService.inflate(R.layout.create_account_view, this)

        signUpButton = findViewById(R.id.create_account_process_button)
        userAgreeText = findViewById(R.id.user_agree_text)
        userAgreeText2 = findViewById(R.id.user_agree_text2)
        cookiePolicy = findViewById(R.id.cb_cookie_policy)

        // When the cookie policy is required, the second agreement text and the checkbox replace
        // the first text, and LinkMovementMethod makes the links in both clickable.
        if (viewModel.registration.cookiePolicyRequired) {
            userAgreeText.visibility = View.GONE
            userAgreeText2.visibility = View.VISIBLE
            cookiePolicy.visibility = View.VISIBLE

            userAgreeText2.movementMethod = LinkMovementMethod.getInstance()
            userAgreeText2.text = Html.fromHtml(getStringRes(R.string.registration_agree_text))

            cookiePolicy.movementMethod = LinkMovementMethod.getInstance()
            cookiePolicy.text = Html.fromHtml(getStringRes(R.string.registration_agree_text2))

            // Sign-up starts disabled in this branch; changes of the checkbox go to the listener
            // attached next, which receives this view.
            signUpButton.isEnabled = false
            cookiePolicy.setOnCheckedChangeListener(SignUpToggleListener(this))
        } else {
            userAgreeText.movementMethod = LinkMovementMethod.getInstance()
            val registrationAgreeSpan = Html.fromHtml(getStringRes(R.string.registration_agree_text))
            // Only this branch strips the link underlines from the agreement text.
            URLSpanNoUnderline.clearURLSpanUnderline(registrationAgreeSpan as Spannable)
            userAgreeText.text = registrationAgreeSpan
        }

        findViewById<View>(R.id.back_to_sign_in).setOnClickListener {
            listener?.onBackRequested()
        }

        userEmailPromo = findViewById(R.id.user_email_promo)
        // Each promotion label is HTML: a title, a line break, then a description in the secondary
        // text colour; the offers description has the app name formatted into it.
        var promoText = String.format(
            Locale.US,
            "%s<br/><font color=\"%s\">%s</font>", getStringRes(R.string.offers_and_promotions),
            resources.getColor(android.R.color.secondary_text_dark),
            resources.getString(R.string.offers_and_promotions_description).format(
                resources.getString(R.string.app_name)
            )
        )
        userEmailPromo.text = Html.fromHtml(promoText)

        userEmailNewsDigest = findViewById(R.id.user_email_newsdigest)
        promoText = String.format(
            Locale.US,
            "%s<br/><font color=\"%s\">%s</font>", getStringRes(R.string.news_digest),
            resources.getColor(android.R.color.secondary_text_dark),
            getStringRes(R.string.news_digest_description)
        )

        userEmailNewsDigest.text = Html.fromHtml(promoText)

        signUpButton.setOnClickListener { listener?.onSignUpRequested() }

        arrow = findViewById(R.id.user_email_communication_arrow)
        emailPromoContainer = findViewById<View>(R.id.email_promo_container)
        // The arrow toggles the extra e-mail options between shown and gone; applyCountryDefaults
        // reuses this by clicking it.
        arrow.setOnClickListener {
            val isVisible = emailPromoContainer.isVisible
            emailPromoContainer.isVisible = !isVisible
        }

        commonPromoCheckBox = findViewById(R.id.user_email_communication)
        // All three checkboxes report their changes to listeners that receive this view.
        commonPromoCheckBox.setOnCheckedChangeListener(PromoSyncListener(this))
        userEmailPromo.setOnCheckedChangeListener(PromoCheckListener(this))
        userEmailNewsDigest.setOnCheckedChangeListener(DigestCheckListener(this))

        // The limited version shows only the e-mail preferences
        if (limitedVersion) {
            findViewById<View>(R.id.new_user_header).visibility = View.GONE
            findViewById<View>(R.id.user_email).visibility = View.GONE
            findViewById<View>(R.id.user_pwd).visibility = View.GONE
            signUpButton.visibility = View.GONE
            userAgreeText.visibility = View.GONE
            userAgreeText2.visibility = View.GONE
            cookiePolicy.visibility = View.GONE

            // If the layout contains main_frame_view, only its padding is cleared; otherwise the
            // common box and the arrow are hidden, the options stay visible and main_frame loses
            // its padding.
            val frame: View? = findViewById(LayoutIds.main_frame_view)
            if (frame != null) {
                frame.setPadding(0, 0, 0, 0)
            } else {
                commonPromoCheckBox.visibility = View.GONE
                arrow.visibility = View.GONE
                emailPromoContainer.visibility = View.VISIBLE
                findViewById<View>(R.id.main_frame).setPadding(0, 0, 0, 0)
            }
        }

        val service: Service? = ErrorFallback.getService()

        // Country defaults apply only to the full form, and only when a service is available.
        if (!limitedVersion && null != service) {
            val serviceSetup = service.subscriptionStatus

            // The country is not known yet, so it is applied once the status is loaded
            if (null == (serviceSetup?.subscriptionCountry)) {
                val observedStatus = MaybeObserveOn(
                    SubscriptionRequests.observeService(service),
                    AndroidSchedulers.mainThread()
                )
                val observer = MaybeCallbackObserver<UserSubscriptionStatus>(
                    { userSubscriptionStatus ->
                        applyCountryDefaults(userSubscriptionStatus.subscriptionCountry)
                    },
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION
                )
                observedStatus.subscribe(observer)
                disposables.add(observer)
            }

            // Applies the country known at this moment; the subscription above applies it again
            // once the status is loaded.
            applyCountryDefaults(service.subscriptionStatus?.subscriptionCountry ?: "")
        }
    }

    /**
     * Only an exact, case-sensitive "US" changes anything: all three boxes are checked and the
     * arrow click toggles the options container. Any other value, including null, leaves the form
     * as it is.
     */
    fun applyCountryDefaults(country: String?) {
        if ("US" == country) {
            userEmailPromo.isChecked = true
            userEmailNewsDigest.isChecked = true
            commonPromoCheckBox.isChecked = true
            arrow.performClick();
        }
    }

    /**
     * Clears the common box once both individual boxes are unchecked, for example with promo off
     * and digest off; it never checks the common box itself.
     */
    fun syncCommonPromo() {
        if (!userEmailPromo.isChecked && !userEmailNewsDigest.isChecked) {
            commonPromoCheckBox.isChecked = false
        }
    }

    /** A promotion choice changed: the common box follows. */
    fun onOptionsChanged() = syncCommonPromo()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops a pending status request so its callback cannot change this view after it leaves
        // the window.
        disposables.dispose()
    }
}
