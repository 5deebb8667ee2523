package app.config2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.logging.ErrorLogger;

/**
 * What this build of the app offers: feature switches and settings, grouped by area. Every value
 * has a default here; {@link AppConfigRepository} lays the app's configuration file and the
 * server's get-config values over them with {@link #apply(JsonObject)} and {@link #apply(Map)}
 * (keys are the field paths, for example "features.commentsEnabled").
 */
public class AppConfiguration {

    /** The app's name; also the name of its preferences file and storage folder. */
    public static String appName = "PressReader";

    public enum AccessType { Free, RequiresLogin, RequiresSubscription }

    public enum AccessMode { Full, Bookmarks }

    public enum ServiceType { Publications, PublicationsRSSFeed }

    public enum HubType { None, Publications, PublicationsRSSFeed }

    public enum HomeMode { Publications, PublicationsRSSFeed }

    public enum HomeLayout { PUBLICATIONS, PUBLICATIONS_AND_RSS }

    public enum TabsMode { SINGLE, MULTIPLE, MULTIPLE_RSS_ONLY_TABS }

    public enum SortMode { Default, Date }

    /** How a restricted publication is offered. */
    public enum Option { None, Preview, Sample }

    /** How sources of articles are shown. */
    public enum Mode { None, Publication, Author }

    /** Which collections the collections screen lists. */
    public static final class CollectionsMode {
        public static final int DEFAULT_ONLY = 0;
        public static final int ALL = 1;

        private CollectionsMode() {
        }

        public static boolean includesAll(int mode) {
            return mode == ALL;
        }
    }

    public static class Features {
        /** The featured section of the catalog. */
        public boolean enabled = true;
        public boolean allowAnonymousOrder = false;
        public boolean bookmarksEnabled = true;
        public boolean clickAreasEnabled = true;
        public boolean commentsEnabled = true;
        public boolean disableHyphenation = false;
        public boolean favoritesEnabled = true;
        public boolean iapEnabled = true;
        public boolean googleStoreDisabled = false;
        /** The hotspot button is not shown. */
        public boolean hotspotHidden = false;
        /** Hotspots are not used at all. */
        public boolean hotspotDisabled = false;
        /** A limited build: no radio, no extras. */
        public boolean limited = false;
        public boolean plasticBagEnabled = false;
        public boolean prefetchEnabled = true;
        /** Titles whose pages may not be captured. */
        public List<String> secureCids = new ArrayList<>();
        public boolean sharingDisabled = false;
        public boolean showCommentsCount = true;
        public boolean signUpDisabled = false;
        public boolean toolbarActionsEnabled = true;
        public boolean tooltipsEnabled = true;
        public boolean translationEnabled = true;
        public boolean votingEnabled = true;
        /** Reader interests are offered (search and onboarding mention them). */
        public boolean interests = false;
        /** Trial eligibility is asked from the store rather than from the service. */
        public boolean billingTrial = false;

        public boolean isGoogleStoreDisabled() {
            return googleStoreDisabled;
        }
    }

    public static class ContentSettings {
        public AccessType accessType = AccessType.Free;
        public boolean paywallEnabled = false;
        public boolean showSource = true;
        public boolean showMoreArticles = true;
        public String hashtagPrefix = "#";
        /** The article header shows its section (hashtag) tag. */
        public boolean showSection = true;
        /** ... also for articles opened from a newspaper page. */
        public boolean showSectionInNewspaperMode = false;
    }

    public static class ReadingSettings {
        public boolean enabled = true;
        public boolean toolsMenuEnabled = true;
        public boolean showAppLogo = false;
        public boolean popupArticles = true;
        public boolean pageView = true;
        public boolean listeningEnabled = true;
        public boolean copyingEnabled = true;
        public boolean publicationAccess = true;
        public AccessMode accessMode = AccessMode.Full;
        /** Base article text size in sp, scaled by the user's text scale. */
        public int baseTextSize = 16;
        /** Text size offset in sp per step of the text size control (steps run -3..3). */
        public int textScaleStep = 2;
        public int previewLines = 3;
    }

    public static class Settings {
        public boolean collectionsEnabled = true;
        public String collectionsKey = "";
        public int collectionsMode = CollectionsMode.DEFAULT_ONLY;
        public String defaultCollectionId = "";
        public boolean useServiceTitle = false;
        public List<String> sampleIssueIds = new ArrayList<>();
        public boolean smartModeAllowed = true;
        public boolean hideBanner = false;
        /** Issues never expire in My Library. */
        public boolean disableExpiry = false;
        /** Web address of the content, used in shared links. */
        public String baseUrl = "";

        public boolean isSmartModeAllowed() {
            return smartModeAllowed;
        }
    }

    public static class AccountSettings {
        public boolean socialLinkingEnabled = true;
        /** The app sells subscriptions of its own. */
        public boolean hasActiveSubscription = false;
        public List<String> availableSubscriptions = new ArrayList<>();
        public String passwordRecoveryUrl = "";
        /** The account screen shows the subscription status and the user's bundles. */
        public boolean showSubscriptionStatus = false;
        public boolean showBundles = false;

        public boolean isSocialLinkingEnabled() {
            return socialLinkingEnabled;
        }
    }

    public static class PublicationSettings {
        public SortMode supplementsSortMode = SortMode.Default;
        public boolean freeAccessDisabled = false;
        public String accessKey = "";
        public boolean restricted = false;
        public Option restriction = Option.None;
        public boolean sortByOrder = false;
        public boolean forceTitleSort = false;
        public boolean filtersEnabled = true;
        public boolean rssEnabled = false;
        public int thumbnailOption = 0;
        /** Kind of the home hub. */
        public HubType hubType = HubType.Publications;
        /** Order of the hub's titles. */
        public SortMode sortOrder = SortMode.Default;
    }

    public static class PaymentSettings {
        public boolean enabled = true;
        public boolean googleStoreEnabled = true;
        public boolean subscriptionOnly = false;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSubscriptionOnly() {
            return subscriptionOnly;
        }
    }

    public static class ReaderSettings {
        public boolean navigationPanelEnabled = true;
        public boolean prefetchOffline = true;
        /** Milliseconds a page must stay open to count as read. */
        public long readDelay = 3000;
        public boolean tapWithoutArticle = true;
        public boolean keepScreenOn = false;
        public boolean finishOnEvent = false;
        public String exitButtonText = "";
    }

    public static class SearchSettings {
        public boolean useDefaultFilter = false;
        public boolean showDownloaded = true;
        public boolean restricted = false;
        /** Search is offered at all. */
        public boolean enabled = true;
        /** A search icon instead of the inline search box. */
        public boolean showIcon = false;
    }

    public static class TranslationSettings {
        public boolean autoTranslationEnabled = false;
        public boolean translationAllowed = true;
        public boolean reportEnabled = true;
        /** ISO codes of the languages articles can be translated into. */
        public List<String> languages = new ArrayList<>();

        public boolean isAutoTranslationEnabled() {
            return autoTranslationEnabled;
        }

        public boolean isTranslationAllowed() {
            return translationAllowed;
        }
    }

    public static class AuthenticationSettings {
        public boolean signInEnabled = true;
        /** Sign-in and device authorization are off altogether. */
        public boolean disabled = false;
        /** A full build; a lite build offers installing the full version instead of sign-in. */
        public boolean isFullVersion = true;
    }

    public static class RegistrationSettings {
        /** New users accept the cookie policy before they can sign up. */
        public boolean cookiePolicyRequired = false;
    }

    public static class NetworkSettings {
        /** Skip pings: services count as reachable whenever there is a network. */
        public boolean alwaysReachable = false;
        public boolean downloadWarningDisabled = false;
        /** The build works offline only. */
        public boolean offlineMode = false;
    }

    public static class AnalyticsSettings {
        public long pageViewDebounceTimeout = 1000;
        public boolean customUidEnabled = false;
    }

    public static class CacheSettings {
        public long cacheTtl = 60 * 60 * 1000L;
    }

    public static class Toggle {
        public boolean enabled;

        public Toggle() {
        }

        public Toggle(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class RestrictionSettings {
        public boolean actionsDisabled = false;
    }

    public static class NotificationSettings {
        public boolean allAccess = true;
    }

    public static class PremiumSettings {
        /** 0 = premium is offered as a subscription, 1 = as single issues. */
        public int mode = 0;
    }

    public static class TrialSettings {
        public int freeIssuesLimit = 0;
    }

    public static class SubscriptionSettings {
        public int graceDaysThreshold = 0;
    }

    public static class LibrarySettings {
        public boolean showLimitedPublicationsDialog = true;
    }

    public static class RadioSettings {
        public boolean enabled = true;
        public String baseUrl = "";
        public String providerId = "";
    }

    public static class HomeSettings {
        public HomeLayout layout = HomeLayout.PUBLICATIONS;
    }

    public static class MenuSettings {
        public boolean showIcons = true;
    }

    public static class FontSettings {
        public boolean useDefaultTypeface = false;
        public boolean customFonts = false;
    }

    public static class DeviceSettings {
        public boolean sleepDisabled = false;
        /** The reader draws under a translucent status bar (tablets). */
        public boolean translucentStatusBar = false;
    }

    public static class DownloadSettings {
        public boolean notificationsDisabled = false;
    }

    public static class ExperimentSettings {
        public boolean showLargeIconInNotification = false;
    }

    public static class OfflineSettings {
        public boolean saveOfflineMedia = true;
    }

    public static class PageViewSettings {
        public boolean smartZoomEnabled = true;
        public boolean highlightsEnabled = true;
    }

    public static class TextLimits {
        /** An area of a page counts as an article once its text is longer than this. */
        public int maxLength = 0;
    }

    public static class AppSettings {
        /** The app shows one title only. */
        public boolean singleTitle = false;
        /** Purchases are made outside the app. */
        public boolean externalPurchase = false;
    }

    public static class BuildFlags {
        public boolean debug = false;
    }

    public static class IntegrationSettings {
        public String endpoint = "";
        public String aid = "";
    }

    public static class AdsSettings {
        public boolean useAdMob = false;
        /** Banners come from the web strip rather than native ads. */
        public boolean webViewBanners = false;
    }

    public static class OverrideSettings {
        /** Translation is on whatever the service allows. */
        public boolean translation = false;
    }

    public static class ServiceInfo {
        public ServiceType serviceType = ServiceType.Publications;
    }

    /** Name of the service the app registers with first. */
    public String mainServiceName = "";
    /** Prefix of the notification channel ids (the package name by default). */
    public String channelPrefix = "";

    public Features features = new Features();
    public ContentSettings content = new ContentSettings();
    public ReadingSettings reading = new ReadingSettings();
    public Settings settings = new Settings();
    public AccountSettings account = new AccountSettings();
    public PublicationSettings publicationSettings = new PublicationSettings();

    /** The catalog's settings (its publications' settings). */
    public PublicationSettings getCatalog() { return publicationSettings; }
    public PaymentSettings payment = new PaymentSettings();
    public ReaderSettings reader = new ReaderSettings();
    public SearchSettings search = new SearchSettings();
    public TranslationSettings translationConfig = new TranslationSettings();
    public AuthenticationSettings authentication = new AuthenticationSettings();
    public RegistrationSettings registration = new RegistrationSettings();
    public NetworkSettings network = new NetworkSettings();
    public AnalyticsSettings analytics = new AnalyticsSettings();

    public AnalyticsSettings getAnalyticsConfig() {
        return analytics;
    }
    public RestrictionSettings restrictions = new RestrictionSettings();
    public NotificationSettings notifications = new NotificationSettings();
    public PremiumSettings premium = new PremiumSettings();
    public TrialSettings trial = new TrialSettings();
    public SubscriptionSettings subscriptionSettings = new SubscriptionSettings();
    public LibrarySettings library = new LibrarySettings();
    public RadioSettings radio = new RadioSettings();
    public HomeSettings home = new HomeSettings();
    public MenuSettings menuSettings = new MenuSettings();
    public FontSettings fonts = new FontSettings();
    public DeviceSettings device = new DeviceSettings();
    public DownloadSettings downloads = new DownloadSettings();
    public ExperimentSettings experiments = new ExperimentSettings();
    public OfflineSettings offline = new OfflineSettings();
    public PageViewSettings pageView = new PageViewSettings();
    public TextLimits textLimits = new TextLimits();
    public AppSettings app = new AppSettings();
    public BuildFlags buildFlags = new BuildFlags();
    public IntegrationSettings integration = new IntegrationSettings();
    public AdsSettings ads = new AdsSettings();
    public Toggle hotspotSettings = new Toggle(false);
    public Toggle kym = new Toggle(false);
    /** The KyM web content strips (KyMWebViewerLayout) show. */
    public Toggle webContent = new Toggle(false);
    public Toggle books = new Toggle(false);
    /** How long the book store's pages are kept on the device ("config.cacheTtl", milliseconds). */
    public CacheSettings config = new CacheSettings();
    public Toggle onboarding = new Toggle(true);
    public Toggle onboardingExperiment = new Toggle(false);
    public Toggle whiteLabel = new Toggle(false);
    /** Access is limited to part of the content (limited builds). */
    public Toggle limitedAccess = new Toggle(false);
    public OverrideSettings overrides = new OverrideSettings();
    public ServiceInfo serviceInfo = new ServiceInfo();

    public AppConfiguration() {
    }

    /**
     * Lays a JSON object over this configuration: each member sets the public field of that name,
     * objects go into the group of that name. Unknown names and values of the wrong type are
     * logged and skipped.
     */
    public void apply(JsonObject json) {
        applyTo(this, json);
    }

    /** Sets values given by dotted paths ("reading.pageView" = "false"), as get-config sends them. */
    public void apply(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String[] path = entry.getKey().split("\\.");
            JsonObject json = new JsonObject();
            JsonObject node = json;
            for (int i = 0; i < path.length - 1; i++) {
                JsonObject child = new JsonObject();
                node.add(path[i], child);
                node = child;
            }
            node.add(path[path.length - 1], new JsonPrimitive(entry.getValue()));
            applyTo(this, json, false);
        }
    }

    static void applyTo(Object target, JsonObject json) {
        applyTo(target, json, true);
    }

    private static void applyTo(Object target, JsonObject json, boolean report) {
        for (Map.Entry<String, JsonElement> member : json.entrySet()) {
            try {
                Field field = target.getClass().getField(member.getKey());
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                setField(target, field, member.getValue());
            } catch (NoSuchFieldException e) {
                if (report) {
                    ErrorLogger.log(new IllegalArgumentException("Unknown configuration value " + member.getKey()));
                }
            } catch (RuntimeException | IllegalAccessException e) {
                ErrorLogger.log(e);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setField(Object target, Field field, JsonElement value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (value.isJsonObject()) {
            Object group = field.get(target);
            if (group != null) {
                applyTo(group, value.getAsJsonObject());
            }
        } else if (type == boolean.class) {
            field.setBoolean(target, value.getAsJsonPrimitive().isBoolean()
                    ? value.getAsBoolean() : Boolean.parseBoolean(value.getAsString().trim()) || "1".equals(value.getAsString().trim()));
        } else if (type == int.class) {
            field.setInt(target, Integer.parseInt(value.getAsString().trim()));
        } else if (type == long.class) {
            field.setLong(target, Long.parseLong(value.getAsString().trim()));
        } else if (type == float.class) {
            field.setFloat(target, Float.parseFloat(value.getAsString().trim()));
        } else if (type == String.class) {
            field.set(target, value.isJsonNull() ? null : value.getAsString());
        } else if (type.isEnum()) {
            field.set(target, Enum.valueOf((Class<Enum>) type, value.getAsString().trim()));
        } else if (List.class.isAssignableFrom(type)) {
            List<String> list = new ArrayList<>();
            if (value.isJsonArray()) {
                for (JsonElement element : (JsonArray) value) {
                    list.add(element.getAsString());
                }
            } else {
                for (String part : value.getAsString().split(",")) {
                    if (!part.trim().isEmpty()) {
                        list.add(part.trim());
                    }
                }
            }
            field.set(target, list);
        } else if (type == Toggle.class && value.isJsonPrimitive()) {
            Object toggle = field.get(target);
            if (toggle != null) {
                ((Toggle) toggle).enabled = Boolean.parseBoolean(value.getAsString().trim()) || "1".equals(value.getAsString().trim());
            }
        }
    }
}
