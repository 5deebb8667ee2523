// Stand-in for an ad network's banner view (no ad network SDK is in this build).
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The banner of an ad unit: where the network would load its creative, it shows a plain
 * placeholder, the word "Ad" on a grey box, and names the unit in its content description.
 */
public class AdNetworkBannerView extends TextView {

    public AdNetworkBannerView(Context context, String unitId) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setContentDescription(unitId);
    }
}
