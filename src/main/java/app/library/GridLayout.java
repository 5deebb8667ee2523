/*
 * Works out how many library items fit on screen and how big each one is. The constructor measures
 * the default display and sets the edge padding. It sets the shadow padding to at least 8dp on
 * every side except the bottom. It then calls layout in height mode on tablets and in width mode
 * otherwise. layout can be called again with new dimensions, and it overwrites columnCount,
 * itemSize and the orientation.
 */
package app.library;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.globe2go.android.R;

import display.DisplayUtils;

public final class GridLayout {
	public int columnCount;
	public int itemSize;
	public boolean isLandscape;
	public final int basePadding;
	public final Rect shadowPadding;
	public int screenWidth;
	public boolean hub;

	public GridLayout(Context context, boolean hub) {
        boolean isTablet = DisplayUtils.isTablet();
		this.hub = hub;
        basePadding = DisplayUtils.isTablet() ? (int) (16 * DisplayUtils.density) : (int) (14 * DisplayUtils.density);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		isLandscape = dm.widthPixels >= dm.heightPixels;

		int minShadowPadding = (int) (8 * DisplayUtils.density);
		Drawable shadow = context.getResources().getDrawable(R.drawable.issue_shadow);
		Rect rect = new Rect();
		shadow.getPadding(rect);
		rect.left = Math.max(minShadowPadding, rect.left);
		rect.right = Math.max(minShadowPadding, rect.right);
		rect.top = Math.max(minShadowPadding, rect.top);

		shadowPadding = rect;

		layout(dm.widthPixels, dm.heightPixels, isTablet ? 0 : 1);
	}
	
	public final float getScale() {
		// Height-to-width ratio of an item: toString reports height as itemSize times this, and
		// height mode divides by it.
		return DisplayUtils.isTablet() ? 1.0f : 1.36f;
	}
	
	/**
	 * A layout mode of 0 sizes items by the screen height (tablet), any other value by the screen width.
	 */
	public final void layout(int width, int height, int layoutMode) {		
		isLandscape = width >= height;
		this.screenWidth = width;

		if (layoutMode == 0) {
			// Example at density 1: a 1280x800 tablet with 8px top and bottom shadow padding gives
			// 756 / 190 = 3 columns, and itemSize = (772 / 3 - 16) = 241.
			float availableHeight = height - 44 * DisplayUtils.density;
			int itemHeight = (int) (DisplayUtils.density * 190);
			
			columnCount = (int) (availableHeight / (itemHeight * getScale()));
			columnCount = addExtraColumn(width, height, columnCount);
			columnCount = Math.max(2, columnCount);
			
			float heightToWidth = 1.0f / getScale();
			float verticalPadding = shadowPadding.top + shadowPadding.bottom;
			
			itemSize = (int) (((availableHeight + verticalPadding) / columnCount - verticalPadding) * heightToWidth);
			
			int maxColumnCount = Math.max(2, (int) (availableHeight / (int) (124 * DisplayUtils.density)));
		} else {
			int maxItemWidth = (int) (DisplayUtils.density * 190);
			
			// Example at density 2: a 1080px-wide phone with 16px shadow padding on each side
			// leaves 1024 - 32 = 992, and 992 / 380 gives 2 columns of 496px.
			final float itemWidth = width - (basePadding * 2f);
			final float horizontalPadding = shadowPadding.left + shadowPadding.right;
			
			columnCount = (int) ((itemWidth - horizontalPadding) / maxItemWidth);
			columnCount = addExtraColumn(width, height, columnCount);
			columnCount = Math.max(2, columnCount);
			
			itemSize = (int) (((itemWidth - horizontalPadding) / columnCount) * 1.0f);
		}
	}
	
	public final int addExtraColumn(int width, int height, int columnCount) {
		// One column is added only for hub layouts on portrait tablets with density up to 1.5 and
		// screenSize below 4. The long side must also be under 1.4 times the short side: 1024x768
		// qualifies (1.33), 1280x800 (1.6) does not. isLandscape must already be set, which layout
		// does first.
		boolean extraColumn = hub && !isLandscape && DisplayUtils.density <= 1.5f
				&& DisplayUtils.isTablet()
				&& DisplayUtils.screenSize < 4;
		if (extraColumn && (float) Math.max(width, height) / Math.min(width, height) < 1.4f)
			columnCount += 1;

		return columnCount;
	}

	@Override
	public final String toString() {
		return "Height=" + ((int) (itemSize * getScale())) + " Width=" + itemSize + " Hub=" + hub;
	}
}
