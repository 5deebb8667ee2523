/*
 * Gives a ViewPager one full-size ImageView per gallery image, loading each image from its URL
 * through Glide. The page view itself is the pager's key object, so creating and removing pages
 * pair up directly.
 */
package gallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.article.model.Article2
import app.library3.MyLibraryItem
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.reading.simple.ArticleGallery

/**
 * The pages of an article gallery: each picture fitted to the screen.
 */
class GalleryAdapter(
    private val gallery: ArticleGallery,
    private val images: List<Article2>,
    private val localIssue: MyLibraryItem?,
) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * This works because instantiateItem returns the view itself as the page's key.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(container.context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        Glide.with(view).load(images[position].getUrl()).into(view)
        return view
    }

    /**
     * The cast holds because each key is the ImageView added in instantiateItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
