/*
 * Sets size, typeface, color and line spacing on article TextViews, skipping null views. Every
 * size is a fixed sp base plus an offset: the user's text scale count times the configured step.
 * increaseScale, decreaseScale and resetTextSize change that count in preferences and post a
 * TextScaleChangedEvent so listeners restyle. Custom fonts and colors apply only when the
 * configuration's customFonts flag is on.
 */
package app.seltanix.render;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evsanor.globe2go.android.R;

import app.config2.UserSettings;

import app.di2.AppComponent2;

import events.EventBus;
import org.jetbrains.annotations.NotNull;

public final class ArticleTextStyler {
    @NotNull
    public static final ArticleTextStyler INSTANCE = new ArticleTextStyler();
    /**
     * This is read once when the class loads, so later config changes don't reach body size, and
     * AppComponent2 must be ready before the class is first used.
     */
    public static final int baseTextSize = AppComponent2.getInstance().getAppConfiguration().reading.baseTextSize;

    /**
     * An empty marker posted on the EventBus each time the stored scale changes.
     */
    public static final class TextScaleChangedEvent {
    }

    public final boolean useNativeFonts() {
        return AppComponent2.getInstance().getAppConfiguration().fonts.customFonts;
    }

    /**
     * Example: a scale of 2 with a step of 2 gives an offset of 4, so a title becomes 24sp; a
     * negative scale shrinks every style.
     */
    public final int computeScaledSize() {
        return AppComponent2.getInstance().getUserSettings().getTextScale() * AppComponent2.getInstance().getAppConfiguration().reading.textScaleStep;
    }

    public static void applyTitleStyle(TextView textView) {
        if (textView != null) {
            // Each style is a base sp value plus the scale offset.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (ArticleTextStyler.INSTANCE.computeScaledSize() + 20));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Always uses Merriweather at a 16sp base and ignores the customFonts flag.
     */
    public static void applyDefaultBodyStyle(TextView textView) {
        INSTANCE.applyMerriweatherStyle(textView, 16);
    }

    public final void applyLargeHeaderStyle(TextView textView) {
        if (textView != null) {
            int scaledSize = computeScaledSize();
            // A null family is the default one.
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (scaledSize + 22));
            textView.setLineSpacing(0.0f, 1.2f);
        }
    }

    /**
     * With custom fonts, it sets the headline font and color and returns early; otherwise it only
     * applies bold and leaves the color as it was.
     */
    public final void applyHeadlineStyle(TextView textView) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (computeScaledSize() + 32));
            if (useNativeFonts()) {
                textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.headline_font));
                textView.setTextColor(ResourcesCompat.getColor(textView.getContext().getResources(), R.color.headline, null));
                return;
            }
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * There are three typeface cases. With custom fonts, the body font and color are set.
     * Otherwise Merriweather is set, unless useDefaultTypeface is on, in which case the current
     * typeface stays. The 1.3 line spacing applies in every case.
     */
    public final void applyBodyStyle(TextView textView) {
        if (textView != null) {
            int scaledSize = computeScaledSize() + baseTextSize;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) scaledSize);
            if (useNativeFonts()) {
                textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.body_font));
                textView.setTextColor(ResourcesCompat.getColor(textView.getContext().getResources(), R.color.article_body_text, null));
            } else if (!AppComponent2.getInstance().getAppConfiguration().fonts.useDefaultTypeface) {
                textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.merriweather));
            }
            textView.setLineSpacing(0.0f, 1.3f);
        }
    }

    /**
     * Each view may be null on its own. This headline base is 26, not the 32 used by
     * applyHeadlineStyle, and the body goes through applyBodyStyle.
     */
    public final void applyArticleHeadlineStyles(TextView headlineView, TextView subHeadlineView, TextView bodyView) {
        if (headlineView != null) {
            headlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (computeScaledSize() + 26));
            if (useNativeFonts()) {
                headlineView.setTypeface(ResourcesCompat.getFont(headlineView.getContext(), R.font.headline_font));
                headlineView.setTextColor(ResourcesCompat.getColor(headlineView.getContext().getResources(), R.color.headline, null));
            } else {
                headlineView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        if (subHeadlineView != null) {
            subHeadlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (computeScaledSize() + 18));
            if (useNativeFonts()) {
                subHeadlineView.setTypeface(ResourcesCompat.getFont(subHeadlineView.getContext(), R.font.sub_headline_font));
                subHeadlineView.setTextColor(ResourcesCompat.getColor(subHeadlineView.getContext().getResources(), R.color.sub_headline, null));
            }
            // The spacing is set even without custom fonts, and then the subheadline keeps its
            // current typeface.
            subHeadlineView.setLineSpacing(0.0f, 1.2f);
        }
        applyBodyStyle(bodyView);
    }

    /**
     * Without custom fonts, only the size changes; there is no bold fallback here.
     */
    public final void applyBylineStyle(TextView textView) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (computeScaledSize() + 14));
            if (useNativeFonts()) {
                textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.byline_font));
                textView.setTextColor(ResourcesCompat.getColor(textView.getContext().getResources(), R.color.byline, null));
            }
        }
    }

    public final void applyMerriweatherStyle(TextView textView, int i) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (computeScaledSize() + i));
            textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.merriweather));
        }
    }

    public final void applyBoldStyle(TextView textView) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (computeScaledSize() + 18));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public final void applyCaptionStyle(TextView textView) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (computeScaledSize() + 14));
            textView.setLineSpacing(0.0f, 1.1f);
        }
    }

    /**
     * Capped at 3: once the stored scale is 3, nothing is written and no event is posted.
     */
    public final void increaseScale() {
        UserSettings userProvider = AppComponent2.getInstance().getUserSettings();
        int m = userProvider.getTextScale();
        if (m < 3) {
            userProvider.preferences.edit().putInt(UserSettings.KEY_TEXT_SCALE, m + 1).apply();
            EventBus.INSTANCE.post(new TextScaleChangedEvent());
        }
    }

    /**
     * Back to the default scale of 0; listeners restyle.
     */
    public static void resetTextSize() {
        // Writes 0 and posts the event even when the scale is already 0.
        UserSettings userProvider = AppComponent2.getInstance().getUserSettings();
        userProvider.preferences.edit().putInt(UserSettings.KEY_TEXT_SCALE, 0).apply();
        EventBus.INSTANCE.post(new TextScaleChangedEvent());
    }

    /**
     * The floor of -3 mirrors the cap in increaseScale, so changes made only through these methods
     * keep the scale within -3 to 3.
     */
    public final void decreaseScale() {
        UserSettings userProvider = AppComponent2.getInstance().getUserSettings();
        int m = userProvider.getTextScale();
        if (m > -3) {
            userProvider.preferences.edit().putInt(UserSettings.KEY_TEXT_SCALE, m - 1).apply();
            EventBus.INSTANCE.post(new TextScaleChangedEvent());
        }
    }
}
