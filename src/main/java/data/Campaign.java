package data;

import android.graphics.Color;

import java.io.Serializable;

/**
 * A promotional campaign of a partner: free issues readers claim after signing in with the
 * partner's account (source). type 40 is a limited offer whose remaining issues are counted.
 */
public class Campaign implements Serializable {
    public static final int TYPE_LIMITED = 40;

    /**
     * The partner the campaign comes from: key names its sign-in provider.
     */
    public static final class Source implements Serializable {
        public String key;
        public String name;
    }

    public String id;
    public Source source = new Source();
    public int type;
    public String title;
    public String subtitle;
    public String info;
    public String bannerUrl;
    public String backgroundColor;
    public String badgeColor;
    public int textColor = Color.WHITE;
    public int remainingIssues;
}
